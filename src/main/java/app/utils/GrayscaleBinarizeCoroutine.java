/*
 * Coroutine body that turns a bitmap black and white by comparing each pixel with the mean of the
 * window around it, then completes with the result. It works on a grayscale copy, so the source
 * bitmap is left as it is, and it writes the output back into that copy. An integral image gives
 * every window sum from four lookups. A first pass builds it and thresholds all pixels except the
 * right and bottom borders, and a second pass fills those in.
 */
package app.utils;

import android.graphics.Bitmap;

import kotlin.ResultKt;

import rallelin.copycatscanshare.v2.utils.FiltersKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "rallelin.copycatscanshare.v2.utils.FiltersKt$grayscaleToBin$2", f = "Filters.kt", l = {}, m = "invokeSuspend")
public final class GrayscaleBinarizeCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Bitmap>, Object> {
    public CoroutineScope scope;

    public final Bitmap source;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        GrayscaleBinarizeCoroutine actualCompletion = new GrayscaleBinarizeCoroutine(source, completion);
        actualCompletion.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) actualCompletion;
    }

    @Override
    public final Object invoke(final CoroutineScope scope, final Continuation<? super Bitmap> completion) {
        return ((GrayscaleBinarizeCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        final Bitmap bm2 = source;
        final Bitmap bm = bm2.copy(Bitmap.Config.RGB_565, true);
        Bitmap image = FiltersKt.toGrayscale(bm);
        int width = image.getWidth();
        final int height = image.getHeight();
        int pixelCount = width * height;
        int[] arrayHasil = new int[pixelCount];
        // Pixels arrive row-major as ARGB ints; the low byte, blue, is read as the gray level
        // everywhere below.
        image.getPixels(arrayHasil, 0, width, 0, 0, width, height);

        // Adaptive threshold: a pixel turns black when it is darker than T times
        // the mean of the window around it, read from an integral image
        int pixelWindow = width / 8;
        // A width of 800 gives a 100-pixel window and a half window of 50.
        int pixelWindow2 = pixelWindow >> 1;
        int[] integralImage = new int[pixelCount];
        int[] arrayOutputImage = new int[pixelCount];
        double T = 0.85;

        int multip = 0;
        // Column 0 is a running sum down the column, because the main pass starts at i = 1 and
        // reads each cell's left neighbour.
        for (int j = 0; j < pixelCount; j += width)
        {
            multip += arrayHasil[j] & 0xFF;
            integralImage[j] = multip;
        }

        // First pass: fills the integral image column by column and thresholds
        // the pixels half a window behind it
        int startX = 0;
        for (int i = 1; i < width; i++)
        {
            // nilInd starts at row 0 of column i - pixelWindow2 and steps down one row per test,
            // so it tracks row j - pixelWindow2.
            int nilInd = i - pixelWindow2;
            if (i > pixelWindow)
            {
                startX = i - pixelWindow;
            }
            // startX stays 0 until i passes the window size, so windows at the left edge are
            // narrower.
            int areaPixel = i - startX;
            int index = i;
            multip = 0;
            for (int j = 0; j < height; j++)
            {
                multip += arrayHasil[index] & 0xFF;
                // Each cell ends up holding the sum of every gray level at or above it and at or
                // left of it.
                integralImage[index] = integralImage[index - 1] + multip;
                index += width;

                if (i >= pixelWindow2 && j >= pixelWindow2)
                {
                    int startY = (j < pixelWindow) ? 0 : j - pixelWindow;
                    int startRow = startY * width;
                    int endRow = j * width;
                    // The four corner lookups give the sum over columns startX+1..i and rows
                    // startY+1..j, so the test is pixel < T times that window's mean. At a mean of
                    // 200 the cut is 170, so a pixel of 160 turns black and one of 180 turns
                    // white.
                    if ((j - startY) * areaPixel * (arrayHasil[nilInd] & 0xFF)
                            < (integralImage[endRow + i] - integralImage[startRow + i]
                            - integralImage[endRow + startX] + integralImage[startRow + startX]) * T)
                    {
                        arrayOutputImage[nilInd] = 0;
                    }
                    else
                    {
                        arrayOutputImage[nilInd] = 0xFFFFFF;
                    }
                    nilInd += width;
                }
            }
        }

        // Second pass: the right border columns and the bottom border rows
        int windowTop = 0;
        // The last pixelWindow2 rows are done across their full width, with windows ending at the
        // last row. Other rows get only their last pixelWindow2 columns, with windows reaching
        // pixelWindow2 rows below.
        for (int i = 0; i < height; i++)
        {
            int y = height - 1;
            int x;
            if (i < height - pixelWindow2)
            {
                x = width - pixelWindow2;
                y = i + pixelWindow2;
            }
            else
            {
                x = 0;
            }
            int ii = i * width + x;
            if (i > pixelWindow2)
            {
                windowTop = i - pixelWindow2;
            }
            int startRow = windowTop * width;
            int endRow = y * width;
            int areaPixel = y - windowTop;
            for (; x < width; x++, ii++)
            {
                // The window reaches pixelWindow2 columns on each side, clamped at both image
                // edges.
                int left = (x < pixelWindow2) ? 0 : x - pixelWindow2;
                int right = x + pixelWindow2;
                if (right >= width)
                {
                    right = width - 1;
                }
                if ((arrayHasil[ii] & 0xFF) * ((right - left) * areaPixel)
                        < (integralImage[endRow + right] - integralImage[right + startRow]
                        - integralImage[endRow + left] + integralImage[left + startRow]) * T)
                {
                    arrayOutputImage[ii] = 0;
                }
                else
                {
                    arrayOutputImage[ii] = 0xFFFFFF;
                }
            }
        }

        Bitmap outputImage = image;
        outputImage.setPixels(arrayOutputImage, 0, width,
                0, 0, width, height);

        return outputImage;
    }

    public GrayscaleBinarizeCoroutine(Bitmap bitmap, Continuation completion) {
        super(2, completion);
        source = bitmap;
    }
}
