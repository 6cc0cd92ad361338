// Stand-in for CameraX's early androidx.camera.core API: the analysis use case. There is no camera,
// so no frame is ever analysed.
package androidx.camera.core;

public class ImageAnalysis extends UseCase {
}
