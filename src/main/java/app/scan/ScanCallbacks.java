/*
 * Host activity hooks for scan progress and the saved result URI.
 */
package app.scan;

import android.net.Uri;

public interface ScanCallbacks {
    void hideProgress();

    void onScanFinished(Uri uri);

    void showProgress();
}
