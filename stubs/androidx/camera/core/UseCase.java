// Stand-in for CameraX's early androidx.camera.core API: the common base of Preview, ImageCapture
// and ImageAnalysis. It only keeps the target rotation (a Surface.ROTATION_* value).
package androidx.camera.core;

public abstract class UseCase {
    private int targetRotation;

    public void setTargetRotation(int rotation) {
        this.targetRotation = rotation;
    }

    /**
     * Called by CameraX when this use case is bound to a lifecycle.
     */
    void onBind() {
    }

    /**
     * Called by CameraX when this use case is unbound.
     */
    void onUnbind() {
    }
}
