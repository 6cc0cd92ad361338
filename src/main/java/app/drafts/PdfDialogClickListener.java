/*
 * Forwards a dialog button press to CreatePdfDialog.createPdfAndNavigate with the title, path and
 * file captured at construction. The pressed button is ignored, so every button given this
 * listener makes the same call.
 */
package app.drafts;

import android.content.DialogInterface;

import rallelin.copycatscanshare.v2.fragments.CreatePdfDialog;

import java.io.File;

public final class PdfDialogClickListener implements DialogInterface.OnClickListener {
    public final CreatePdfDialog dialog;
    public final String title;
    public final String path;
    public final File file;

    public PdfDialogClickListener(CreatePdfDialog dialog, String title, String path, File file) {
        super();
        this.dialog = dialog;
        this.title = title;
        this.path = path;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // this.dialog is the stored CreatePdfDialog, not the DialogInterface parameter of the same
        // name.
        this.dialog.createPdfAndNavigate(this.title, this.path, this.file);
    }
}
