/*
 * Aliases for the two scan layout resource ids in this package's R.
 */
package app.scan;

public final class LayoutRes {
    public static final int scan_fragment_layout = R.layout.scan_fragment_layout;
    public static final int scan_layout = R.layout.scan_layout;
}
