/*
 * Static factories for the navigation directions that leave the home screen.
 */
package rallelin.copycatscanshare.v2.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import app.drafts.HomeToCreateDocumentAction;

import rallelin.copycatscanshare.R;

/**
 * The navigation actions that leave the home screen.
 */
public final class HomeFragmentDirections {
    /**
     * Private, so the class is used only through its static methods.
     */
    private HomeFragmentDirections() {
    }

    /**
     * A new document, with no earlier draft state.
     */
    public static HomeToCreateDocumentAction homeToCreateDocumentAction() {
        // The action receives null as its argument.
        return new HomeToCreateDocumentAction(null);
    }

    /**
     * Action-only directions carry no arguments.
     */
    public static NavDirections actionHomeFragmentToAboutAppFragment() {
        return new ActionOnlyNavDirections(R.id.action_homeFragment_to_aboutAppFragment);
    }

    public static NavDirections actionHomeFragmentToDraftsFragment() {
        return new ActionOnlyNavDirections(R.id.action_homeFragment_to_draftsFragment);
    }
}
