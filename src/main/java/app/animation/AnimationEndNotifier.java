/*
 * Animator listener that reports the end of an animation to a callback, passing the inverse of the
 * flag given at construction.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AnimationEndNotifier extends AnimatorListenerAdapter {
    public AnimationEndNotifier(Function1<Boolean, Unit> callback, boolean flag) {
        super();
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // With flag true the callback receives false, and with flag false it receives true.
        callback.invoke(Boolean.valueOf(!flag));
    }

    public final kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback;
    public final boolean flag;
}
