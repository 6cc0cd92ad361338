package app.drafts;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import rallelin.copycatscanshare.R;
import rallelin.copycatscanshare.v2.fragments.EditDocumentFragment;

import h.k.c.h_2;

/**
 * Only onAnimationEnd acts. The other callbacks are intentionally empty.
 */
public final class FabAnimatorListener implements Animator.AnimatorListener {
    public final EditDocumentFragment fragment;

    public FabAnimatorListener(EditDocumentFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Fields are read when the animation ends, not at construction. Each one that is null is
        // passed to h_2.g and the method throws.
        View fabBgLayout = this.fragment.fabBgLayout;
        if (fabBgLayout == null) {
            h_2.g("fabBgLayout");
            throw null;
        }
        // 8 is View.GONE. The gallery button is hidden and the camera icon reset only when the
        // background is already gone, so this finishes a collapse and leaves an expand untouched.
        if (8 == fabBgLayout.getVisibility()) {
            LinearLayout galleryFabLayout = this.fragment.galleryFabLayout;
            if (galleryFabLayout == null) {
                h_2.g("galleryFabLayout");
                throw null;
            }
            galleryFabLayout.setVisibility(8);
            FloatingActionButton cameraFab = this.fragment.cameraFab;
            if (cameraFab == null) {
                h_2.g("cameraFab");
                throw null;
            }
            cameraFab.setImageResource(R.drawable.ic_add_photos);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
