package app.utils;

import android.content.Context;
import android.os.Environment;

import kotlin.ResultKt;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Returns the newest file in the camera folder (FileUtils.getOutputDirectory), or null when
 * it holds none or can't be listed.
 */
@DebugMetadata(c = "rallelin.copycatscanshare.v2.utils.StorageUtilsKt$getLastCapturedImageForThumbnail$2", f = "storageUtils.kt", l = {}, m = "invokeSuspend")
public final class LastCapturedImageCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super File>, Object> {
    public CoroutineScope scope;

    public final Context context;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        LastCapturedImageCoroutine actualCompletion = new LastCapturedImageCoroutine(context, completion);
        actualCompletion.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) actualCompletion;
    }

    @Override
    public final Object invoke(final CoroutineScope scope, final Continuation<? super File> completion) {
        return ((LastCapturedImageCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        File file = FileUtils.getOutputDirectory(context, Environment.DIRECTORY_DCIM);
        // Creates the directory if needed; the mkdirs result is ignored.
        file.mkdirs();
        // listFiles is null for a non-directory or an I/O error. It guarantees no order, so the
        // newest file is the one modified last; subdirectories are skipped.
        File[] files = file.listFiles();
        File newest = null;
        if (files != null)
        {
            for (File each : files)
            {
                if (each.isFile() && (newest == null || each.lastModified() > newest.lastModified()))
                {
                    newest = each;
                }
            }
        }
        return newest;
    }

    public LastCapturedImageCoroutine( Context context, Continuation completion) {
        super(2, completion);
        this.context = context;
    }
}
