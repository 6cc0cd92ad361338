// Stand-in for CameraX's early androidx.camera.core API: the still capture use case. There is no
// camera: takePicture writes a JPEG frame on a background thread. The frame is the picture at the
// path in the system property "camera.stub.frame" when that is set and readable (a JPEG is copied
// as is, another image format is re-encoded), else a generated frame: a light page with
// dark text lines, seen in perspective, on a darker background, 640x480.
// The listener is then called through the given executor.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCapture extends UseCase {

    public static final String FRAME_PROPERTY = "camera.stub.frame";

    public enum CaptureMode {
        MIN_LATENCY
    }

    public enum ImageCaptureError {
        UNKNOWN_ERROR,
        FILE_IO_ERROR
    }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(ImageCaptureError error, String message, Throwable cause);
    }

    private static final ExecutorService IO = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ImageCapture-io");
        thread.setDaemon(true);
        return thread;
    });

    private volatile FlashMode flashMode;

    public ImageCapture(ImageCaptureConfig config) {
        this.flashMode = config.getFlashMode();
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    public void takePicture(File file, Executor executor, OnImageSavedListener listener) {
        if (!CameraX.isBound(this)) {
            executor.execute(() -> listener.onError(ImageCaptureError.UNKNOWN_ERROR,
                    "Not bound to a valid Camera", null));
            return;
        }
        IO.execute(() -> {
            try {
                writeFrame(file);
                executor.execute(() -> listener.onImageSaved(file));
            } catch (IOException e) {
                executor.execute(() -> listener.onError(ImageCaptureError.FILE_IO_ERROR,
                        "Failed to write or close the file", e));
            } catch (RuntimeException e) {
                executor.execute(() -> listener.onError(ImageCaptureError.UNKNOWN_ERROR,
                        String.valueOf(e.getMessage()), e));
            }
        });
    }

    private static void writeFrame(File file) throws IOException {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path != null && !path.isEmpty()) {
            File source = new File(path);
            if (source.isFile() && source.canRead()) {
                byte[] bytes = readAll(source);
                if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    }
                    return;
                }
                Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (decoded != null) {
                    writeJpeg(decoded, file);
                    decoded.recycle();
                    return;
                }
            }
        }
        Bitmap frame = generatedFrame(640, 480);
        writeJpeg(frame, file);
        frame.recycle();
    }

    private static Bitmap generatedFrame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xff3a3a3a);
        // An upright 210x297 page drawn through a perspective onto a skewed quadrilateral.
        float[] page = {0f, 0f, 210f, 0f, 210f, 297f, 0f, 297f};
        float[] quad = {
                width * 0.19f, height * 0.12f,
                width * 0.81f, height * 0.16f,
                width * 0.85f, height * 0.90f,
                width * 0.16f, height * 0.86f
        };
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(page, 0, quad, 0, 4);
        canvas.concat(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xfff2f2ee);
        canvas.drawRect(0f, 0f, 210f, 297f, paint);
        paint.setColor(0xff707070);
        for (int line = 0; line < 12; line++) {
            float top = 40f + line * 20f;
            float end = line % 4 == 3 ? 120f : 180f;
            canvas.drawRect(30f, top, end, top + 6f, paint);
        }
        return bitmap;
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("JPEG encoding failed");
            }
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
