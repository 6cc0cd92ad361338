/*
 * Calls the two bitmap filters directly, without any screen: toBlackAndWhite on a drawn scene that
 * has a shadowed half, and toGrayscale on a flat colour, checking each time that the source bitmap
 * is unchanged.
 */
package rallelin.copycatscanshare

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rallelin.copycatscanshare.v2.utils.toBlackAndWhite
import rallelin.copycatscanshare.v2.utils.toGrayscale

/** The filters' rules: gray keeps brightness, black and white thresholds against the neighbourhood. */
@RunWith(RobolectricTestRunner::class)
class FiltersTest {

    @Test
    fun adaptiveThresholdBlackensOnlyWhatIsDarkerThanAroundIt() {
        // Light paper (200) with a shadowed half (120) and a dark line (60) on each half.
        val picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(picture)
        canvas.drawColor(Color.rgb(200, 200, 200))
        val paint = Paint()
        paint.color = Color.rgb(120, 120, 120)
        canvas.drawRect(80f, 0f, 160f, 120f, paint)
        paint.color = Color.rgb(60, 60, 60)
        canvas.drawRect(20f, 58f, 60f, 62f, paint)
        canvas.drawRect(100f, 58f, 140f, 62f, paint)

        // Run inside runBlocking, so the result is ready before the assertions.
        val result = runBlocking { picture.toBlackAndWhite() }
        val white = 0xFFFFFF
        // Masking with 0xFFFFFF drops alpha, so only RGB is compared. The shadowed paper at 120
        // still comes out white, which no fixed cutoff above 120 would give, while both 60 lines
        // come out black.
        assertEquals(white, result.getPixel(40, 30) and white)
        assertEquals(white, result.getPixel(120, 30) and white)
        assertEquals(0, result.getPixel(40, 60) and white)
        assertEquals(0, result.getPixel(120, 60) and white)
        // The source is left as it was.
        assertEquals(Color.rgb(60, 60, 60), picture.getPixel(40, 60))
    }

    @Test
    fun grayscaleIsANewGrayCopy() {
        val picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.rgb(200, 40, 40))
        // All three channels of the result must be equal, and the source must keep its original
        // colour.
        val gray = picture.toGrayscale()
        val pixel = gray.getPixel(1, 1)
        assertEquals(Color.red(pixel), Color.green(pixel))
        assertEquals(Color.green(pixel), Color.blue(pixel))
        assertEquals(Color.rgb(200, 40, 40), picture.getPixel(1, 1))
    }
}
