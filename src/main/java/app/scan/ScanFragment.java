/*
 * Screen that shows a picked image with an adjustable four-corner polygon and crops it on request.
 * onCreateView posts ScanImageRunnable, which loads the bitmap and places the polygon; onAttach
 * requires the activity to implement ScanCallbacks. A scan click with exactly four points runs
 * ScanTask. It shows progress, scales the points to the full bitmap, gets the crop from
 * ScanActivity off the UI thread, then saves it to MediaStore and reports the URI.
 */
package app.scan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.scanlibrary.PolygonView;
import com.scanlibrary.ScanActivity;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.UUID;

public class ScanFragment extends Fragment {

    /**
     * Full-resolution source, set by ScanImageRunnable. ScanTask crops from this, not from the
     * smaller displayed copy.
     */
    public Bitmap bitmap;

    public ImageView sourceImage;

    public FrameLayout sourceFrame;
    public PolygonView polygonView;

    public View rootView;

    public ScanCallbacks listener;

    public ScanFragment() {
        super();
    }

    public class ScanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Map<Integer, PointF> points = polygonView.getPoints();
            // Any point count other than four shows the cantCrop dialog instead of starting a
            // task.
            if (ScanFragment.this.isReadyToScan(points)) {
                new ScanTask(points).execute(new Void[0]);
            } else {
                new MessageDialogFragment(R.string.ok, ScanFragment.this.getString(R.string.cantCrop), "Error", true).show(ScanFragment.this.getActivity().getFragmentManager(), MessageDialogFragment.class.toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.scan_fragment_layout, null);
        this.sourceImage = rootView.findViewById(R.id.sourceImageView);
        Button scanButton = rootView.findViewById(R.id.scanButton);
        scanButton.setOnClickListener(new ScanClickListener());
        this.sourceFrame = rootView.findViewById(R.id.sourceFrame);
        this.polygonView = rootView.findViewById(R.id.polygonView);
        // Deferred through the frame's message queue so the runnable can read the frame's measured
        // width and height, which are still zero during onCreateView.
        this.sourceFrame.post(new ScanImageRunnable(ScanFragment.this));
        return rootView;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than later, when ScanTask calls listener.
        if (!(activity instanceof ScanCallbacks)) {
            throw new ClassCastException("Activity must implement IScanner");
        }
        this.listener = (ScanCallbacks) activity;
    }

    private boolean isReadyToScan(Map<Integer, PointF> points) {
        return points.size() == 4;
    }

    public class ScanTask extends AsyncTask {
        public Map<Integer, PointF> points;

        public ScanTask(Map<Integer, PointF> points) {
            super();
            this.points = points;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            Map<Integer, PointF> points = this.points;
            Bitmap source = bitmap;

            // Scales from on-screen coordinates to bitmap pixels. A 2000-pixel-wide bitmap in a
            // 1000-pixel-wide image view gives 2.0, so a corner at x 150 becomes 300.
            float xCircleRatio = (float) source.getWidth() / (float) sourceImage.getWidth();

            float yCircleRatio = (float) source.getHeight() / (float) sourceImage.getHeight();

            // Needs entries under keys 0, 1, 2 and 3. A missing key makes get return null, and the
            // field read then throws.
            float x1 = (points.get(0).x) * xCircleRatio;
            float x2 = (points.get(1).x) * xCircleRatio;
            float x3 = (points.get(2).x) * xCircleRatio;
            float x4 = (points.get(3).x) * xCircleRatio;
            float y1 = (points.get(0).y) * yCircleRatio;
            float y2 = (points.get(1).y) * yCircleRatio;
            float y3 = (points.get(2).y) * yCircleRatio;
            float y4 = (points.get(3).y) * yCircleRatio;
            // The activity must be a ScanActivity. This runs on the background thread, so the crop
            // does not block the UI.
            Bitmap bitmap = ((ScanActivity) getActivity()).getScannedBitmap(source, (float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {

            super.onPostExecute(result);
            Bitmap btm = (Bitmap) result;

            ScanFragment.this.listener.hideProgress();
            Context ctx = ScanFragment.this.getActivity();
            ByteArrayOutputStream bArr = new ByteArrayOutputStream();
            btm.compress(Bitmap.CompressFormat.JPEG, 100, bArr);
            // Saved under a random UUID title. The returned URI is what onScanFinished receives,
            // or null when the picture could not be stored.
            String inserted = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), btm, UUID.randomUUID().toString(), null);
            Uri parse = inserted != null ? Uri.parse(inserted) : null;
            // Recycled only after insertImage has read it; the bitmap cannot be drawn afterwards.
            btm.recycle();
            ScanFragment.this.listener.onScanFinished(parse);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so progress shows before the crop
            // starts.
            ScanFragment.this.listener.showProgress();
        }
    }
}
