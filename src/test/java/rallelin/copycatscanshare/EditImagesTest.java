/*
 * Drives the page editor of a reopened draft under Robolectric. openPage opens a draft through
 * DocumentTest, waits for its grid and taps one page, and each test then acts on that page through
 * the menu, the crop screen or the filter screen. Results are read back from the SharedViewModel:
 * waitForNewPage polls until the page's Uri has changed and the progress bar is off, and page
 * decodes the file now stored at that position. Saving, drawing and navigation finish after the
 * click that starts them, so the tests wait on TestSupport.waitUntil or idle the main looper
 * before asserting.
 */
package rallelin.copycatscanshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.scan.MessageDialogFragment;
import app.sharedviewmodel.SharedViewModel;

import com.scanlibrary.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rallelin.copycatscanshare.v2.CreateDocumentActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The edit-images pager with rotate, delete, share and crop, and the filters. */
@RunWith(RobolectricTestRunner.class)
public class EditImagesTest {

    /**
     * Opens the draft, waits until the grid holds all pages, then clicks the cell at position and
     * idles the main looper so the navigation to the pager has run; position must be a laid-out
     * cell, since findViewHolderForAdapterPosition returns null for one that is not.
     */
    private static CreateDocumentActivity openPage(String draft, int pages, int position) throws IOException {
        CreateDocumentActivity activity = DocumentTest.openDraft(draft, pages);
        DocumentTest.waitForGrid(activity, pages);
        DocumentTest.grid(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads from the model's current images, not the originals, so it decodes whatever file the
     * editor saved last for that position.
     */
    private static Bitmap page(CreateDocumentActivity activity, int position) {
        return BitmapFactory.decodeFile(DocumentTest.model(activity).getCurrentImages().get(position).getPath());
    }

    private static void waitForNewPage(CreateDocumentActivity activity, int position, Uri old) {
        SharedViewModel model = DocumentTest.model(activity);
        // Waits for two things: the original Uri at position must differ from old, which means a
        // new file replaced the page, and the progress bar LiveData must read false, so the save
        // is over before the caller decodes the page.
        TestSupport.waitUntil(() -> !model.getOriginalImages().get(position).equals(old) && !model.getProgressBarVisible().getValue());
    }

    /**
     * Taps a filter and waits until its result is shown, as a user does before Done: Glide draws
     * the result on its own thread, and Done recycles it once saved.
     */
    private static void chooseFilter(CreateDocumentActivity activity, int filter) {
        ImageView shown = activity.findViewById(R.id.scannedImage);
        // Kept so the wait below ignores the drawable already on screen and returns only once the
        // filter's own result has replaced it.
        Object before = shown.getDrawable();
        activity.findViewById(filter).performClick();
        TestSupport.waitUntil(() -> shown.getDrawable() != null && shown.getDrawable() != before);
    }

    @Test
    public void pagerShowsThePageAndRotatesIt() throws IOException {
        // Opens the second of two pages: the pager must land on item 1 and hold both pages as
        // child views.
        CreateDocumentActivity activity = openPage("rotate", 2, 1);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        // The shown page's image loads asynchronously, so the test waits for its drawable before
        // rotating.
        TestSupport.waitUntil(() -> ((ImageView) pager.getChildAt(1).findViewById(R.id.pagerImage)).getDrawable() != null);

        // Captured before rotating: the rotation writes a new file, so this Uri serves both as the
        // wait condition and as the file that must be deleted afterwards.
        Uri old = DocumentTest.model(activity).getOriginalImages().get(1);
        shadowOf(activity).clickMenuItem(R.id.rotate_right);
        waitForNewPage(activity, 1, old);
        Bitmap rotated = page(activity, 1);
        // A quarter turn swaps the sides, so the saved page is expected to be 80 wide by 60 high.
        assertEquals(80, rotated.getWidth());
        assertEquals(60, rotated.getHeight());
        assertFalse(new File(old.getPath()).exists());
    }

    @Test
    public void deleteAsksAndLeavesWhenNoPageRemains() throws IOException {
        CreateDocumentActivity activity = openPage("delete", 1, 0);
        // The delete item only asks at first: after idling, the single page is still in the model
        // until the dialog's positive button is clicked.
        shadowOf(activity).clickMenuItem(R.id.delete_id);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, DocumentTest.model(activity).getOriginalImages().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With the last page removed, the editor navigates to editDocumentFragment and the model's
        // originals are left empty.
        TestSupport.waitUntil(() -> DocumentTest.nav(activity).getCurrentDestination().getId() == R.id.editDocumentFragment);
        assertTrue(DocumentTest.model(activity).getOriginalImages().isEmpty());
    }

    @Test
    public void sharesThePageAsJpeg() throws IOException {
        CreateDocumentActivity activity = openPage("share", 1, 0);
        // Sharing one page starts an ACTION_SEND of type image/jpeg whose stream Uri belongs to
        // the app's provider authority.
        shadowOf(activity).clickMenuItem(R.id.jpeg_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("rallelin.copycatscanshare.provider", uri.getAuthority());
    }

    @Test
    public void cropReplacesThePageWithTheScannedPart() throws IOException {
        CreateDocumentActivity activity = openPage("crop", 1, 0);
        Uri old = DocumentTest.model(activity).getOriginalImages().get(0);
        // Overwrites the page file with a 500 by 400 picture, so the corners below can be given in
        // known picture pixels.
        TestSupport.picture(new File(old.getPath()), 500, 400);
        shadowOf(activity).clickMenuItem(R.id.crop_id);
        // The crop item starts ScanActivity for a result with request code 99; the same intent is
        // handed back through receiveResult further down.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(99, request.requestCode);

        // Robolectric records started activities but does not launch them, so the scan screen is
        // built by hand from the captured intent.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        TestSupport.settle();
        // The host's MediaStore hands the scan screen a placeholder picture: give it the real one,
        // and put the corners on the page in the shown picture's coordinates.
        app.scan.ScanFragment fragment = (app.scan.ScanFragment) scan.getFragmentManager().findFragmentById(R.id.content);
        fragment.bitmap = BitmapFactory.decodeFile(old.getPath());
        // rx and ry map shown-image pixels to picture pixels, so dividing by them goes the other
        // way: if sourceImage is 250 wide, rx is 2 and the picture's x of 100 becomes 50 on
        // screen.
        float rx = 500f / fragment.sourceImage.getWidth();
        float ry = 400f / fragment.sourceImage.getHeight();
        java.util.Map<Integer, android.graphics.PointF> corners = new java.util.HashMap<>();
        // Corners 0 to 3 are the top-left, top-right, bottom-left and bottom-right of the
        // picture's rectangle from 100 to 400 by 80 to 320, which is 300 by 240.
        corners.put(0, new android.graphics.PointF(100 / rx, 80 / ry));
        corners.put(1, new android.graphics.PointF(400 / rx, 80 / ry));
        corners.put(2, new android.graphics.PointF(100 / rx, 320 / ry));
        corners.put(3, new android.graphics.PointF(400 / rx, 320 / ry));
        fragment.polygonView.setPoints(corners);
        // Pressing scan crops and finishes the scan screen; its result intent must name position
        // 0, the page that was cropped.
        scan.findViewById(R.id.scanButton).performClick();
        TestSupport.waitUntil(() -> scan.isFinishing());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(0, result.getIntExtra("SCANNED_RESULT_IMAGE_POSITION", -1));

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitForNewPage(activity, 0, old);
        // The crop went through the shown image's scale, so its size is checked against 300 by 240
        // only within 12 pixels.
        Bitmap cropped = page(activity, 0);
        // The page is the light middle three fifths of the picture: all of the crop is light.
        assertTrue(Math.abs(cropped.getWidth() - 300) < 12);
        assertTrue(Math.abs(cropped.getHeight() - 240) < 12);
        // Samples a pixel 5 in from each corner; a red channel above 200 at all four shows the
        // crop stayed inside the light page.
        for (int[] at : new int[][]{{5, 5}, {cropped.getWidth() - 5, 5}, {5, cropped.getHeight() - 5},
                {cropped.getWidth() - 5, cropped.getHeight() - 5}}) {
            assertTrue(Color.red(cropped.getPixel(at[0], at[1])) > 200);
        }
    }

    /** A crop that the device refuses to store ends in the error message; the page stays. */
    @Test
    public void cropThatCannotBeStoredLeavesThePage() throws IOException {
        CreateDocumentActivity activity = openPage("unstored", 1, 0);
        Uri old = DocumentTest.model(activity).getOriginalImages().get(0);
        shadowOf(activity).clickMenuItem(R.id.crop_id);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request).setup().get();
        TestSupport.settle();
        // The store is swapped only after the scan screen has settled; from here on every insert
        // under MediaStore's authority returns null.
        Robolectric.setupContentProvider(RefusingPictureStore.class, MediaStore.AUTHORITY);
        scan.findViewById(R.id.scanButton).performClick();
        TestSupport.waitUntil(scan::isFinishing);

        // The scan's result arrives as an ordinary RESULT_OK; the editor must then toast
        // something_went_wrong and keep the original Uri at position 0.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(old, DocumentTest.model(activity).getOriginalImages().get(0));
    }

    /** The device's picture store, refusing every new picture. */
    public static class RefusingPictureStore extends ContentProvider {
        /**
         * Each query returns no cursor, each insert returns no Uri, and delete and update change
         * no rows; onCreate returns true so the provider counts as started.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** The crop screen's can't-crop message is rebuilt after a rotation. */
    @Test
    public void cantCropMessageComesBackAfterARotation() throws IOException {
        // Builds the scan screen directly from an intent whose SCAN_INPUT_URI extra is the file
        // Uri of a 50 by 40 picture, as a string.
        File picture = TestSupport.picture(new File(TestSupport.app().getCacheDir(), "scan.jpeg"), 50, 40);
        Intent intent = new Intent(TestSupport.app(), ScanActivity.class).putExtra("SCAN_INPUT_URI", Uri.fromFile(picture).toString());
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        String cantCrop = scan.get().getString(R.string.cantCrop);
        // Shown as the crop screen shows it when the corners are not four.
        new MessageDialogFragment(R.string.ok, cantCrop, "Error", true).show(scan.get().getFragmentManager(), "message");
        // Idling before recreate commits the dialog, and idling after lets the fragment manager
        // restore it under the "message" tag before the lookup.
        shadowOf(getMainLooper()).idle();
        scan.recreate();
        shadowOf(getMainLooper()).idle();
        MessageDialogFragment shown = (MessageDialogFragment) scan.get().getFragmentManager().findFragmentByTag("message");
        assertTrue(shown.getDialog().isShowing());
        // The restored dialog must be showing and must carry the very same cantCrop text.
        assertEquals(cantCrop, shadowOf((AlertDialog) shown.getDialog()).getMessage().toString());
    }

    @Test
    public void filtersSaveTheChosenResult() throws IOException {
        CreateDocumentActivity activity = openPage("filters", 1, 0);
        // The filter item navigates to imageFiltersFragment, whose preview loads asynchronously,
        // so the test waits for scannedImage's drawable before choosing a filter.
        shadowOf(activity).clickMenuItem(R.id.filter_id);
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.imageFiltersFragment, DocumentTest.nav(activity).getCurrentDestination().getId());
        TestSupport.waitUntil(() -> ((ImageView) activity.findViewById(R.id.scannedImage)).getDrawable() != null);

        chooseFilter(activity, R.id.BWMode);
        Uri old = DocumentTest.model(activity).getOriginalImages().get(0);
        // Done saves the chosen result as a new page file and returns to editImagesFragment; after
        // black and white, the middle pixel of the saved page must have come out light.
        activity.findViewById(R.id.doneButton).performClick();
        waitForNewPage(activity, 0, old);
        assertEquals(R.id.editImagesFragment, DocumentTest.nav(activity).getCurrentDestination().getId());
        Bitmap bw = page(activity, 0);
        int pixel = bw.getPixel(bw.getWidth() / 2, bw.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200);
    }

    /** Back from the filters, a reopened draft's pages are in the pager once, at the shown page. */
    @Test
    public void backFromFiltersShowsEachPageOnce() throws IOException {
        // Three pages with the middle one shown; after going to the filters and back, the adapter
        // must still count 3 rather than holding the pages twice, and the current item must still
        // be 1.
        CreateDocumentActivity activity = openPage("twice", 3, 1);
        shadowOf(activity).clickMenuItem(R.id.filter_id);
        shadowOf(getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.editImagesFragment, DocumentTest.nav(activity).getCurrentDestination().getId());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void magicColourStretchesContrastAndClamps() throws IOException {
        // Follows the black-and-white flow with magicColor, then reads the saved page at a corner
        // pixel and at its middle.
        CreateDocumentActivity activity = openPage("magic", 1, 0);
        shadowOf(activity).clickMenuItem(R.id.filter_id);
        TestSupport.waitUntil(() -> ((ImageView) activity.findViewById(R.id.scannedImage)).getDrawable() != null);
        chooseFilter(activity, R.id.magicColor);
        Uri old = DocumentTest.model(activity).getOriginalImages().get(0);
        activity.findViewById(R.id.doneButton).performClick();
        waitForNewPage(activity, 0, old);
        Bitmap magic = page(activity, 0);
        // Dark gray (68) falls below 0 and clamps to black; the white page stays white.
        assertTrue(Color.red(magic.getPixel(2, 2)) < 20);
        assertTrue(Color.red(magic.getPixel(magic.getWidth() / 2, magic.getHeight() / 2)) > 235);
    }
}
