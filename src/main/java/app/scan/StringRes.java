package app.scan;

/**
 * String resource id aliases, mixing app.R entries with cantCrop and ok from this package's R.
 */
public final class StringRes {
    public static final int app_name = app.R.string.app_name;
    public static final int cantCrop = R.string.cantCrop;
    public static final int done = app.R.string.done;
    public static final int ok = R.string.ok;
    public static final int scan = app.R.string.scan;
}
