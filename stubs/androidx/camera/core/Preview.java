// Stand-in for CameraX's early androidx.camera.core API: the preview use case. When bound it hands
// its listener a PreviewOutput on the main thread: a fresh SurfaceTexture whose buffer size is the
// texture size (640x480, 4:3), with rotation 0. No camera frames are drawn into it.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

public class Preview extends UseCase {

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;
        private final Size textureSize;
        private final int rotationDegrees;

        public PreviewOutput(SurfaceTexture surfaceTexture, Size textureSize, int rotationDegrees) {
            this.surfaceTexture = surfaceTexture;
            this.textureSize = textureSize;
            this.rotationDegrees = rotationDegrees;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        public Size getTextureSize() {
            return textureSize;
        }

        public int getRotationDegrees() {
            return rotationDegrees;
        }
    }

    private OnPreviewOutputUpdateListener listener;
    private PreviewOutput output;

    public Preview(PreviewConfig config) {
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
        // A listener set after binding gets the current output at once.
        if (listener != null && output != null) {
            deliver(listener, output);
        }
    }

    @Override
    void onBind() {
        Size size = new Size(640, 480);
        SurfaceTexture surfaceTexture = newSurfaceTexture();
        surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        output = new PreviewOutput(surfaceTexture, size, 0);
        if (listener != null) {
            deliver(listener, output);
        }
    }

    @Override
    void onUnbind() {
        // The texture belongs to whoever took it (a TextureView releases it itself).
        output = null;
    }

    private static SurfaceTexture newSurfaceTexture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new SurfaceTexture(false);
        }
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.detachFromGLContext();
        return surfaceTexture;
    }

    private static void deliver(OnPreviewOutputUpdateListener listener, PreviewOutput output) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onUpdated(output);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onUpdated(output));
        }
    }
}
