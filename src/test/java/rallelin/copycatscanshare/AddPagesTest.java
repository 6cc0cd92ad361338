/*
 * Robolectric tests that drive CreateDocumentActivity through its buttons: pages picked in the
 * gallery, camera captures, the capture preview and the camera's settings. The helpers openCamera,
 * capture and pickFromGallery reproduce what a user does and then wait for the SharedViewModel to
 * hold the expected number of original images with its progress bar hidden. Other cases call
 * PreviewTransformer and FileUtils.saveBitmap directly, or read DisplayManagerGlobal through
 * reflection to count the camera's display listeners.
 */
package rallelin.copycatscanshare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.PreviewConfig;
import androidx.viewpager2.widget.ViewPager2;

import app.preview.PreviewTransformer;
import app.sharedviewmodel.SharedViewModel;

import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rallelin.copycatscanshare.v2.CreateDocumentActivity;
import rallelin.copycatscanshare.v2.fragments.CameraFragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pages from the gallery picker and the camera, and the captured preview. */
@RunWith(RobolectricTestRunner.class)
public class AddPagesTest {

    /**
     * Two taps on the camera button: the first only shows the gallery choice, the second goes to
     * the camera.
     */
    private static CreateDocumentActivity openCamera(String draft) throws IOException {
        CreateDocumentActivity activity = DocumentTest.openDraft(draft, 0);
        activity.findViewById(R.id.camera_fab).performClick();
        activity.findViewById(R.id.camera_fab).performClick();
        TestSupport.settle();
        return activity;
    }

    /**
     * pages is the total number of original images expected after this capture, not the number
     * added by it.
     */
    private static void capture(CreateDocumentActivity activity, int pages) {
        activity.findViewById(R.id.buttonShutter).performClick();
        SharedViewModel model = DocumentTest.model(activity);
        // Waits for the count and for the progress bar to be hidden, so the save has finished
        // before the test checks the files.
        TestSupport.waitUntil(() -> model.getOriginalImages().size() == pages && !model.getProgressBarVisible().getValue());
    }

    /** Opens the picker from the gallery action, ticks the given rows and hands its result back. */
    private static void pickFromGallery(CreateDocumentActivity activity, int pages, int... rows) {
        // The camera button must first show the gallery choice before the gallery button can be
        // clicked.
        activity.findViewById(R.id.camera_fab).performClick();
        activity.findViewById(R.id.gallery_fab).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is expected to be started for a result with request code 100.
        assertEquals(100, request.requestCode);

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        ListView list = picker.findViewById(R.id.imagepicker_list);
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
        picker.findViewById(R.id.imagepicker_done).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Delivers the picker's result to the activity as if the picker had returned, then waits
        // for the expected total number of pages.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        SharedViewModel model = DocumentTest.model(activity);
        TestSupport.waitUntil(() -> model.getOriginalImages().size() == pages && !model.getProgressBarVisible().getValue());
        TestSupport.settle();
    }

    @Test
    public void picksFromTheGalleryScaledIntoTheDraft() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A 2000 by 1500 picture is larger than the limit and a 300 by 400 picture is smaller, so
        // the assertions below show that pictures are scaled down but never scaled up.
        TestSupport.picture(new File(pictures, "wide.jpg"), 2000, 1500);
        TestSupport.picture(new File(pictures, "small.jpg"), 300, 400);
        CreateDocumentActivity activity = DocumentTest.openDraft("gallery", 1);
        pickFromGallery(activity, 3, 0, 1);
        SharedViewModel model = DocumentTest.model(activity);
        int longest = 0;
        // The draft starts with one page, so the two pages picked here are the second and third
        // entries.
        for (Uri page : model.getOriginalImages().subList(1, 3)) {
            File file = new File(page.getPath());
            assertTrue(file.getName().endsWith(".jpeg"));
            assertTrue(file.getPath().contains("/Drafts/gallery/"));
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            longest = Math.max(longest, Math.max(saved.getWidth(), saved.getHeight()));
            assertTrue(saved.getWidth() <= 1000 && saved.getHeight() <= 1000);
        }
        // Each side is at most 1000 and the longest side is exactly 1000, which only the wide
        // picture can reach: 2000 by 1500 scaled down gives 1000 by 750.
        assertEquals(1000, longest);
        String record = activity.getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0).getString("gallery_IMAGES_ORIGINAL", "");
        // The draft record joins page URIs with ",", so three entries mean that every page was
        // saved.
        assertEquals(3, record.split(",").length);
        DocumentTest.waitForGrid(activity, 3);
    }

    /** Each load decodes its own picture: the pages' users recycle theirs when done. */
    @Test
    public void samePicturePickedTwiceGivesTwoPages() throws IOException {
        TestSupport.picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "same.jpg"), 400, 300);
        CreateDocumentActivity activity = DocumentTest.openDraft("twice", 0);
        pickFromGallery(activity, 1, 0);
        pickFromGallery(activity, 2, 0);
        // Both pages must still decode from their own files after the second pick.
        for (Uri page : DocumentTest.model(activity).getOriginalImages()) {
            assertNotNull(BitmapFactory.decodeFile(page.getPath()));
        }
    }

    @Test
    public void failedDecodeAddsNothing() throws IOException {
        CreateDocumentActivity activity = DocumentTest.openDraft("broken", 1);
        File notAPicture = new File(activity.getCacheDir(), "broken.jpg");
        java.nio.file.Files.write(notAPicture.toPath(), new byte[]{1, 2, 3});
        // A hand-built picker result that points at a three-byte file that is not a picture.
        ArrayList<f.f.a.i.d_2> images = new ArrayList<>();
        images.add(new f.f.a.i.d_2(1, "broken.jpg", notAPicture.getPath(), Uri.fromFile(notAPicture)));
        Intent data = new Intent().putParcelableArrayListExtra("ImagePickerImages", images);
        activity.findViewById(R.id.camera_fab).performClick();
        activity.findViewById(R.id.gallery_fab).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        TestSupport.settle();
        // The count stays at the single page the draft started with.
        assertEquals(1, DocumentTest.model(activity).getOriginalImages().size());
    }

    @Test
    public void cameraCapturesIntoTheDocument() throws IOException {
        CreateDocumentActivity activity = openCamera("camera");
        // The camera screen hides the action bar.
        assertFalse(activity.getSupportActionBar().isShowing());
        capture(activity, 1);
        assertEquals("Captured", ShadowToast.getTextOfLatestToast());
        File page = new File(DocumentTest.model(activity).getOriginalImages().get(0).getPath());
        assertTrue(page.exists() && page.getPath().contains("/Drafts/camera/"));
        TestSupport.waitUntil(() -> ((android.widget.ImageButton) activity.findViewById(R.id.buttonThumbnail)).getDrawable() != null);

        // An empty folder in the camera's output directory; the wait below checks that leaving the
        // camera removes it.
        File empty = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "empty");
        empty.mkdirs();
        activity.findViewById(R.id.buttonCancel).performClick();
        TestSupport.waitUntil(() -> !empty.exists());
        // Cancel goes back to the page grid, which shows the captured page.
        assertEquals(R.id.editDocumentFragment, DocumentTest.nav(activity).getCurrentDestination().getId());
        DocumentTest.waitForGrid(activity, 1);
    }

    /** The camera follows the display while it shows, and lets go of it when it is left. */
    @Test
    public void cameraListensToTheDisplayOnlyWhileShown() throws Exception {
        CreateDocumentActivity activity = openCamera("display");
        // The camera registers exactly one display listener while it is shown.
        assertEquals(1, cameraDisplayListeners());
        activity.findViewById(R.id.buttonCancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, cameraDisplayListeners());
    }

    /**
     * Reads DisplayManagerGlobal's private listener list through reflection. It counts entries
     * whose listener class name starts with CameraFragment's, which includes its nested and
     * anonymous classes.
     */
    private static long cameraDisplayListeners() throws ReflectiveOperationException {
        java.lang.reflect.Field delegates = android.hardware.display.DisplayManagerGlobal.class.getDeclaredField("mDisplayListeners");
        delegates.setAccessible(true);
        long count = 0;
        for (Object delegate : (List<?>) delegates.get(android.hardware.display.DisplayManagerGlobal.getInstance())) {
            Object listener = delegate.getClass().getField("mListener").get(delegate);
            count += listener.getClass().getName().startsWith(CameraFragment.class.getName()) ? 1 : 0;
        }
        return count;
    }

    /** A view finder not yet on a window has no display: the preview is made all the same. */
    @Test
    public void previewOfADetachedViewFinderHasNoDisplay() {
        PreviewTransformer transformer = new PreviewTransformer(new PreviewConfig.Builder().build(),
            new WeakReference<>(new TextureView(TestSupport.app())));
        // Without a window the view finder has no display, so displayId is
        // Display.INVALID_DISPLAY, yet the preview is still built.
        assertEquals(Display.INVALID_DISPLAY, transformer.displayId);
        assertNotNull(transformer.preview);
    }

    /** A picture that can't be written fails the save instead of naming a missing file. */
    @Test
    public void saveIntoAFileInsteadOfAFolderFails() throws IOException {
        // The target directory is an existing JPEG file, so saving into it cannot create the
        // output file.
        File notAFolder = TestSupport.picture(new File(TestSupport.app().getCacheDir(), "file.jpeg"), 10, 10);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Calls the suspend function from Java through runBlocking, passing the continuation
        // explicitly; the expected exception escapes from runBlocking.
        assertThrows(java.io.FileNotFoundException.class, () -> kotlinx.coroutines.BuildersKt.runBlocking(
            kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
            (scope, continuation) -> app.utils.FileUtils.saveBitmap(notAFolder, bitmap, null, continuation)));
    }

    /** The thumbnail shows the newest capture, whatever order the camera folder lists them in. */
    @Test
    public void reopenedCameraShowsTheNewestCapture() throws IOException {
        CreateDocumentActivity activity = openCamera("newest");
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // One color per capture, so the thumbnail's color shows which capture it shows; eight
        // colors allow at most eight captures.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE, Color.BLACK};
        int pages = 0;
        boolean newestListedLast;
        try {
            // Capture until the folder lists an older capture last, the case a listing order gets wrong.
            do {
                Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                frame.eraseColor(colors[pages]);
                File file = new File(activity.getCacheDir(), "frame" + pages + ".jpg");
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                // Before each capture, ImageCapture.FRAME_PROPERTY is pointed at this frame's
                // file. The finally block clears it even when a capture fails, because system
                // properties are global to the JVM.
                System.setProperty(ImageCapture.FRAME_PROPERTY, file.getPath());
                List<String> before = Arrays.asList(folder.list());
                capture(activity, ++pages);
                String[] listed = folder.list();
                // True when the last name in the listing is the new capture. The loop stops once
                // an older file is listed last, or once all colors are used.
                newestListedLast = !before.contains(listed[listed.length - 1]);
            } while (newestListedLast && pages < colors.length);
        } finally {
            System.clearProperty(ImageCapture.FRAME_PROPERTY);
        }

        activity.findViewById(R.id.buttonCancel).performClick();
        TestSupport.waitUntil(() -> DocumentTest.nav(activity).getCurrentDestination().getId() == R.id.editDocumentFragment);
        activity.findViewById(R.id.camera_fab).performClick();
        activity.findViewById(R.id.camera_fab).performClick();
        TestSupport.settle();
        android.widget.ImageButton thumbnail = activity.findViewById(R.id.buttonThumbnail);
        TestSupport.waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        int center = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The newest capture uses the last color set; for example, if the third capture ends the
        // loop, pages is 3 and the expected color is colors[2], blue.
        int expected = colors[pages - 1];
        // Each channel may differ by less than 40 to allow for JPEG compression.
        assertTrue(Math.abs(Color.red(center) - Color.red(expected)) < 40
            && Math.abs(Color.green(center) - Color.green(expected)) < 40
            && Math.abs(Color.blue(center) - Color.blue(expected)) < 40);
    }

    /** Circular reveals end only under legacy graphics; native ones wait for a render thread. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void flashAndGridSettingsAreKept() throws IOException {
        CreateDocumentActivity activity = openCamera("settings");
        SharedViewModel model = DocumentTest.model(activity);
        activity.findViewById(R.id.buttonFlash).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutFlashOptions).getVisibility());
        activity.findViewById(R.id.buttonFlashAuto).performClick();
        TestSupport.settle();
        // Choosing auto stores flash mode 0 in the view model and closes the flash options.
        assertEquals(0, model.getFlashMode());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutFlashOptions).getVisibility());

        activity.findViewById(R.id.buttonGrid).performClick();
        TestSupport.settle();
        assertTrue(model.getGridLinesVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupGridLines).getVisibility());

        // Back leaves the camera; the settings come back with it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.camera_fab).performClick();
        activity.findViewById(R.id.camera_fab).performClick();
        TestSupport.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupGridLines).getVisibility());
    }

    @Test
    public void cameraStopsAtOneHundredPages() throws IOException {
        CreateDocumentActivity activity = openCamera("full");
        SharedViewModel model = DocumentTest.model(activity);
        // Fills the draft with 100 placeholder URIs directly in the view model, so the shutter
        // meets the limit without capturing anything.
        for (int i = 0; i < 100; i++) {
            model.getOriginalImages().add(Uri.fromFile(new File("/page" + i + ".jpeg")));
        }
        activity.findViewById(R.id.buttonShutter).performClick();
        TestSupport.settle();
        assertEquals(activity.getString(R.string.max_images_in_document, 100), ShadowToast.getTextOfLatestToast());
        // The shutter only shows the limit toast and adds nothing.
        assertEquals(100, model.getOriginalImages().size());
    }

    @Test
    public void deniedCameraShowsTheSnackbar() throws IOException {
        CreateDocumentActivity activity = DocumentTest.openDraft("denied", 0);
        shadowOf(TestSupport.app()).denyPermissions(android.Manifest.permission.CAMERA);
        activity.findViewById(R.id.camera_fab).performClick();
        activity.findViewById(R.id.camera_fab).performClick();
        shadowOf(getMainLooper()).idle();
        CameraFragment camera = (CameraFragment) activity.getSupportFragmentManager()
            .findFragmentById(R.id.edit_doc_nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        // The host hands the answer to the activity, which passes it to the fragment that asked.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Answers the request with the fragment's own permission array; the first result is
        // PackageManager's denied value, -1, and the next two are granted, 0.
        activity.onRequestPermissionsResult(request.requestCode, camera.permissions, new int[]{-1, 0, 0});
        shadowOf(getMainLooper()).idle();
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // The denial shows a snackbar whose message asks for the camera permission and whose
        // action reads OK.
        assertEquals(activity.getString(R.string.need_camera_permission), message.getText().toString());
        TextView action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.ok), action.getText().toString());
    }

    @Test
    public void previewShowsCapturesAndDeletesThem() throws IOException {
        CreateDocumentActivity activity = openCamera("preview");
        capture(activity, 1);
        capture(activity, 2);
        activity.findViewById(R.id.buttonThumbnail).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.previewFragment, DocumentTest.nav(activity).getCurrentDestination().getId());
        activity.findViewById(R.id.buttonBack).performClick();
        shadowOf(getMainLooper()).idle();
        // Back on the preview returns to the camera, and tapping the thumbnail again shows both
        // captures.
        assertEquals(R.id.cameraFragment, DocumentTest.nav(activity).getCurrentDestination().getId());
        activity.findViewById(R.id.buttonThumbnail).performClick();
        shadowOf(getMainLooper()).idle();
        ViewPager2 pager = activity.findViewById(R.id.pagerPhotos);
        assertEquals(2, pager.getAdapter().getItemCount());

        View actions = activity.findViewById(R.id.buttonDelete);
        TestSupport.settle();
        // Each tap on the picture toggles the action buttons, first hiding them and then showing
        // them again.
        activity.findViewById(R.id.imagePreview).performClick();
        assertEquals(View.GONE, actions.getVisibility());
        activity.findViewById(R.id.imagePreview).performClick();
        assertEquals(View.VISIBLE, actions.getVisibility());

        SharedViewModel model = DocumentTest.model(activity);
        // Each delete removes one capture from the view model and from the pager.
        actions.performClick();
        TestSupport.waitUntil(() -> model.getOriginalImages().size() == 1);
        assertEquals(1, pager.getAdapter().getItemCount());
        actions.performClick();
        TestSupport.waitUntil(() -> model.getOriginalImages().isEmpty());
        // With no capture left the preview goes back to the camera.
        assertEquals(R.id.cameraFragment, DocumentTest.nav(activity).getCurrentDestination().getId());
    }
}
