/*
 * Shows the files saved in the output directory as swipeable pages once permissions are granted. A
 * tap on a page, routed through FilePreviewAdapter's callback, toggles the preview action group. A
 * page-change callback keeps currentPage in step with the pager, and back navigates up the
 * navigation graph.
 */
package rallelin.copycatscanshare.v2.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import app.review.databinding.AbstractPreviewBinding;
import app.adapters.FilePreviewAdapter;
import app.animation.PageSelectedListener;
import app.drafts.CameraBaseFragment;

import rallelin.copycatscanshare.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PreviewFragment extends CameraBaseFragment<AbstractPreviewBinding> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((AbstractPreviewBinding) getBinding()).setFragment(this);

        if (hasPermissions()) {
            // listFiles returns null when the directory is missing or cannot be read; files then
            // stays null and no adapter is set.
            File[] picturesFiles = this.getOutputDirectory().listFiles();
            // Copied into an ArrayList so the list can grow or shrink, unlike the fixed-size
            // Arrays.asList view.
            this.files = picturesFiles != null ? new ArrayList<>(Arrays.asList(picturesFiles)) : null;
            if (this.files != null) {
                // Shows or hides the preview actions
                final class ToggleActionsLambda extends Lambda<Unit> implements Function0<Unit> {
                    @Override
                    public Unit invoke() {
                        Group groupPreviewActions = ((AbstractPreviewBinding) PreviewFragment.this.getBinding()).groupPreviewActions;
                        // Visible becomes gone, and any other state, gone or invisible, becomes
                        // visible, so each tap flips the group.
                        groupPreviewActions.setVisibility(groupPreviewActions.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        return Unit.INSTANCE;
                    }

                    public ToggleActionsLambda() {
                        // The number passed to Lambda is the arity: 0 here, 1 for the page
                        // callback.
                        super(0);
                    }
                }
                this.picturesAdapter = new FilePreviewAdapter(this.files, new ToggleActionsLambda());
                ViewPager2 viewPager = ((AbstractPreviewBinding) getBinding()).pagerPhotos;
                viewPager.setAdapter(this.picturesAdapter);
                // Remembers the page that is currently shown
                final class PageChangedLambda extends Lambda<Unit> implements Function1<Integer, Unit> {
                    @Override
                    public Unit invoke(Integer p1) {
                        int page = p1.intValue();
                        PreviewFragment.this.currentPage = page;
                        return Unit.INSTANCE;
                    }

                    public PageChangedLambda() {
                        super(1);
                    }
                }
                viewPager.registerOnPageChangeCallback(new PageSelectedListener(new PageChangedLambda()));
            }
        }
    }

    @Override
    public void handleBackPress() {
        NavHostFragment.findNavController(this).navigateUp();
    }

    @Override
    public void startCamera() {

    }

    public List<File> files;
    public FilePreviewAdapter picturesAdapter;
    /**
     * Stays 0 until the pager reports a page, and is never updated when permissions are missing.
     */
    public int currentPage;

    public PreviewFragment() {
        // The base class receives the layout to inflate.
        super(R.layout.fragment_preview);
    }

    @Override
    public void onDestroyView() {
        PreviewFragment.super.onDestroyView();
    }
}
