/*
 * Robolectric tests for the create-PDF flow of CreateDocumentActivity. Each test opens the dialog
 * from the toolbar menu, fills the title field and presses create. It then checks three things:
 * the PDF written under FileUtils.getPdfDirectory, what happens to the draft folder and its
 * "<name>_IMAGES_ORIGINAL" preference record, and the intent handed on to MainActivity. Every test
 * starts from a draft made by DocumentTest.openDraft, and openDialog must run before create,
 * because create reaches the button through the title field's view tree. After a successful
 * create, the tests poll with TestSupport.waitUntil for the started activity instead of idling the
 * looper once.
 */
package rallelin.copycatscanshare;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.utils.FileUtils;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import rallelin.copycatscanshare.v2.CreateDocumentActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating the PDF, the review request, and opening and sharing what was created. */
@RunWith(RobolectricTestRunner.class)
public class CreatePdfTest {

    /**
     * Clicks the create_pdf menu item and idles the main looper so the dialog fragment is
     * committed before it is looked up. The dialog is not in the activity's own fragment manager.
     * It is the child tagged "create_pdf" of the nav host's primary navigation fragment, the
     * current destination. If that tag or nesting changes, one of the lookups returns null and the
     * test fails with a NullPointerException.
     */
    private static EditText openDialog(CreateDocumentActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.create_pdf);
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
            .findFragmentById(R.id.edit_doc_nav_host_fragment).getChildFragmentManager()
            .getPrimaryNavigationFragment().getChildFragmentManager().findFragmentByTag("create_pdf");
        return dialog.getDialog().findViewById(R.id.doc_title_edit_text);
    }

    /**
     * The create button sits in the same dialog view as the title field, so getRootView reaches it
     * without holding a reference to the dialog.
     */
    private static void create(EditText title) {
        title.getRootView().findViewById(R.id.create_button).performClick();
    }

    @Test
    public void createsThePdfAndOffersToOpenAndShareIt() throws Exception {
        // A draft named "report" with two pages, so the title field starts prefilled with the
        // draft's name.
        CreateDocumentActivity activity = DocumentTest.openDraft("report", 2);
        EditText title = openDialog(activity);
        assertEquals("report", title.getText().toString());
        create(title);
        // The one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals. getNextStartedActivity removes the intent it returns, so it
        // must be kept from the call that finds it.
        Intent[] started = new Intent[1];
        TestSupport.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        // The output name is the title plus ".pdf", and both extras must match it, because
        // MainActivity uses them to find the file.
        File pdf = new File(FileUtils.getPdfDirectory(activity), "report.pdf");
        assertEquals(pdf.getAbsolutePath(), started[0].getStringExtra("KEY_PDF_DONE_FILE_PATH"));
        assertEquals("report.pdf", started[0].getStringExtra("KEY_PDF_DONE_FILE_NAME"));
        PdfReader reader = new PdfReader(pdf.getPath());
        // One PDF page per draft page: two images give two pages.
        assertEquals(2, reader.getNumberOfPages());
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Scan & Share"));
        // The discard switch was left off, so the draft's pages are kept.
        reader.close();
        // The discard switch was left off: the draft's pages are kept.
        assertEquals(2, FileUtils.getDraftDir(activity, "report").list().length);

        TestSupport.noStoreApp();
        // MainActivity is built with the exact intent the create flow started, so its
        // KEY_PDF_DONE_FILE_* extras drive the toast and the open-or-share dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        assertEquals("Your document is created successfully", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("report.pdf created successfully", shadowOf(done).getMessage().toString());
        // The positive button opens the file and the negative button shares it. Each started
        // intent carries its target under EXTRA_INTENT, as a chooser does, so the action is read
        // from that inner intent.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** Pages not kept: this document's draft goes, another draft of the title's name stays. */
    @Test
    public void otherTitleLeavesThatDraftAndDropsThisOne() throws Exception {
        // An "invoice" draft with one page exists before the "receipts" document is opened under
        // the same title.
        java.util.List<android.net.Uri> other = DraftsTest.draft("invoice", 1, false, System.currentTimeMillis());
        CreateDocumentActivity activity = DocumentTest.openDraft("receipts", 2);
        EditText title = openDialog(activity);
        // Renaming to "invoice" with the discard switch on must produce a two-page PDF from the
        // receipts pages, not from the one-page invoice draft.
        title.setText("invoice");
        ((androidx.appcompat.widget.SwitchCompat) title.getRootView().findViewById(R.id.discard_doc_switch)).setChecked(true);
        create(title);
        TestSupport.waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
        PdfReader reader = new PdfReader(new File(FileUtils.getPdfDirectory(activity), "invoice.pdf").getPath());
        assertEquals(2, reader.getNumberOfPages());
        reader.close();
        // Mode 0 is Context.MODE_PRIVATE; this is the preference file where drafts are recorded.
        android.content.SharedPreferences record = activity.getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0);
        // The other draft's page file and its record survive untouched, while this document's
        // folder and record are both removed.
        assertTrue(new File(other.get(0).getPath()).exists());
        assertEquals(other.get(0).toString(), record.getString("invoice_IMAGES_ORIGINAL", null));
        assertFalse(FileUtils.getDraftDir(activity, "receipts").exists());
        assertFalse(record.contains("receipts_IMAGES_ORIGINAL"));
    }

    @Test
    public void keptPagesMoveToTheTitlesDraft() throws Exception {
        // Without discarding, creating under a new title moves the pages instead of deleting them.
        CreateDocumentActivity activity = DocumentTest.openDraft("receipts", 2);
        EditText title = openDialog(activity);
        title.setText("kept");
        create(title);
        TestSupport.waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
        assertFalse(FileUtils.getDraftDir(activity, "receipts").exists());
        assertEquals(2, FileUtils.getDraftDir(activity, "kept").list().length);
        // The record holds the page URIs joined by commas, so two pages split into two entries.
        assertEquals(2, activity.getSharedPreferences("COPYCAT_SHARED_PREFERENCE", 0).getString("kept_IMAGES_ORIGINAL", "").split(",").length);
    }

    @Test
    public void emptyTitleAndFolderNamesAreRefused() throws IOException {
        // An empty title is refused at once with a toast, so no waiting is needed before the
        // check.
        CreateDocumentActivity activity = DocumentTest.openDraft("names", 1);
        EditText title = openDialog(activity);
        title.setText("");
        create(title);
        assertEquals(activity.getString(R.string.not_a_name_error), ShadowToast.getTextOfLatestToast());

        // A directory named "folder.pdf" occupies the target path. Creating under "folder" must
        // then set an error on the title field and start nothing.
        new File(FileUtils.getPdfDirectory(activity), "folder.pdf").mkdirs();
        title.setText("folder");
        create(title);
        // Lets pending work finish, so that "nothing was started" is checked after the attempt has
        // completed.
        TestSupport.settle();
        assertNotNull(title.getError());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void existingPdfIsOverwrittenOnlyWhenConfirmed() throws IOException {
        CreateDocumentActivity activity = DocumentTest.openDraft("again", 1);
        File pdf = new File(FileUtils.getPdfDirectory(activity), "again.pdf");
        // A one-byte file stands in place of an earlier PDF with the same name.
        java.nio.file.Files.write(pdf.toPath(), new byte[]{1});
        EditText title = openDialog(activity);
        // The first create only asks. The file keeps its single byte and no activity starts until
        // the dialog's positive button confirms the overwrite.
        create(title);
        TestSupport.settle();
        assertEquals(1, pdf.length());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
        // After confirming, the real PDF is longer than the one-byte placeholder, which shows it
        // was overwritten.
        assertTrue(pdf.length() > 1);
    }

    @Test
    public void missingFileGivesAnErrorInsteadOfTheDialog() {
        TestSupport.grantStorage();
        TestSupport.noStoreApp();
        // The extras name a path that does not exist, so MainActivity shows the
        // something_went_wrong toast instead of the open-or-share dialog.
        Intent intent = new Intent(TestSupport.app(), MainActivity.class)
            .putExtra("KEY_PDF_DONE_FILE_NAME", "gone.pdf").putExtra("KEY_PDF_DONE_FILE_PATH", "/nowhere/gone.pdf");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast().equals(TestSupport.app().getString(R.string.something_went_wrong)));

        // Only the file name is given, with no path extra; this case must end on the same error
        // toast.
        Intent partial = new Intent(TestSupport.app(), MainActivity.class).putExtra("KEY_PDF_DONE_FILE_NAME", "x.pdf");
        Robolectric.buildActivity(MainActivity.class, partial).setup();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }
}
