/*
 * Robolectric tests for CreateDocumentActivity and its SharedViewModel. They cover naming a new
 * document, renaming a draft, the page grid with its drag and swipe, the camera and gallery
 * buttons, black-and-white copies, and leaving the screen. The static helpers are shared with the
 * other test classes. open builds the activity from a DocumentStateModel, or from null for a new
 * document, and openDraft first writes a draft with DraftsTest.draft and opens it on those URIs.
 * model, nav and grid reach the view model, the navigation controller and the page grid. Drafts
 * are checked both on disk through FileUtils and in COPYCAT_SHARED_PREFERENCE. There,
 * "<name>_IMAGES_ORIGINAL" holds the page URIs joined by commas and "<name>_IS_BNW_APPLIED" holds
 * the black-and-white flag.
 */
package rallelin.copycatscanshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.preview.ItemTouchHelperCallback;
import app.adapters.GalleryAdapter;
import app.sharedviewmodel.SharedViewModel;
import app.utils.FileUtils;

import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rallelin.copycatscanshare.v2.CreateDocumentActivity;
import rallelin.copycatscanshare.v2.data.DocumentStateModel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Naming a new document, the edit-document screen, black-and-white mode, leaving. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    /**
     * Camera permission is granted before the activity starts. The cast selects the Parcelable
     * overload of putExtra, matching how DraftsTest reads "documentState" back with
     * getParcelableExtra. A null state means a new, unnamed document.
     */
    static ActivityController<CreateDocumentActivity> open(DocumentStateModel state) {
        TestSupport.grantCamera();
        Intent intent = new Intent(TestSupport.app(), CreateDocumentActivity.class)
            .putExtra("documentState", (Parcelable) state);
        ActivityController<CreateDocumentActivity> controller =
            Robolectric.buildActivity(CreateDocumentActivity.class, intent).setup();
        // setup has already resumed the activity. Idling runs what was posted to the main looper,
        // so the navigation destination is settled when the controller is returned.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * The false passed to the state matches the black-and-white flag that draft saves, so the
     * opened document and its record agree.
     */
    static CreateDocumentActivity openDraft(String name, int pages) throws IOException {
        List<Uri> uris = DraftsTest.draft(name, pages, false, System.currentTimeMillis());
        return open(new DocumentStateModel(new ArrayList<>(uris), false, name)).get();
    }

    /**
     * The provider is scoped to the activity, so this returns the same SharedViewModel the
     * fragments use. It still does so after controller.recreate, because the view model survives
     * the recreation.
     */
    static SharedViewModel model(CreateDocumentActivity activity) {
        return new ViewModelProvider(activity).get(SharedViewModel.class);
    }

    static NavController nav(CreateDocumentActivity activity) {
        return Navigation.findNavController(activity, R.id.edit_doc_nav_host_fragment);
    }

    static RecyclerView grid(CreateDocumentActivity activity) {
        return activity.findViewById(R.id.gallery_grid);
    }

    /**
     * Waits for the item count and for a bound holder at the last position. Once position pages -
     * 1 is laid out, every lower position can be looked up; for three pages it waits on position
     * 2.
     */
    static void waitForGrid(CreateDocumentActivity activity, int pages) {
        TestSupport.waitUntil(() -> grid(activity).getAdapter().getItemCount() == pages
            && grid(activity).findViewHolderForAdapterPosition(pages - 1) != null);
    }

    @Test
    public void namesANewDocument() {
        // With no state, the activity starts on the naming screen with "untitled" prefilled and
        // the keyboard shown.
        CreateDocumentActivity activity = open(null).get();
        assertEquals(R.id.setDocNameFragment, nav(activity).getCurrentDestination().getId());
        EditText name = activity.findViewById(R.id.docNameEditText);
        assertEquals("untitled", name.getText().toString());
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        name.setText("");
        activity.findViewById(R.id.docNameChangeButton).performClick();
        assertEquals(activity.getString(R.string.not_a_name_error), name.getError().toString());

        // An existing draft folder named "taken" makes that name unavailable.
        FileUtils.getNewDraftDir(activity, "taken", true);
        name.setText("taken");
        activity.findViewById(R.id.docNameChangeButton).performClick();
        assertEquals(activity.getString(R.string.draft_already_exist_for_name), name.getError().toString());

        // The field drops "/", ":" and "*" as the text is set, so "my/trip:*" reads back as
        // "mytrip" before the button is pressed.
        name.setText("my/trip:*");
        assertEquals("mytrip", name.getText().toString());
        activity.findViewById(R.id.docNameChangeButton).performClick();
        // A valid name navigates to the edit screen, stores the name in the view model and hides
        // the keyboard.
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.editDocumentFragment, nav(activity).getCurrentDestination().getId());
        assertEquals("mytrip", model(activity).draftName);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    /** A new document has no pages yet: naming it leaves an earlier "untitled" draft alone. */
    @Test
    public void namingANewDocumentKeepsAnEarlierUntitledDraft() throws IOException {
        // A one-page "untitled" draft already exists when the new document, whose default name is
        // also "untitled", is renamed.
        List<Uri> earlier = DraftsTest.draft("untitled", 1, false, System.currentTimeMillis());
        CreateDocumentActivity activity = open(null).get();
        ((EditText) activity.findViewById(R.id.docNameEditText)).setText("Invoice");
        activity.findViewById(R.id.docNameChangeButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(new File(earlier.get(0).getPath()).exists());
        android.content.SharedPreferences record = activity.getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0);
        assertEquals(earlier.get(0).toString(), record.getString("untitled_IMAGES_ORIGINAL", null));
        // The new document gets an empty folder and a record that is the empty string rather than
        // absent, while the earlier draft's file and record stay as they were.
        assertEquals(0, FileUtils.getDraftDir(activity, "Invoice").list().length);
        assertEquals("", record.getString("Invoice_IMAGES_ORIGINAL", null));
        assertTrue(model(activity).getOriginalImages().isEmpty());
    }

    @Test
    public void renameMovesTheDraftAndRewritesItsPages() throws IOException {
        CreateDocumentActivity activity = openDraft("before", 2);
        SharedViewModel model = model(activity);
        // Renaming moves the folder, so each page URI in the model must now point under
        // /Drafts/after/ and still resolve to a file.
        model.renameDraft("after", activity);
        assertFalse(FileUtils.getDraftDir(activity, "before").exists());
        for (Uri page : model.getOriginalImages()) {
            assertTrue(page.getPath().contains("/Drafts/after/"));
            assertTrue(new File(page.getPath()).exists());
        }
        // The record under the new name lists the same URIs in order; index 1 is compared with the
        // model's second page, and the old key is removed.
        assertEquals(Uri.parse(activity.getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0)
            .getString("after_IMAGES_ORIGINAL", "").split(",")[1]), model.getOriginalImages().get(1));
        assertFalse(activity.getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0).contains("before_IMAGES_ORIGINAL"));
    }

    /** With black-and-white copies, off or on, a rename keeps both lists and records the originals. */
    @Test
    public void renameWithCopiesKeepsBothListsAndRecordsTheOriginals() throws IOException {
        CreateDocumentActivity activity = openDraft("shade", 2);
        SharedViewModel model = model(activity);
        // Turns black-and-white on and waits until both copies exist and the progress bar is off.
        shadowOf(activity).clickMenuItem(R.id.bnw_mode);
        TestSupport.waitUntil(() -> model.getBnwImages().size() == 2 && !model.getProgressBarVisible().getValue());
        // The first pass toggles the mode off before renaming to "tone"; the second toggles it
        // back on before renaming to "hue". The rename is therefore checked in both states.
        for (String name : new String[]{"tone", "hue"}) {
            shadowOf(activity).clickMenuItem(R.id.bnw_mode);
            TestSupport.waitUntil(() -> !model.getProgressBarVisible().getValue());
            model.renameDraft(name, activity);
            for (Uri page : model.getBnwImages()) {
                assertTrue(new File(page.getPath()).exists());
            }
            // The record must equal the model's originals joined by commas, never the copies,
            // whichever mode is on.
            assertEquals(android.text.TextUtils.join(",", model.getOriginalImages()),
                activity.getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0).getString(name + "_IMAGES_ORIGINAL", ""));
        }
    }

    /** A rotation keeps what was done to a reopened draft. */
    @Test
    public void rotationKeepsTheChangesToAReopenedDraft() throws IOException {
        List<Uri> uris = DraftsTest.draft("turn", 2, false, System.currentTimeMillis());
        ActivityController<CreateDocumentActivity> controller = open(new DocumentStateModel(new ArrayList<>(uris), false, "turn"));
        SharedViewModel model = model(controller.get());
        // The first of the two pages is deleted, and the test waits for the view model to reflect
        // it.
        model.deleteImageFileAtPosition(controller.get(), 0);
        TestSupport.waitUntil(() -> model.getOriginalImages().size() == 1 && !model.getProgressBarVisible().getValue());
        // The recreated activity gets the same intent, which still lists both pages. Only
        // uris.get(1) may remain, so the state kept across recreation must win over the intent,
        // and the screen must stay on the edit fragment.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(uris.get(1)), model(controller.get()).getOriginalImages());
        assertEquals(R.id.editDocumentFragment, nav(controller.get()).getCurrentDestination().getId());
    }

    @Test
    public void editDocumentShowsThePagesAndOpensOne() throws IOException {
        CreateDocumentActivity activity = openDraft("pages", 3);
        assertEquals("pages", activity.getSupportActionBar().getTitle().toString());
        waitForGrid(activity, 3);
        View third = grid(activity).findViewHolderForAdapterPosition(2).itemView;
        // The index label is one-based, so adapter position 2 shows "3", while the navigation
        // argument passed on click stays zero-based at 2.
        assertEquals("3", ((TextView) third.findViewById(R.id.imageIndex)).getText().toString());
        third.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.editImagesFragment, nav(activity).getCurrentDestination().getId());
        assertEquals(2, nav(activity).getBackStackEntry(R.id.editImagesFragment).getArguments().getInt("selectedPosition"));
    }

    @Test
    public void dragMovesAPageAndSwipeDeletesOne() throws IOException {
        CreateDocumentActivity activity = openDraft("order", 3);
        waitForGrid(activity, 3);
        SharedViewModel model = model(activity);
        List<Uri> before = new ArrayList<>(model.getOriginalImages());
        RecyclerView grid = grid(activity);
        // The callback is built directly over the grid's adapter, so onMove and onSwiped can be
        // called without simulating touch events.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback((GalleryAdapter) grid.getAdapter());

        // Moving position 0 to 2 removes the first page and inserts it at the end, turning [a, b,
        // c] into [b, c, a] rather than swapping to [c, b, a]. The record is rewritten in the same
        // order.
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), model.getOriginalImages());
        String record = activity.getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0).getString("order_IMAGES_ORIGINAL", "");
        assertTrue(record.startsWith(before.get(1).toString()));

        // Swiping position 0, now page b (before.get(1)), deletes that page's file and drops the
        // grid to two items. The direction argument is 0.
        callback.onSwiped(grid.findViewHolderForAdapterPosition(0), 0);
        TestSupport.waitUntil(() -> model.getOriginalImages().size() == 2);
        assertFalse(new File(before.get(1).getPath()).exists());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void cameraButtonOffersTheGalleryWithTheRemainingCapacity() throws IOException {
        CreateDocumentActivity activity = openDraft("fab", 2);
        View gallery = activity.findViewById(R.id.gallery_fab_layout);
        // The first tap on the camera button only reveals the gallery button, and choosing the
        // gallery hides it again.
        activity.findViewById(R.id.camera_fab).performClick();
        assertEquals(View.VISIBLE, gallery.getVisibility());
        activity.findViewById(R.id.gallery_fab).performClick();
        TestSupport.settle();
        assertEquals(View.GONE, gallery.getVisibility());

        // The gallery opens the image picker for a result, with its configuration passed in the
        // "ImagePickerConfig" extra.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        f.f.a.i.b config = picker.getParcelableExtra("ImagePickerConfig");
        assertEquals(98, config.q);

        // The first tap reveals the gallery button again, and a second tap while it shows
        // navigates to the camera screen.
        activity.findViewById(R.id.camera_fab).performClick();
        activity.findViewById(R.id.camera_fab).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.cameraFragment, nav(activity).getCurrentDestination().getId());
    }

    @Test
    public void blackAndWhiteModeMakesCopiesOfEveryPage() throws IOException {
        CreateDocumentActivity activity = openDraft("bnw", 2);
        SharedViewModel model = model(activity);
        shadowOf(activity).clickMenuItem(R.id.bnw_mode);
        TestSupport.waitUntil(() -> model.getBnwImages().size() == 2 && !model.getProgressBarVisible().getValue());
        for (Uri copy : model.getBnwImages()) {
            assertTrue(new File(copy.getPath()).exists());
            // Each copy is written to the draft's black-and-white folder, not its draft folder,
            // and the current images switch to the copies.
            assertEquals(FileUtils.getBnwDir(activity, "bnw"), new File(copy.getPath()).getParentFile());
        }
        assertEquals(model.getBnwImages(), model.getCurrentImages());
        assertTrue(activity.getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0).getBoolean("bnw_IS_BNW_APPLIED", false));

        // Turning the mode off needs only a looper idle: the current images go back to the
        // originals and the saved flag becomes false.
        shadowOf(activity).clickMenuItem(R.id.bnw_mode);
        shadowOf(getMainLooper()).idle();
        assertEquals(model.getOriginalImages(), model.getCurrentImages());
        assertFalse(activity.getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0).getBoolean("bnw_IS_BNW_APPLIED", true));

        // On again (the copies are there), leave, and reopen from Drafts: it opens in black and white.
        shadowOf(activity).clickMenuItem(R.id.bnw_mode);
        TestSupport.waitUntil(() -> !model.getProgressBarVisible().getValue());
        // Navigating up finishes the screen with the mode on. Reopening the only draft from the
        // list must restore black-and-white mode and rebuild both copies.
        activity.onSupportNavigateUp();
        Intent started = DraftsTest.tapAndWaitForStart(DraftsTest.openDrafts(), 0);
        SharedViewModel reopened = model(Robolectric.buildActivity(CreateDocumentActivity.class, started).setup().get());
        assertTrue(reopened.getBnwMode().getValue());
        TestSupport.waitUntil(() -> reopened.getBnwImages().size() == 2 && !reopened.getProgressBarVisible().getValue());
        assertEquals(reopened.getBnwImages(), reopened.getCurrentImages());
    }

    @Test
    public void leavingWithPagesSaysTheyAreInDrafts() throws IOException {
        List<Uri> uris = DraftsTest.draft("leave", 1, false, System.currentTimeMillis());
        ActivityController<CreateDocumentActivity> controller = open(new DocumentStateModel(new ArrayList<>(uris), false, "leave"));
        CreateDocumentActivity activity = controller.get();
        // Leaving a document that has pages finishes the activity with the slide_in_left enter
        // animation.
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        // The "saved in drafts" toast is checked only after pause, stop and destroy have been
        // driven through the controller.
        controller.pause().stop().destroy();
        assertEquals(activity.getString(R.string.saved_in_drafts), ShadowToast.getTextOfLatestToast());
    }
}
