/*
 * Animator listener that hides a container view when its animation ends; start, cancel and repeat
 * only null-check the animator.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HideOnEndListener implements Animator.AnimatorListener {
    public HideOnEndListener(ViewGroup container, Function0<Unit> action) {
        this.container = container;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
        // GONE rather than INVISIBLE, so the container also stops taking layout space. Android's
        // Animator also calls onAnimationEnd after a cancel, so a cancelled animation hides it
        // too.
        container.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    public final android.view.ViewGroup container;
}
