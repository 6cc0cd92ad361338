/*
 * Prepares the scan screen once its frame has a size. It loads the image named by the fragment's
 * selectedBitmap argument, keeps it on the fragment and shows a copy fitted to the frame. It then
 * asks ScanActivity for corners detected on that copy, hands them to the polygon view and sizes
 * that view to the copy plus padding on every side. If loading fails, the bitmap stays null and
 * nothing is shown or placed.
 */
package app.scan;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.scanlibrary.ScanActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScanImageRunnable implements Runnable {

    public final ScanFragment fragment;

    public ScanImageRunnable(ScanFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Uri uri = this.fragment.getArguments().getParcelable("selectedBitmap");
        // Cleared first so that a failed load leaves null rather than an earlier image.
        this.fragment.bitmap = null;
        try {
            this.fragment.bitmap = MediaStore.Images.Media.getBitmap(this.fragment.getActivity().getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.fragment.bitmap != null) {
            int width = this.fragment.sourceFrame.getWidth();
            int height = this.fragment.sourceFrame.getHeight();
            Matrix matrix = new Matrix();
            // CENTER keeps the aspect ratio: a 4000x3000 bitmap in a 1000x1000 frame scales by
            // 0.25 to 1000x750.
            matrix.setRectToRect(new RectF(0.0f, 0.0f, (float) this.fragment.bitmap.getWidth(), (float) this.fragment.bitmap.getHeight()), new RectF(0.0f, 0.0f, (float) width, (float) height), Matrix.ScaleToFit.CENTER);
            // The original bitmap is kept on the fragment; only the fitted copy is shown.
            Bitmap fittedBitmap = Bitmap.createBitmap(this.fragment.bitmap, 0, 0, this.fragment.bitmap.getWidth(), this.fragment.bitmap.getHeight(), matrix, true);
            this.fragment.sourceImage.setImageBitmap(fittedBitmap);
            // Read back from the view so that corner detection and the fallback both work in the
            // displayed copy's coordinates.
            Bitmap scaledBitmap = ((BitmapDrawable) this.fragment.sourceImage.getDrawable()).getBitmap();
            float[] points = ((ScanActivity) this.fragment.getActivity()).getPoints(scaledBitmap);
            // The array holds the four x values first, then the four y values, each in top-left,
            // top-right, bottom-right, bottom-left order.
            float topLeftX = points[0];
            float topRightX = points[1];
            float bottomRightX = points[2];
            float bottomLeftX = points[3];
            float topLeftY = points[4];
            float topRightY = points[5];
            float bottomRightY = points[6];
            float bottomLeftY = points[7];
            ArrayList<PointF> pointFS = new ArrayList<PointF>();
            pointFS.add(new PointF(topLeftX, topLeftY));
            pointFS.add(new PointF(topRightX, topRightY));
            pointFS.add(new PointF(bottomRightX, bottomRightY));
            pointFS.add(new PointF(bottomLeftX, bottomLeftY));
            Map<Integer, PointF> pointFMap = this.fragment.polygonView.getOrderedPoints(pointFS);
            // If isValidShape returns false, the corners of the shown bitmap are used instead.
            if (!this.fragment.polygonView.isValidShape(pointFMap)) {
                pointFMap = new HashMap<>();
                // Keys here run top-left, top-right, bottom-left, bottom-right.
                pointFMap.put(0, new PointF(0.0f, 0.0f));
                pointFMap.put(1, new PointF((float) scaledBitmap.getWidth(), 0.0f));
                pointFMap.put(2, new PointF(0.0f, (float) scaledBitmap.getHeight()));
                pointFMap.put(3, new PointF((float) scaledBitmap.getWidth(), (float) scaledBitmap.getHeight()));
            }
            this.fragment.polygonView.setPoints(pointFMap);
            this.fragment.polygonView.setVisibility(View.VISIBLE);

            int padding = (int) this.fragment.getResources().getDimension(DimenRes.scanPadding);

            // Each side grows by twice the padding: 1000x750 with padding 16 gives 1032x782,
            // centered in the frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledBitmap.getWidth() + 2 * padding, scaledBitmap.getHeight() + 2 * padding);
            layoutParams.gravity = Gravity.CENTER;

            this.fragment.polygonView.setLayoutParams(layoutParams);
        }
    }
}
