/*
 * Handles the two link taps of the about screen. It picks its behaviour from an action code and
 * expects an AboutAppFragment as its target.
 */
package rallelin.copycatscanshare.v2.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import rallelin.copycatscanshare.R;

public final class ActionClickListener implements View.OnClickListener {
    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    public final int action;
    public final Object target;


    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                Fragment frag = ((AboutAppFragment)this.target);
                Intent next_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.author-profile.example/"));
                frag.startActivity(next_intent);
                return;
            case 1:
                Fragment frag2 = (AboutAppFragment)this.target;
                // The store link string is used as its own format pattern, with itself as the
                // argument, and the result is parsed as the URI to view.
                Uri app_url = Uri.parse(String.format(
                        frag2.getString(R.string.app_playstore_link),
                        ((AboutAppFragment)this.target).getString(R.string.app_playstore_link)));
                frag2.startActivity(new Intent(Intent.ACTION_VIEW, app_url));
                return;
            default:
                // Any action other than 0 or 1 ends in a NullPointerException.
                throw null;
        }
    }
}
