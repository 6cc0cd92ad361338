/*
 * Finishes closing EditDocumentFragment's floating action menu when an animation ends. If the
 * background layout is gone by then, it also hides the gallery button row and puts the add-photos
 * icon back on the camera button. Only the end callback does anything, and it holds no view
 * references of its own, only the fragment.
 */
package app.drafts;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import rallelin.copycatscanshare.R;
import rallelin.copycatscanshare.v2.fragments.EditDocumentFragment;

import kotlin.jvm.internal.Intrinsics;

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
        // reported as an uninitialized property.
        View fabBgLayout = this.fragment.fabBgLayout;
        if (fabBgLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fabBgLayout");
            throw null;
        }
        // Nothing changes unless the background is GONE. If it is VISIBLE or INVISIBLE when the
        // animation ends, every view is left as it is.
        if (View.GONE == fabBgLayout.getVisibility()) {
            LinearLayout galleryFabLayout = this.fragment.galleryFabLayout;
            if (galleryFabLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("galleryFabLayout");
                throw null;
            }
            // The gallery row is hidden before the icon changes, and both happen only in the GONE
            // case.
            galleryFabLayout.setVisibility(View.GONE);
            FloatingActionButton cameraFab = this.fragment.cameraFab;
            if (cameraFab == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cameraFab");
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
