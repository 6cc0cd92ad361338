// Stand-in for CameraX's early androidx.camera.core API: the settings of an ImageCapture use case.
package androidx.camera.core;

public final class ImageCaptureConfig {
    private final FlashMode flashMode;

    private ImageCaptureConfig(Builder builder) {
        this.flashMode = builder.flashMode;
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public static final class Builder {
        private FlashMode flashMode = FlashMode.OFF;

        /** The stand-in's pictures take the frame as it is: aspect ratio and rotation are not kept. */
        public Builder setTargetAspectRatio(AspectRatio aspectRatio) {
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
