/*
 * On each new camera preview output, puts the output's surface texture into the texture view and
 * stores the output's rotation on the owner. It then asks the owner to recompute the transform
 * with the output's texture size and the owner's stored view size.
 */
package app.preview

import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import androidx.camera.core.Preview
import java.lang.ref.WeakReference

class PreviewOutputListener(
    private val owner: PreviewTransformer,
    private val viewRef: WeakReference<TextureView>,
    private val textureView: TextureView
) : Preview.OnPreviewOutputUpdateListener {
    override fun onUpdated(output: Preview.PreviewOutput) {
        // The weak reference only decides whether to go on; the texture view itself is held
        // strongly.
        val view = viewRef.get() ?: return
        with(view) {
            // Re-attach the texture view so it takes the new surface texture
            (textureView.parent as ViewGroup).run {
                removeView(textureView)
                // Index 0 puts the re-added view beneath its siblings.
                addView(textureView, 0)
            }
            textureView.surfaceTexture = output.surfaceTexture
            owner.orientation = output.rotationDegrees
            val rotation = when (textureView.display?.rotation) {
                Surface.ROTATION_0 -> 0
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270

                else -> 0
            }
            // Here this is the weakly referenced view, not necessarily textureView.
            owner.updateTransform(this, rotation, output.textureSize, owner.viewSize)
        }
    }
}
