package rallelin.copycatscanshare.v2.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.viewpager2.widget.ViewPager2;

import app.review.databinding.AbstractPreviewBinding;
import app.adapters.FilePreviewAdapter;
import app.drafts.CameraBaseFragment;

import rallelin.copycatscanshare.R;

import h.g_2;
import h.k.b.l;
import h.k.c.i;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PreviewFragment extends CameraBaseFragment<AbstractPreviewBinding> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((AbstractPreviewBinding) getBinding()).setFragment(this);

        // Without permissions, files and picturesAdapter stay null and the pager gets no adapter.
        if (hasPermissions()) {
            // listFiles() returns null when the directory is missing or unreadable; an empty
            // directory gives an empty array.
            File[] picturesFiles = this.getOutputDirectory().listFiles();
            this.files = picturesFiles != null ? new h.h.h_2(new ArrayList<>(new h.h.a(picturesFiles, false))) : null;
            if (this.files != null) {
                // Shows or hides the preview actions
                final class ToggleActionsLambda extends i implements h.k.b.a<g_2> {
                    @Override
                    public g_2 a() {
                        Group groupPreviewActions = ((AbstractPreviewBinding) PreviewFragment.this.getBinding()).groupPreviewActions;
                        // 0 is View.VISIBLE and 8 is View.GONE, so each tap flips the actions
                        // between shown and removed from layout.
                        groupPreviewActions.setVisibility(((AbstractPreviewBinding)PreviewFragment.this.getBinding()).groupPreviewActions.getVisibility() == 0 ? 8 : 0);
                        return g_2.a;
                    }

                    public ToggleActionsLambda() {
                        super(0);
                    }
                }
                // The adapter is handed the toggle so the actions can be flipped from the preview
                // pages.
                this.picturesAdapter = new FilePreviewAdapter(this.files, new ToggleActionsLambda());
                ViewPager2 viewPager = ((AbstractPreviewBinding) getBinding()).pagerPhotos;
                viewPager.setAdapter(this.picturesAdapter);
                // Remembers the page that is currently shown
                final class PageChangedLambda extends i implements l<Integer, g_2> {
                    @Override
                    public g_2 g(Integer p1) {
                        int page = p1.intValue();
                        // Kept so other code can tell which file is on screen.
                        PreviewFragment.this.currentPage = page;
                        return g_2.a;
                    }

                    public PageChangedLambda() {
                        super(1);
                    }
                }
                viewPager.g.a.add(new f.g.a.a.a.d_2(new PageChangedLambda()));
            }
        }
    }

    @Override
    public void handleBackPress() {
        d.a.a.a.a.Q(this).f();
    }

    /**
     * Left empty: this screen shows saved files and opens no camera.
     */
    @Override
    public void startCamera() {

    }

    public List<File> files;
    public FilePreviewAdapter picturesAdapter;
    /**
     * Stays 0 until the pager reports a page change.
     */
    public int currentPage;

    public PreviewFragment() {
        // The base class inflates this layout.
        super(R.layout.fragment_preview);
    }

    @Override
    public void V() {
        PreviewFragment.super.V();
    }
}
