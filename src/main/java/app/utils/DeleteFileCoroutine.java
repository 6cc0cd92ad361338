/*
 * Coroutine body that deletes the file at a URI's path and completes with Unit. invoke makes a
 * fresh instance through create, which carries over the URI and records the scope, and then runs
 * invokeSuspend directly. Nothing in it suspends.
 */
package app.utils;

import android.net.Uri;

import kotlin.ResultKt;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "rallelin.copycatscanshare.v2.utils.StorageUtilsKt$deleteFileFromStorage$2", f = "storageUtils.kt", l = {}, m = "invokeSuspend")
public final class DeleteFileCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;

    public final Uri uri;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        DeleteFileCoroutine actualCompletion = new DeleteFileCoroutine(uri, completion);
        actualCompletion.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) actualCompletion;
    }

    @Override
    public final Object invoke(final CoroutineScope scope, final Continuation<? super Unit> completion) {
        return ((DeleteFileCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        // A null path becomes an empty path instead of a NullPointerException, and an absent file
        // is skipped. The boolean from delete is not checked, so the result is Unit whether or not
        // the file went away.
        String path = uri.getPath();
        File file = new File(path == null ? "" : path);

        if (file.exists())
        {
            file.delete();
        }
        return Unit.INSTANCE;
    }

    public DeleteFileCoroutine(Uri uri, Continuation completion) {
        super(2, completion);
        this.uri = uri;
    }
}
