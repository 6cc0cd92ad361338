/*
 * Dialog button handler that, whichever button is clicked, requests write access to external
 * storage with request code 1; the stored context must be an Activity or the cast throws.
 */
package app.review;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {

    public final Context context;

    public PermissionRequestListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
