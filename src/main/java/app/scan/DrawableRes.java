/*
 * Holds the id of the circle drawable from this package's R.
 */
package app.scan;

public final class DrawableRes {
    public static final int circle = R.drawable.circle;
}
