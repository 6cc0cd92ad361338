/*
 * Reports a process's status and message, its result item, and a selected result's action mode
 * callback.
 */
package app.preview;

import app.files.model.FilesListItemData;

public interface ProcessListener {
    void onStatus(boolean status, String message);
    void onResult(final FilesListItemData filesListItemData);
    void onResultSelected(androidx.appcompat.view.ActionMode.Callback result);
}
