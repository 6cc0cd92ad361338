/*
 * Recomputes the preview transform whenever the texture view's layout changes, passing the owner
 * the new view size, the display rotation in degrees and the owner's last stored buffer size.
 */
package app.preview

import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View

class PreviewLayoutListener(
    private val owner: PreviewTransformer,
    private val textureView: TextureView
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Size comes from the new bounds, e.g. left 0, right 1080, top 0, bottom 1920 gives
        // 1080x1920.
        val viewSize = Size(right - left, bottom - top)
        // A null display or an unmatched value falls back to 0 degrees.
        val rotation = when (textureView.display?.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270

            else -> 0
        }
        owner.updateTransform(view as TextureView, rotation,owner.bufferSize, viewSize)
    }

}
