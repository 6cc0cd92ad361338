/*
 * Drives the Home screen of MainActivity under Robolectric over real files placed in the app's PDF
 * directory. pdf creates a file of a given size and modification time, start grants storage and
 * opens the activity, and row and text read the list's laid-out rows. The tests then cover the
 * list's order and labels, the empty placeholder, starting a new document, opening a file through
 * a chooser, selection with sharing and confirmed deletion, and the About screen's links and up
 * navigation.
 */
package rallelin.copycatscanshare;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import rallelin.copycatscanshare.v2.CreateDocumentActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The created PDFs on the Home screen, opening, selecting, deleting and sharing them; About. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * setLength gives the file its exact size without writing content, and setLastModified fixes
     * the time the list sorts and labels by.
     */
    private static File pdf(String name, long size, long modified) throws IOException {
        File file = new File(FileUtils.getPdfDirectory(TestSupport.app()), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        file.setLastModified(modified);
        return file;
    }

    private static MainActivity start() {
        // Storage is granted before the activity is built, so the Home screen lists files instead
        // of stopping at the permission request.
        TestSupport.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.pdf_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThePdfsNewestFirst() throws IOException {
        // A fixed millisecond timestamp, so the expected label can be formatted from the same
        // value.
        long older = 1_700_000_000_000L;
        pdf("old.pdf", 1_572_864, older);
        pdf("new.pdf", 500, older + 60_000);
        pdf("notes.txt", 100, older);
        MainActivity activity = start();

        assertEquals(View.GONE, activity.findViewById(R.id.no_files_placeholder).getVisibility());
        RecyclerView list = activity.findViewById(R.id.pdf_list);
        // notes.txt is left out because only the .pdf files are counted; new.pdf, 60 seconds
        // newer, comes first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("new.pdf", text(row(activity, 0), R.id.pdf_name));
        // Sizes are shown in megabytes: 500 bytes shows as 0MB, and 1,572,864 bytes, which is 1.5
        // times 1,048,576, shows as 1.5MB.
        assertEquals("0MB", text(row(activity, 0), R.id.pdf_size));
        assertEquals("old.pdf", text(row(activity, 1), R.id.pdf_name));
        assertEquals("1.5MB", text(row(activity, 1), R.id.pdf_size));
        // The date label follows the pattern "MMM dd, HH:mm" in the US locale.
        String date = new SimpleDateFormat("MMM dd, HH:mm", Locale.US).format(new Date(older));
        assertEquals(date, text(row(activity, 1), R.id.pdf_dateModified));
    }

    @Test
    public void placeholderAndFabStartANewDocument() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_files_placeholder).getVisibility());
        // Each of the three views must start CreateDocumentActivity with a "documentState" key
        // that is present but holds null.
        for (int id : new int[]{R.id.fab, R.id.no_files_placeholder_icon, R.id.no_files_placeholder_text}) {
            activity.findViewById(id).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(CreateDocumentActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getExtras().containsKey("documentState"));
            assertNull(started.getExtras().get("documentState"));
        }
    }

    @Test
    public void tapOpensTheViewerChooser() throws IOException {
        pdf("scan.pdf", 10, 1_700_000_000_000L);
        MainActivity activity = start();
        row(activity, 0).performClick();

        // A tap wraps an ACTION_VIEW for application/pdf in a chooser; the data is a content Uri
        // under the app's provider, and read permission is granted through the flag.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("rallelin.copycatscanshare.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void selectedPdfsAreSharedOrDeletedAfterAsking() throws IOException {
        File first = pdf("a.pdf", 10, 1_700_000_000_000L);
        File second = pdf("b.pdf", 10, 1_700_000_100_000L);
        MainActivity activity = start();

        // A long click starts the selection and a plain click adds a second row, so the share must
        // send both files as ACTION_SEND_MULTIPLE.
        row(activity, 0).performLongClick();
        row(activity, 1).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.share_file).performClick();
        shadowOf(getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());

        // Rows are newest first, so row 1 is a.pdf; only that file is deleted afterwards, which
        // means the selection then holds just that row.
        row(activity, 1).performLongClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.delete_file).performClick();
        shadowOf(getMainLooper()).idle();
        // Nothing is deleted until the question is answered.
        assertTrue(first.exists());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(first.exists());
        assertTrue(second.exists());
        RecyclerView list = activity.findViewById(R.id.pdf_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingTheLastPdfShowsThePlaceholder() throws IOException {
        pdf("only.pdf", 10, 1_700_000_000_000L);
        MainActivity activity = start();
        // Deleting the only file empties the list, and the placeholder must become visible again.
        row(activity, 0).performLongClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.delete_file).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_files_placeholder).getVisibility());
    }

    @Test
    public void aboutOpensTheAuthorPageTheStoreAndSharesTheApp() {
        MainActivity activity = start();
        // About lives in an action view, so the test clicks that view rather than the menu item;
        // the toolbar title then becomes the about string.
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem about = menu.findItem(R.id.about_id);
        TextView title = about.getActionView().findViewById(R.id.menu_title);
        assertEquals(activity.getString(R.string.about), title.getText().toString());
        about.getActionView().performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.about), activity.getSupportActionBar().getTitle().toString());

        activity.findViewById(R.id.author).performClick();
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, author.getAction());
        assertNotNull(author.getData());
        activity.findViewById(R.id.rateButton).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // The rate button opens exactly the app_playstore_link string as its Uri.
        assertEquals(activity.getString(R.string.app_playstore_link), rate.getData().toString());

        shadowOf(activity).clickMenuItem(R.id.share_id);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is app_share_text formatted with the store link.
        assertEquals(String.format(activity.getString(R.string.app_share_text), activity.getString(R.string.app_playstore_link)),
            share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upFromAboutGivesHomeItsTitleAndNoUpArrow() {
        MainActivity activity = start();
        shadowOf(activity).getOptionsMenu().findItem(R.id.about_id).getActionView().performClick();
        shadowOf(getMainLooper()).idle();
        // Navigating up from About must restore app_name as the title and clear the
        // DISPLAY_HOME_AS_UP bit.
        activity.onSupportNavigateUp();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
