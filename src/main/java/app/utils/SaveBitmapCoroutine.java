/*
 * Coroutine body that writes a bitmap as a JPEG file into a directory and completes with a file
 * URI for it. invoke builds a fresh instance through create with the same file name, directory and
 * bitmap, then runs invokeSuspend directly. The directory is created when needed, and the bitmap
 * is recycled only after a successful write.
 */
package app.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.ResultKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "rallelin.copycatscanshare.v2.utils.StorageUtilsKt$saveBitmapToStorage$2", f = "storageUtils.kt", l = {}, m = "invokeSuspend")
public final class SaveBitmapCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Uri>, Object> {
    public CoroutineScope scope;

    public final File directory;

    public final String fileName;

    public final Bitmap bitmap;

    @Override
    public final  Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // The constructor takes fileName before directory, which is not the field order.
        final SaveBitmapCoroutine saveBitmapCoroutine = new SaveBitmapCoroutine(fileName, directory, bitmap, completion);
        saveBitmapCoroutine.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) saveBitmapCoroutine;
    }

    @Override
    public final Object invoke(final CoroutineScope scope, final Continuation<? super Uri> completion) {
        return ((SaveBitmapCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        // A null fileName falls back to FileUtils.createFileName().
        String photoFileName = fileName == null ? FileUtils.createFileName() : fileName;
        final File dir = directory;
        // mkdirs also returns false when the directory already exists, so its result is not a
        // failure signal. A directory that can't be made shows up as an IOException when the
        // stream opens.
        dir.mkdirs();
        File photoFile = new File(dir, photoFileName);

        // Write the bitmap to the file

        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(photoFile);
            final OutputStream ostream = new BufferedOutputStream(fos);
            // Quality 100 is the highest JPEG setting. The buffered stream is closed first so that
            // its buffer reaches fos before fos is closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.close();
            fos.flush();
            fos.close();
        }
        catch (IOException e)
        {
            // I/O errors, a file that can't be opened among them, fail the save without wrapping:
            // no URI to a missing file is returned, and the bitmap is not recycled then.
            throw rethrow(e);
        }
        // After this the caller's bitmap can no longer be drawn or read, so it must not be reused
        // once the save returns.
        bitmap.recycle();
        return Uri.fromFile(photoFile);
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at run time, so the unchecked cast never fails. The RuntimeException return
        // type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    public SaveBitmapCoroutine(String fileName, File directory, Bitmap bitmap, Continuation completion) {
        super(2, completion);
        this.fileName = fileName;
        this.directory = directory;
        this.bitmap = bitmap;
    }
}
