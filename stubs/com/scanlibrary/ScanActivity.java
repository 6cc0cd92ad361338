// Stand-in for the scan library's crop screen. Started with the extras "SCAN_INPUT_URI" (String)
// and "SCAN_INPUT_IMAGE_POS_IN_DOC" (int), it shows an app.scan.ScanFragment for that image and
// ends with RESULT_OK and the extras "SCANNED_RESULT_URI" (String; null when the crop could not be
// stored) and "SCANNED_RESULT_IMAGE_POSITION" (the position it was given). getPoints finds the
// document's corners and getScannedBitmap does the four-point crop, both in plain Java on
// android.graphics.
package com.scanlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.scan.AnimRes;
import app.scan.IdRes;
import app.scan.LayoutRes;
import app.scan.ScanCallbacks;
import app.scan.ScanFragment;

public class ScanActivity extends Activity implements ScanCallbacks {
    public static final String EXTRA_INPUT_URI = "SCAN_INPUT_URI";
    public static final String EXTRA_INPUT_POSITION = "SCAN_INPUT_IMAGE_POS_IN_DOC";
    public static final String EXTRA_RESULT_URI = "SCANNED_RESULT_URI";
    public static final String EXTRA_RESULT_POSITION = "SCANNED_RESULT_IMAGE_POSITION";

    /** Longest side of the grid that getPoints samples. */
    private static final int GRID = 400;
    /** Smallest colour distance from the border that counts as document. */
    private static final int MIN_DISTANCE = 48;

    private ProgressBar progressBar;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.scan_layout);
        progressBar = findViewById(IdRes.progressBar);
        Intent intent = getIntent();
        String uri = intent.getStringExtra(EXTRA_INPUT_URI);
        position = intent.getIntExtra(EXTRA_INPUT_POSITION, 0);
        if (uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Fragment fragment = new ScanFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("selectedBitmap", Uri.parse(uri));
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().add(IdRes.content, fragment).commit();
        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onScanFinished(Uri uri) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_URI, uri != null ? uri.toString() : null);
        data.putExtra(EXTRA_RESULT_POSITION, position);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_right);
    }

    /**
     * The document's corners: x of top-left, top-right, bottom-right, bottom-left, then their y.
     * The picture is sampled on a grid; cells whose colour differs from the border's (median)
     * colour by more than an Otsu threshold are document; the largest connected region of them
     * gives the corners as its extreme points (smallest x + y is top-left, largest x - y top-right,
     * largest x + y bottom-right, largest y - x bottom-left). Without such a region the bitmap's
     * own corners are returned.
     */
    public float[] getPoints(Bitmap bitmap) {
        bitmap = software(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float[] whole = {0f, width, width, 0f, 0f, 0f, height, height};
        if (width < 4 || height < 4) {
            return whole;
        }
        int step = Math.max(1, (Math.max(width, height) + GRID - 1) / GRID);
        int columns = (width + step - 1) / step;
        int rows = (height + step - 1) / step;
        int[] cells = new int[columns * rows];
        int[] line = new int[width];
        for (int row = 0; row < rows; row++) {
            bitmap.getPixels(line, 0, width, 0, row * step, width, 1);
            for (int column = 0; column < columns; column++) {
                cells[row * columns + column] = line[column * step];
            }
        }

        int border = borderColour(cells, columns, rows);
        int[] distance = new int[cells.length];
        int[] histogram = new int[766];
        for (int index = 0; index < cells.length; index++) {
            int colour = cells[index];
            int d = Math.abs(((colour >> 16) & 0xff) - ((border >> 16) & 0xff))
                    + Math.abs(((colour >> 8) & 0xff) - ((border >> 8) & 0xff))
                    + Math.abs((colour & 0xff) - (border & 0xff));
            distance[index] = d;
            histogram[d]++;
        }
        int threshold = Math.max(otsu(histogram, cells.length), MIN_DISTANCE);

        int[] region = largestRegion(distance, threshold, columns, rows);
        if (region.length < Math.max(16, cells.length / 100)) {
            return whole;
        }
        int topLeft = region[0];
        int topRight = region[0];
        int bottomRight = region[0];
        int bottomLeft = region[0];
        for (int cell : region) {
            int x = cell % columns;
            int y = cell / columns;
            if (x + y < sum(topLeft, columns)) {
                topLeft = cell;
            }
            if (x - y > difference(topRight, columns)) {
                topRight = cell;
            }
            if (x + y > sum(bottomRight, columns)) {
                bottomRight = cell;
            }
            if (y - x > -difference(bottomLeft, columns)) {
                bottomLeft = cell;
            }
        }
        int[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        float[] points = new float[8];
        for (int index = 0; index < 4; index++) {
            float half = (step - 1) / 2f;
            points[index] = Math.min(width, corners[index] % columns * step + half);
            points[index + 4] = Math.min(height, corners[index] / columns * step + half);
        }
        // A sliver of a region is no document.
        double area = 0;
        for (int index = 0; index < 4; index++) {
            int next = (index + 1) % 4;
            area += points[index] * points[next + 4] - points[next] * points[index + 4];
        }
        if (Math.abs(area) / 2 < width * (double) height / 100) {
            return whole;
        }
        return points;
    }

    /**
     * Maps the quadrilateral top-left (x1, y1), top-right (x2, y2), bottom-left (x3, y3),
     * bottom-right (x4, y4) of source onto an upright rectangle as wide as its longer horizontal
     * edge and as high as its longer vertical edge.
     */
    public Bitmap getScannedBitmap(Bitmap source, float x1, float y1, float x2, float y2,
                                   float x3, float y3, float x4, float y4) {
        double top = Math.hypot(x2 - x1, y2 - y1);
        double bottom = Math.hypot(x4 - x3, y4 - y3);
        double left = Math.hypot(x3 - x1, y3 - y1);
        double right = Math.hypot(x4 - x2, y4 - y2);
        int width = Math.max(1, (int) Math.round(Math.max(top, bottom)));
        int height = Math.max(1, (int) Math.round(Math.max(left, right)));

        Matrix matrix = new Matrix();
        float[] from = {x1, y1, x2, y2, x4, y4, x3, y3};
        float[] to = {0f, 0f, width, 0f, width, height, 0f, height};
        if (!matrix.setPolyToPoly(from, 0, to, 0, 4)) {
            // Corners on one line: crop their bounding box instead.
            float minX = Math.min(Math.min(x1, x2), Math.min(x3, x4));
            float minY = Math.min(Math.min(y1, y2), Math.min(y3, y4));
            matrix.setTranslate(-minX, -minY);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(software(source), matrix, paint);
        return result;
    }

    private static Bitmap software(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        return bitmap;
    }

    private static int sum(int cell, int columns) {
        return cell % columns + cell / columns;
    }

    private static int difference(int cell, int columns) {
        return cell % columns - cell / columns;
    }

    /**
     * The per-channel median colour of the outer ring of cells.
     */
    private static int borderColour(int[] cells, int columns, int rows) {
        int ring = Math.max(1, Math.min(columns, rows) / 50);
        int[][] channels = new int[3][256];
        int count = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                boolean edge = row < ring || row >= rows - ring
                        || column < ring || column >= columns - ring;
                if (edge) {
                    int colour = cells[row * columns + column];
                    channels[0][(colour >> 16) & 0xff]++;
                    channels[1][(colour >> 8) & 0xff]++;
                    channels[2][colour & 0xff]++;
                    count++;
                }
            }
        }
        int colour = 0xff000000;
        for (int channel = 0; channel < 3; channel++) {
            int seen = 0;
            int value = 0;
            while (value < 255 && seen + channels[channel][value] <= count / 2) {
                seen += channels[channel][value];
                value++;
            }
            colour |= value << (16 - 8 * channel);
        }
        return colour;
    }

    /**
     * Otsu's threshold: the value that best splits the histogram into two classes (values above
     * it form the upper class).
     */
    private static int otsu(int[] histogram, int total) {
        double sumAll = 0;
        for (int value = 0; value < histogram.length; value++) {
            sumAll += (double) value * histogram[value];
        }
        double sumBelow = 0;
        long countBelow = 0;
        double best = -1;
        int threshold = 0;
        for (int value = 0; value < histogram.length; value++) {
            countBelow += histogram[value];
            if (countBelow == 0) {
                continue;
            }
            long countAbove = total - countBelow;
            if (countAbove == 0) {
                break;
            }
            sumBelow += (double) value * histogram[value];
            double meanBelow = sumBelow / countBelow;
            double meanAbove = (sumAll - sumBelow) / countAbove;
            double between = (double) countBelow * countAbove
                    * (meanBelow - meanAbove) * (meanBelow - meanAbove);
            if (between > best) {
                best = between;
                threshold = value;
            }
        }
        return threshold;
    }

    /**
     * The cells of the largest 4-connected region whose distance is above threshold.
     */
    private static int[] largestRegion(int[] distance, int threshold, int columns, int rows) {
        int[] label = new int[distance.length];
        int[] queue = new int[distance.length];
        int bestLabel = 0;
        int bestSize = 0;
        int next = 0;
        for (int seed = 0; seed < distance.length; seed++) {
            if (label[seed] != 0 || distance[seed] <= threshold) {
                continue;
            }
            next++;
            int head = 0;
            int tail = 0;
            queue[tail++] = seed;
            label[seed] = next;
            while (head < tail) {
                int cell = queue[head++];
                int x = cell % columns;
                int y = cell / columns;
                int[] neighbours = {
                        x > 0 ? cell - 1 : -1,
                        x < columns - 1 ? cell + 1 : -1,
                        y > 0 ? cell - columns : -1,
                        y < rows - 1 ? cell + columns : -1
                };
                for (int neighbour : neighbours) {
                    if (neighbour >= 0 && label[neighbour] == 0
                            && distance[neighbour] > threshold) {
                        label[neighbour] = next;
                        queue[tail++] = neighbour;
                    }
                }
            }
            if (tail > bestSize) {
                bestSize = tail;
                bestLabel = next;
            }
        }
        int[] region = new int[bestSize];
        int filled = 0;
        for (int cell = 0; cell < label.length && filled < bestSize; cell++) {
            if (label[cell] == bestLabel && bestLabel != 0) {
                region[filled++] = cell;
            }
        }
        return region;
    }
}
