/*
 * Dimension resource ids, one from app.R and the rest from this package's R. ScanImageRunnable
 * reads scanPadding to size the polygon view.
 */
package app.scan;

public final class DimenRes {
    public static final int bottom_bar_padding =
            app.R.dimen.bottom_bar_padding;
    public static final int polygonViewCircleWidth =
            R.dimen.polygonViewCircleWidth;
    public static final int polygonViewStrokeWidth =
            R.dimen.polygonViewStrokeWidth;
    public static final int scanPadding = R.dimen.scanPadding;
}
