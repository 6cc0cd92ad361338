/*
 * Coroutine body that scales a bitmap down so that neither side exceeds maxSize while keeping its
 * aspect ratio, and completes with the result. invoke builds a fresh instance through create with
 * the same bitmap and maxSize, then runs invokeSuspend directly. A bitmap already within bounds
 * comes back as the same object.
 */
package app.utils;

import android.graphics.Bitmap;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "rallelin.copycatscanshare.v2.utils.UtilsKt$getResizedBitmap$2", f = "utils.kt", l = {}, m = "invokeSuspend")
public final class ResizeBitmapCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Bitmap>, Object> {
    public CoroutineScope scope;

    public final int maxSize;

    public final Bitmap bitmap;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        ResizeBitmapCoroutine resizeBitmapCoroutine = new ResizeBitmapCoroutine(bitmap, maxSize, completion);
        resizeBitmapCoroutine.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) resizeBitmapCoroutine;
    }

    @Override
    public final Object invoke(final CoroutineScope scope, final Continuation<? super Bitmap> completion)
    {
        return ((ResizeBitmapCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result)
    {
        ResultKt.throwOnFailure($result);

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Width over height: above 1 means landscape, and a square bitmap takes the portrait
        // branch, where both sides become maxSize.
        final float bitmapRatio = (float) width / height;
        Bitmap returnedBitmap;
        if (height > maxSize || width > maxSize)
        {
            int finalWidth = width;
            int finalHeight = height;
            // With maxSize 1024, a 4000x3000 bitmap (ratio 1.333) becomes 1024x768 and a 3000x4000
            // one (ratio 0.75) becomes 768x1024. The int casts drop any fraction of the short
            // side.
            if (bitmapRatio > 1)
            {
                finalWidth = maxSize;
                finalHeight = (int) (finalWidth / bitmapRatio);
            }
            else
            {
                finalHeight = maxSize;
                finalWidth = (int) (finalHeight * bitmapRatio);
            }
            returnedBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        }
        else
        {
            returnedBitmap = bitmap;
        }
        return returnedBitmap;
    }

    public ResizeBitmapCoroutine( Bitmap bitmap, int maxSize, Continuation completion) {
        super(2, completion);
        this.bitmap = bitmap;
        this.maxSize = maxSize;
    }
}
