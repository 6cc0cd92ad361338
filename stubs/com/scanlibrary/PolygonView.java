// Stand-in for the scan library's crop polygon: four draggable corner handles joined by lines.
// Points are in the coordinates of the image the view is laid over: the view is expected to be
// DimenRes.scanPadding larger than the image on every side (as ScanImageRunnable sizes it), so a
// handle's centre sits at point + scanPadding. Keys of the point maps: 0 top-left, 1 top-right,
// 2 bottom-left, 3 bottom-right. A touch that starts within a handle's width of its centre drags
// it, kept inside the image area.
package com.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.scan.ColorRes;
import app.scan.DimenRes;
import app.scan.DrawableRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolygonView extends FrameLayout {
    private static final int[][] EDGES = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};

    private final ImageView[] handles = new ImageView[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int handleSize;
    private float offset;
    private int validColor;
    private int invalidColor;
    private int dragged = -1;

    public PolygonView(Context context) {
        super(context);
        init();
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PolygonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handleSize = getResources().getDimensionPixelSize(DimenRes.polygonViewCircleWidth);
        offset = getResources().getDimension(DimenRes.scanPadding);
        validColor = ContextCompat.getColor(getContext(), ColorRes.polygonViewCircleStrokeColor);
        invalidColor = ContextCompat.getColor(getContext(), ColorRes.orange);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(DimenRes.polygonViewStrokeWidth));
        for (int key = 0; key < 4; key++) {
            ImageView handle = new ImageView(getContext());
            handle.setImageResource(DrawableRes.circle);
            handle.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(handle, new LayoutParams(handleSize, handleSize));
            handles[key] = handle;
        }
        setWillNotDraw(false);
        Map<Integer, PointF> start = new HashMap<>();
        start.put(0, new PointF(0f, 0f));
        start.put(1, new PointF(handleSize, 0f));
        start.put(2, new PointF(0f, handleSize));
        start.put(3, new PointF(handleSize, handleSize));
        setPoints(start);
    }

    /**
     * The current handle centres in image coordinates, ordered by getOrderedPoints.
     */
    public Map<Integer, PointF> getPoints() {
        List<PointF> points = new ArrayList<>();
        for (ImageView handle : handles) {
            points.add(new PointF(centreX(handle) - offset, centreY(handle) - offset));
        }
        return getOrderedPoints(points);
    }

    public void setPoints(Map<Integer, PointF> points) {
        for (int key = 0; key < 4; key++) {
            PointF point = points.get(key);
            if (point != null) {
                moveHandle(handles[key], point.x + offset, point.y + offset);
            }
        }
        invalidate();
    }

    /**
     * Orders four points by their angle around the centroid, starting from the one nearest the
     * top-left (smallest x + y) and going clockwise on screen: top-left, top-right, bottom-right,
     * bottom-left, stored under keys 0, 1, 3 and 2. Any other number of points gives an empty map.
     */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> points) {
        Map<Integer, PointF> ordered = new HashMap<>();
        if (points == null || points.size() != 4) {
            return ordered;
        }
        float cx = 0f;
        float cy = 0f;
        for (PointF point : points) {
            cx += point.x / 4f;
            cy += point.y / 4f;
        }
        List<PointF> sorted = new ArrayList<>(points);
        final float centreX = cx;
        final float centreY = cy;
        Collections.sort(sorted, (first, second) -> Double.compare(
                Math.atan2(first.y - centreY, first.x - centreX),
                Math.atan2(second.y - centreY, second.x - centreX)));
        int start = 0;
        for (int index = 1; index < 4; index++) {
            PointF point = sorted.get(index);
            PointF best = sorted.get(start);
            if (point.x + point.y < best.x + best.y) {
                start = index;
            }
        }
        int[] keys = {0, 1, 3, 2};
        for (int index = 0; index < 4; index++) {
            PointF point = sorted.get((start + index) % 4);
            ordered.put(keys[index], new PointF(point.x, point.y));
        }
        return ordered;
    }

    /**
     * True for exactly the four keys 0..3 forming a convex shape, with the corners going
     * clockwise on screen in the order top-left, top-right, bottom-right, bottom-left.
     */
    public boolean isValidShape(Map<Integer, PointF> points) {
        if (points == null || points.size() != 4) {
            return false;
        }
        PointF[] ring = {points.get(0), points.get(1), points.get(3), points.get(2)};
        for (PointF point : ring) {
            if (point == null) {
                return false;
            }
        }
        for (int index = 0; index < 4; index++) {
            PointF a = ring[index];
            PointF b = ring[(index + 1) % 4];
            PointF c = ring[(index + 2) % 4];
            float cross = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
            if (cross <= 0f) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        paint.setColor(isValidShape(getPoints()) ? validColor : invalidColor);
        for (int[] edge : EDGES) {
            ImageView from = handles[edge[0]];
            ImageView to = handles[edge[1]];
            canvas.drawLine(centreX(from), centreY(from), centreX(to), centreY(to), paint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = nearestHandle(x, y);
                if (dragged >= 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged < 0) {
                    return false;
                }
                float maxX = Math.max(offset, getWidth() - offset);
                float maxY = Math.max(offset, getHeight() - offset);
                moveHandle(handles[dragged],
                        Math.min(Math.max(x, offset), maxX), Math.min(Math.max(y, offset), maxY));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragged >= 0;
                dragged = -1;
                return wasDragging;
            default:
                return dragged >= 0;
        }
    }

    private int nearestHandle(float x, float y) {
        int nearest = -1;
        float nearestDistance = handleSize;
        for (int key = 0; key < 4; key++) {
            float distance = (float) Math.hypot(x - centreX(handles[key]), y - centreY(handles[key]));
            if (distance <= nearestDistance) {
                nearest = key;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private void moveHandle(ImageView handle, float centreX, float centreY) {
        handle.setX(centreX - handleSize / 2f);
        handle.setY(centreY - handleSize / 2f);
    }

    private float centreX(ImageView handle) {
        return handle.getX() + handleSize / 2f;
    }

    private float centreY(ImageView handle) {
        return handle.getY() + handleSize / 2f;
    }
}
