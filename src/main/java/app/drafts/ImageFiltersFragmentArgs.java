/*
 * Holds the position argument received by the image-filters screen, rebuilt from a navigation
 * Bundle by fromBundle. It reads the "selectedPosition" key written by
 * EditImagesToImageFiltersAction, and its equality, hashing and string form rest on that one int.
 */
package app.drafts;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class ImageFiltersFragmentArgs implements NavArgs {
    public final int selectedPosition;

    public ImageFiltersFragmentArgs(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ImageFiltersFragmentArgs() {
        this.selectedPosition = 0;
    }

    /**
     * Method for reading arguments from a bundle.
     */
    public static ImageFiltersFragmentArgs fromBundle(Bundle bundle) {
        // The class loader is set before reading so the Bundle unpacks with this app's classes;
        // passing a null bundle throws here.
        bundle.setClassLoader(ImageFiltersFragmentArgs.class.getClassLoader());
        int selectedPosition;
        // An absent key gives 0 instead of an error, so an empty Bundle selects position 0.
        if (bundle.containsKey("selectedPosition")) {
            selectedPosition = bundle.getInt("selectedPosition");
        } else {
            selectedPosition = 0;
        }
        return new ImageFiltersFragmentArgs(selectedPosition);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ImageFiltersFragmentArgs)) {
            return false;
        }
        ImageFiltersFragmentArgs that = (ImageFiltersFragmentArgs) object;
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
        return "ImageFiltersFragmentArgs(selectedPosition=" + selectedPosition + ")";
    }
}
