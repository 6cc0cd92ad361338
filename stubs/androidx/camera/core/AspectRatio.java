// Stand-in for CameraX's early androidx.camera.core API: the aspect ratios a use case can target.
package androidx.camera.core;

public enum AspectRatio {
    RATIO_4_3
}
