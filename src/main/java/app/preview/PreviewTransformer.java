/*
 * Fits a camera preview's TextureView to the display rotation and to the camera buffer's aspect
 * ratio. The constructor records the view's display id and its rotation in degrees, builds the
 * Preview from the config, and hands this object to an output listener and to a layout listener on
 * the view. updateTransform keeps the last rotation and the last non-zero sizes in the public
 * fields. Once both sizes are known and any of the three has changed, it sets a matrix that
 * rotates the view back and rescales it.
 */
package app.preview;

import android.graphics.Matrix;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;

import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class PreviewTransformer {

    /**
     * Built in the constructor, with the output listener already attached.
     */
    public final Preview preview;

    /**
     * Both start at 0x0, so the first real sizes always count as a change; after that they hold
     * the last non-zero sizes seen.
     */
    public Size bufferSize = new Size(0, 0);
    public Size viewSize = new Size(0, 0);
    /**
     * Degrees, as postRotate uses them; the constructor fills it from the display, and later calls
     * set it from their argument.
     */
    public int rotation;
    public int displayId;
    /**
     * Rotation of the camera buffer, from the last preview output.
     */
    public int orientation;

    /**
     * A cleared reference throws IllegalArgumentException before anything is built.
     */
    public PreviewTransformer(PreviewConfig previewConfiguration,
                              WeakReference<TextureView> viewFinderRef) {
        TextureView viewFinder = viewFinderRef.get();
        if (viewFinder == null) {
            throw new IllegalArgumentException("Invalid reference to view finder used");
        }

        // A view not yet attached has no display, and the id then stays invalid (-1).
        Display display = viewFinder.getDisplay();
        displayId = display != null ? display.getDisplayId() : Display.INVALID_DISPLAY;

        // Display rotation converted to degrees
        Display currentDisplay = viewFinder.getDisplay();
        // ROTATION_0, any other value and a missing display all give 0 degrees.
        Integer displayRotation = currentDisplay != null ? currentDisplay.getRotation() : null;
        int rotation = 0;
        if (displayRotation != null) {
            switch (displayRotation) {
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
            }
        }
        this.rotation = rotation;

        preview = new Preview(previewConfiguration);

        Preview.OnPreviewOutputUpdateListener surfaceCallback = new PreviewOutputListener(
                this, viewFinderRef, viewFinder);

        // The first output is handed to the listener once the preview is bound.
        preview.setOnPreviewOutputUpdateListener(surfaceCallback);

        viewFinder.addOnLayoutChangeListener(new PreviewLayoutListener(this, viewFinder));
    }

    public void updateTransform(TextureView textureView, int rotation,
                                 Size newBufferSize, Size newViewFinderSize) {

        // Rotation is stored before the zero-size checks, so it is kept even when a zero size then
        // ends the call with no transform set.
        if (rotation != this.rotation
                || !Objects.equals(newBufferSize, this.bufferSize)
                || !Objects.equals(newViewFinderSize, this.viewSize)) {
            this.rotation = rotation;
        } else {
            return;
        }

        // The buffer size is stored before the view size is checked, so it can be kept while a
        // zero view size still skips the matrix.
        if (newBufferSize.getWidth() == 0 || newBufferSize.getHeight() == 0) {
            return;
        } else {
            bufferSize = newBufferSize;
        }

        if (newViewFinderSize.getWidth() == 0 || newViewFinderSize.getHeight() == 0) {
            return;
        } else {
            viewSize = newViewFinderSize;
        }

        Matrix matrix = new Matrix();

        float cX = viewSize.getWidth() / 2f;
        float cY = viewSize.getHeight() / 2f;

        // preScale below pre-concatenates, so points are scaled first and then rotated back by the
        // display rotation around the view centre.
        matrix.postRotate(-(float) this.rotation, cX, cY);

        float bufferRatio = bufferSize.getHeight() / (float) bufferSize.getWidth();

        int scaledWidth;
        int scaledHeight;
        // A 640x480 buffer (ratio 0.75) in a 1080x1920 view takes the else branch: scaledHeight
        // 1920 and scaledWidth 1440, so xScale is about 1.333 and yScale is 1.
        if (viewSize.getWidth() > viewSize.getHeight()) {
            scaledHeight = viewSize.getWidth();
            float exactWidth = viewSize.getWidth() * bufferRatio;
            if (Float.isNaN(exactWidth)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            scaledWidth = Math.round(exactWidth);
        } else {
            scaledHeight = viewSize.getHeight();
            float exactWidth = viewSize.getHeight() * bufferRatio;
            if (Float.isNaN(exactWidth)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            scaledWidth = Math.round(exactWidth);
        }

        float xScale = scaledWidth / (float) viewSize.getWidth();
        float yScale = scaledHeight / (float) viewSize.getHeight();

        matrix.preScale(xScale, yScale, cX, cY);

        textureView.setTransform(matrix);
    }

    public static void updateTransform(PreviewTransformer previewTransformer, TextureView textureView, int rotation, Size newBufferSize, Size newViewFinderSize) {

        previewTransformer.updateTransform(textureView, rotation, newBufferSize, newViewFinderSize);
    }
}
