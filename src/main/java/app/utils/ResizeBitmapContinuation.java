/*
 * Saved state for a suspended FileUtils.resizeBitmap call, with fields for a bitmap, a max size, a
 * label and the resumed result. On resume, invokeSuspend stores the result, sets the label's sign
 * bit and calls resizeBitmap again, passing itself.
 */
package app.utils;


import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "rallelin.copycatscanshare.v2.utils.UtilsKt", f = "utils.kt", l = 24, m = "getResizedBitmap")
public final class ResizeBitmapContinuation extends ContinuationImpl {
    public Object bitmap;

    public int maxSize;

    public int label;

    public Object result;

    public ResizeBitmapContinuation(Continuation completion)
    {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return FileUtils.resizeBitmap(null, 0, this);
    }
}
