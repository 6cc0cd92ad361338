/*
 * Aliases for the two slide animation resource ids from app.R.
 */
package app.scan;

public final class AnimRes {
    public static final int slide_in_left = app.R.anim.slide_in_left;
    public static final int slide_out_right = app.R.anim.slide_out_right;
}
