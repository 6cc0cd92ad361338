// Stand-in for CameraX's early androidx.camera.core API: the settings of a Preview use case.
package androidx.camera.core;

import android.view.Surface;

public final class PreviewConfig {
    private final AspectRatio targetAspectRatio;
    private final int targetRotation;

    private PreviewConfig(Builder builder) {
        this.targetAspectRatio = builder.targetAspectRatio;
        this.targetRotation = builder.targetRotation;
    }

    public AspectRatio getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public static final class Builder {
        private AspectRatio targetAspectRatio = AspectRatio.RATIO_4_3;
        private int targetRotation = Surface.ROTATION_0;

        public Builder setTargetAspectRatio(AspectRatio aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        /** The stand-in has one camera: the choice is not kept. */
        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(this);
        }
    }
}
