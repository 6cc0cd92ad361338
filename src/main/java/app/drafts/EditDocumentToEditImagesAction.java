/*
 * Describes the navigation step to the edit-images screen. It carries one int position, which
 * getArguments writes under the "selectedPosition" key that EditImagesFragmentArgs.fromBundle
 * reads back. Equality, hashing and the string form depend on that position alone.
 */
package app.drafts;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import rallelin.copycatscanshare.R;

/**
 * Navigation action from the edit-document screen to the edit-images screen.
 */
public final class EditDocumentToEditImagesAction implements NavDirections {
    public final int selectedPosition;

    public EditDocumentToEditImagesAction(int selectedPosition_) {
        this.selectedPosition = selectedPosition_;
    }

    /**
     * The no-argument form defaults to position 0, the same value
     * EditImagesFragmentArgs.fromBundle falls back to when the key is missing.
     */
    public EditDocumentToEditImagesAction() {
        this.selectedPosition = 0;
    }

    @Override
    public int getActionId() {
        return R.id.action_editDocumentFragment_to_editImagesFragment;
    }

    @Override
    public Bundle getArguments() {
        // Each call builds a new Bundle, so changing a returned Bundle does not affect later
        // calls.
        Bundle _args = new Bundle();
        _args.putInt("selectedPosition", this.selectedPosition);
        return _args;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof EditDocumentToEditImagesAction)) {
            return false;
        }
        EditDocumentToEditImagesAction that = (EditDocumentToEditImagesAction) object;
        if (this.selectedPosition != that.selectedPosition) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The position itself is the hash, which keeps it consistent with equals comparing only
        // that field.
        return selectedPosition;
    }

    @Override
    public String toString() {
        return "ActionEditDocumentFragmentToEditImagesFragment(selectedPosition=" + selectedPosition + ")";
    }
}
