package rallelin.copycatscanshare.v2.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import app.utils.GrayscaleBinarizeCoroutine
import app.utils.asSuspendBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A new, mutable gray copy of the bitmap; an RGB_565 one stays without alpha. */
fun Bitmap.toGrayscale(): Bitmap {
    val format = if (config == Bitmap.Config.RGB_565) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
    val gray = Bitmap.createBitmap(width, height, format)
    val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
    Canvas(gray).drawBitmap(this, 0f, 0f, paint)
    return gray
}

/** Black and white by adaptive threshold, on a copy. */
suspend fun Bitmap.toBlackAndWhite(): Bitmap =
    withContext(Dispatchers.Default, asSuspendBlock(GrayscaleBinarizeCoroutine(this, null)))
