// Stand-in for CameraX's early androidx.camera.core API: the common base of Preview, ImageCapture
// and ImageAnalysis. The target rotation is not kept: the stand-in's frames are never rotated.
package androidx.camera.core;

public abstract class UseCase {
    public void setTargetRotation(int rotation) {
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
