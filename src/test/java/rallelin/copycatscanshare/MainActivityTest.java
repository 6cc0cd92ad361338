/*
 * Starts MainActivity under Robolectric and follows its request for WRITE_EXTERNAL_STORAGE. Each
 * test calls onRequestPermissionsResult directly with a chosen answer, or sets Robolectric to show
 * a rationale, then checks whether the activity finishes and what it shows.
 */
package rallelin.copycatscanshare;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, and the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void startsOnHomeAndClosesWhenStorageIsDenied() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Before any answer, the toolbar reads "Document Scanner" and the nav host is on
        // homeFragment.
        assertEquals("Document Scanner", toolbar.getTitle().toString());
        assertEquals(R.id.homeFragment,
            Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());

        // The first permission request uses request code 1, which is also the code the answers
        // below are sent with.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);

        // A denial must finish the activity and toast storage_permission_reason.
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.storage_permission_reason), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedStorageKeepsTheAppOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
        // A cancelled request gives no result at all, which counts as a denial.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rationaleDialogAsksBeforeRequesting() {
        // With a rationale required, no request is made at start; the dialog shows
        // permission_storage first.
        shadowOf(TestSupport.app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_storage), shadowOf(dialog).getMessage().toString());
        // Only the positive button triggers the request, again with code 1.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
