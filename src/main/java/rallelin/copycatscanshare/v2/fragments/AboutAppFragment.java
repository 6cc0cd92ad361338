/*
 * Shows the about screen, reports its title to the host and offers links and a share action. The
 * host must implement ProcessListener. onCreateView caches the author text and rate button, and
 * onActivityCreated, which runs after it, attaches click listeners to them, so those fields are
 * filled before use. The share menu item builds a plain-text send intent and offers it through a
 * chooser.
 */
package rallelin.copycatscanshare.v2.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.preview.ProcessListener;

import rallelin.copycatscanshare.R;

public final class AboutAppFragment extends Fragment {
    public TextView authorText;
    public Button rateButton;
    public ProcessListener communicator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so onActivityCreated and the menu code can use communicator without a null
        // check.
        if (context instanceof ProcessListener) {
            this.communicator = (ProcessListener) context;
        } else {
            throw new RuntimeException(context + " must implement InteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ProcessListener processListener = this.communicator;
        String title = getString(R.string.about);
        processListener.onStatus(true, title);

        TextView textView = this.authorText;
        // Action code 0 opens the author link and 1 opens the store page; ActionClickListener
        // switches on these numbers.
        textView.setOnClickListener(new ActionClickListener(0, this));
        Button b = this.rateButton;
        b.setOnClickListener(new ActionClickListener(1, this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.about_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for any other item leaves it to other handlers.
        if (item.getItemId() != R.id.share_id)
            return false;

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String format = getString(R.string.app_share_text);
        // The store link is passed as the argument of the app_share_text format string.
        String shareText = String.format(format, getString(R.string.app_playstore_link));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        startActivity(Intent.createChooser(shareIntent, "Share the App using ..."));
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        View authorView = view.findViewById(R.id.author);
        this.authorText = (TextView) authorView;
        View rateView = view.findViewById(R.id.rateButton);
        this.rateButton = (Button) rateView;
        // Without this call onCreateOptionsMenu is not invoked, so the share item would not
        // appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
