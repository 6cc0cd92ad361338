// Stand-in for CameraX's early androidx.camera.core API: the settings of a Preview use case.
package androidx.camera.core;

public final class PreviewConfig {
    private PreviewConfig(Builder builder) {
    }

    public static final class Builder {
        /** The stand-in's preview is always 4:3 and unrotated: the choice is not kept. */
        public Builder setTargetAspectRatio(AspectRatio aspectRatio) {
            return this;
        }

        /** The stand-in has one camera: the choice is not kept. */
        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(this);
        }
    }
}
