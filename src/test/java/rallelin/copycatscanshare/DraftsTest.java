/*
 * Robolectric tests for MainActivity's drafts list, opened through the action view of the
 * drafts_id menu item. They cover list order, the empty placeholder, reopening a draft into
 * CreateDocumentActivity, the dialog shown when the recorded pages do not match the disk, and
 * deleting drafts. draft is the fixture shared by all three test classes. It makes a draft folder,
 * writes pictures into it, records their URIs and the black-and-white flag through FileUtils, and
 * finally sets the folder's modification time. tapAndWaitForStart taps a row and returns the
 * started intent, or null when a dialog appeared instead.
 */
package rallelin.copycatscanshare;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.sharedviewmodel.SharedViewModel;
import app.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drafts list, reopening a draft (with the conflict dialog) and deleting drafts. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    /** A draft folder with its pages; the record lists recordedPages of them, or none. */
    static List<Uri> draft(String name, int pages, boolean bnw, long modified) throws IOException {
        // Pages are named page0.jpeg, page1.jpeg and so on, each a 60 by 80 picture written by
        // TestSupport.picture.
        File dir = FileUtils.getNewDraftDir(TestSupport.app(), name, true);
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            uris.add(Uri.fromFile(TestSupport.picture(new File(dir, "page" + i + ".jpeg"), 60, 80)));
        }
        FileUtils.saveDraft(TestSupport.app(), name, uris);
        FileUtils.saveBnwState(TestSupport.app(), name, bnw);
        // The modification time is set last, because writing files into the folder would otherwise
        // change it. The list's newest-first order depends on this value.
        dir.setLastModified(modified);
        return uris;
    }

    static MainActivity openDrafts() {
        return draftsScreen().get();
    }

    /**
     * Storage permission is granted before MainActivity starts. The drafts view opens through the
     * menu item's action view, not a plain menu click, and the looper is idled so the list is
     * bound.
     */
    private static ActivityController<MainActivity> draftsScreen() {
        TestSupport.grantStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).getOptionsMenu().findItem(R.id.drafts_id).getActionView().performClick();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.pdf_list);
    }

    private static View row(MainActivity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Waits for either a started activity or an alert dialog. It returns null in the dialog case,
     * which changedDraftAsksThenContinuesWithThePagesOnDisk asserts.
     */
    static Intent tapAndWaitForStart(MainActivity activity, int position) {
        row(activity, position).performClick();
        Intent[] started = new Intent[1];
        TestSupport.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
            || ShadowAlertDialog.getLatestAlertDialog() != null);
        return started[0];
    }

    @Test
    public void listsDraftsNewestFirst() throws IOException {
        // The second draft's time is 500 seconds later, so "newer" must come first.
        draft("older", 1, false, 1_700_000_000_000L);
        draft("newer", 2, false, 1_700_000_500_000L);
        MainActivity activity = openDrafts();
        assertEquals(activity.getString(R.string.drafts), activity.getSupportActionBar().getTitle().toString());
        assertEquals(2, list(activity).getAdapter().getItemCount());
        View first = row(activity, 0);
        assertEquals("newer", ((TextView) first.findViewById(R.id.pdf_name)).getText().toString());
        // A draft of two small pictures shows its size as "0MB", with a folder icon.
        assertEquals("0MB", ((TextView) first.findViewById(R.id.pdf_size)).getText().toString());
        assertEquals(R.drawable.ic_folder_dark,
            shadowOf(((ImageView) first.findViewById(R.id.pdf_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noDraftsShowsThePlaceholderThatStartsANewDocument() {
        MainActivity activity = openDrafts();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_files_placeholder).getVisibility());
        // With no drafts, the placeholder shows and the button starts a new
        // CreateDocumentActivity.
        activity.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateDocumentActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void reopensADraftOnTheEditDocumentScreen() throws IOException {
        List<Uri> pages = draft("trip", 2, true, 1_700_000_000_000L);
        File cache = FileUtils.getBnwDir(TestSupport.app(), "trip");
        // A stale picture in the draft's black-and-white folder is used to check that reopening
        // clears that cache.
        TestSupport.picture(new File(cache, "old.jpeg"), 10, 10);
        MainActivity activity = openDrafts();

        Intent started = tapAndWaitForStart(activity, 0);
        DocumentStateModel state = started.getParcelableExtra("documentState");
        // The started state must equal the recorded pages, the black-and-white flag and the
        // draft's name.
        assertEquals(new DocumentStateModel(new ArrayList<>(pages), true, "trip"), state);
        // The draft's cache of black-and-white copies is cleared when it is reopened.
        assertFalse(new File(cache, "old.jpeg").exists());

        // A reopened draft skips the naming screen and lands on the edit fragment, with its pages,
        // name and mode loaded into the view model.
        CreateDocumentActivity document = Robolectric.buildActivity(CreateDocumentActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.editDocumentFragment,
            Navigation.findNavController(document, R.id.edit_doc_nav_host_fragment).getCurrentDestination().getId());
        SharedViewModel model = new androidx.lifecycle.ViewModelProvider(document).get(SharedViewModel.class);
        assertEquals(pages, model.getOriginalImages());
        assertEquals("trip", model.draftName);
        assertTrue(model.getBnwMode().getValue());
        // The copies are made on other threads: they finish here, not in the next test's folders.
        TestSupport.waitUntil(() -> model.getBnwImages().size() == 2 && !model.getProgressBarVisible().getValue());
    }

    @Test
    public void changedDraftAsksThenContinuesWithThePagesOnDisk() throws IOException {
        List<Uri> pages = draft("notes", 2, false, 1_700_000_000_000L);
        // Deleting one page file makes the record disagree with the disk, so the tap shows a
        // dialog instead of starting anything.
        new File(pages.get(1).getPath()).delete();
        MainActivity activity = openDrafts();

        assertEquals(null, tapAndWaitForStart(activity, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button continues with only the pages still on disk, here the first one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        DocumentStateModel state = started.getParcelableExtra("documentState");
        assertEquals(Arrays.asList(pages.get(0)), state.getOriginalImages());
    }

    @Test
    public void changedDraftCanBeDiscarded() throws IOException {
        // A record that names a page missing from disk goes to the dialog, as does no record.
        draft("lost", 1, false, 1_700_000_000_000L);
        // The record is overwritten with a single page path that does not exist.
        FileUtils.saveDraft(TestSupport.app(), "lost", Arrays.asList(Uri.fromFile(new File("/nowhere/page.jpeg"))));
        MainActivity activity = openDrafts();

        tapAndWaitForStart(activity, 0);
        // The negative button discards the draft: its folder is deleted, the list empties and a
        // toast names the draft.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> list(activity).getAdapter().getItemCount() == 0);
        assertFalse(FileUtils.getDraftDir(TestSupport.app(), "lost").exists());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("lost is deleted"));
    }

    /** Back on the list after its drafts went elsewhere, no row is left. */
    @Test
    public void resumedListDropsTheRowsOfDraftsThatWent() throws IOException {
        draft("gone", 1, false, 1_700_000_000_000L);
        ActivityController<MainActivity> controller = draftsScreen();
        MainActivity activity = controller.get();
        assertEquals(1, list(activity).getChildCount());

        // The draft is deleted behind the list's back; pausing and resuming must drop its row and
        // show the placeholder.
        FileUtils.deleteDraft("gone", activity);
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list(activity).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_files_placeholder).getVisibility());
    }

    @Test
    public void selectedDraftsAreDeletedAfterAsking() throws IOException {
        draft("one", 1, false, 1_700_000_000_000L);
        draft("two", 1, false, 1_700_000_500_000L);
        MainActivity activity = openDrafts();

        // A long click selects the first row and a plain click then adds the second, so both
        // drafts are selected.
        row(activity, 0).performLongClick();
        row(activity, 1).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.delete_directory).performClick();
        shadowOf(getMainLooper()).idle();
        // The delete button only asks, so the draft still exists until the dialog's positive
        // button is pressed.
        assertTrue(FileUtils.getDraftDir(TestSupport.app(), "one").exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming removes both folders and their preference records, after which the
        // placeholder shows.
        assertFalse(FileUtils.getDraftDir(TestSupport.app(), "one").exists());
        assertFalse(FileUtils.getDraftDir(TestSupport.app(), "two").exists());
        assertNotNull(TestSupport.app().getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0));
        assertFalse(TestSupport.app().getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0).contains("one_IMAGES_ORIGINAL"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_files_placeholder).getVisibility());
    }
}
