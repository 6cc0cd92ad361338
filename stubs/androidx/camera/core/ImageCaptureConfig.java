// Stand-in for CameraX's early androidx.camera.core API: the settings of an ImageCapture use case.
package androidx.camera.core;

import android.view.Surface;

public final class ImageCaptureConfig {
    private final AspectRatio targetAspectRatio;
    private final int targetRotation;
    private final FlashMode flashMode;

    private ImageCaptureConfig(Builder builder) {
        this.targetAspectRatio = builder.targetAspectRatio;
        this.targetRotation = builder.targetRotation;
        this.flashMode = builder.flashMode;
    }

    public AspectRatio getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public static final class Builder {
        private AspectRatio targetAspectRatio = AspectRatio.RATIO_4_3;
        private int targetRotation = Surface.ROTATION_0;
        private FlashMode flashMode = FlashMode.OFF;

        public Builder setTargetAspectRatio(AspectRatio aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        /** The stand-in has one camera and one capture mode: neither choice is kept. */
        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public Builder setFlashMode(FlashMode flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig(this);
        }
    }
}
