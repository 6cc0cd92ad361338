// Stand-in for CameraX's early androidx.camera.core API: the flash modes of ImageCapture.
package androidx.camera.core;

public enum FlashMode {
    AUTO,
    ON,
    OFF
}
