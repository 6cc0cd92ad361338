/*
 * Saved state for a suspended FileUtils.saveBitmap call, with fields for a bitmap, a file name, a
 * directory, a label and the resumed result. On resume, invokeSuspend stores the result, sets the
 * label's sign bit and calls saveBitmap again, passing itself.
 */
package app.utils;


import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "rallelin.copycatscanshare.v2.utils.StorageUtilsKt", f = "storageUtils.kt", l = 173, m = "saveBitmapToStorage")
public final class SaveBitmapContinuation extends ContinuationImpl {
    public Object bitmap;

    public Object fileName;

    public Object directory;

    public int label;

    public Object result;

    public SaveBitmapContinuation(Continuation completion)
    {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return FileUtils.saveBitmap(null, null, null, this);
    }
}
