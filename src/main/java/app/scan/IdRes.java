/*
 * View id aliases; content comes from app.R and the rest come from this package's R.
 */
package app.scan;

public final class IdRes {
    public static final int content = app.R.id.content;
    public static final int polygonView = R.id.polygonView;
    public static final int progressBar = R.id.progressBar;
    public static final int scanButton = R.id.scanButton;
    public static final int sourceFrame = R.id.sourceFrame;
    public static final int sourceImageView = R.id.sourceImageView;
}
