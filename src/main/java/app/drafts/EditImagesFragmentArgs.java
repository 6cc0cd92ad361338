/*
 * Holds the position argument received by the edit-images screen, rebuilt from a navigation Bundle
 * by fromBundle. It reads the "selectedPosition" key written by EditDocumentToEditImagesAction,
 * and its equality and hashing rest on that one int.
 */
package app.drafts;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class EditImagesFragmentArgs implements NavArgs {
    public final int selectedPosition;

    public EditImagesFragmentArgs(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public EditImagesFragmentArgs() {
        this.selectedPosition = 0;
    }

    /**
     * Method for reading arguments from a bundle.
     */
    public static EditImagesFragmentArgs fromBundle(Bundle bundle) {
        // The class loader is set before any read so the Bundle unpacks with this app's classes; a
        // null bundle throws here.
        bundle.setClassLoader(EditImagesFragmentArgs.class.getClassLoader());
        int selectedPosition;
        // A missing key yields 0 rather than an error, so an empty Bundle opens the screen at
        // position 0.
        if (bundle.containsKey("selectedPosition")) {
            selectedPosition = bundle.getInt("selectedPosition");
        } else {
            selectedPosition = 0;
        }
        return new EditImagesFragmentArgs(selectedPosition);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof EditImagesFragmentArgs)) {
            return false;
        }
        EditImagesFragmentArgs that = (EditImagesFragmentArgs) object;
        if (this.selectedPosition != that.selectedPosition) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return selectedPosition;
    }

    @Override
    public String toString() {
        return "EditImagesFragmentArgs(selectedPosition=" + selectedPosition + ")";
    }
}
