/*
 * Animator listener that runs a caller-supplied action when an animation starts. The cancel, end
 * and repeat callbacks only check their argument for null.
 */
package app.animation;

import android.animation.Animator;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionOnStartListener implements Animator.AnimatorListener {
    public ActionOnStartListener(ViewGroup container, Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkParameterIsNotNull(animator, "animator");
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The null check comes first, so a null animator throws before the action runs. The action
        // runs on every start, so starting the same animator again runs it again.
        Intrinsics.checkParameterIsNotNull(animator, "animator");
        action.invoke();
    }

    public final Function0<Unit> action;
}
