/*
 * Constants re-exporting color resource ids from this package's R class, so callers can refer to
 * them through one holder. Each value is a generated resource id, not a color, and must be
 * resolved through Resources before drawing.
 */
package app.scan;

public final class ColorRes {
    public static final int black = R.color.black;
    public static final int blue = R.color.blue;
    public static final int colorFabBg = R.color.colorFabBg;
    public static final int orange = R.color.orange;
    public static final int polygonViewCircleBackground =
            R.color.polygonViewCircleBackground;
    public static final int polygonViewCircleStrokeColor =
            R.color.polygonViewCircleStrokeColor;
    public static final int primaryColor = R.color.primaryColor;
    public static final int primaryDarkColor = R.color.primaryDarkColor;
    public static final int secondaryColor = R.color.secondaryColor;
    public static final int secondaryDarkColor = R.color.secondaryDarkColor;
    public static final int secondaryLightColor = R.color.secondaryLightColor;
    public static final int textBgColor = R.color.textBgColor;
    public static final int white = R.color.white;
}
