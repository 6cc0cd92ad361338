/*
 * ViewPager2 callback that forwards each newly selected page index to a function; scroll and state
 * callbacks keep the superclass's empty behavior.
 */
package app.animation;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PageSelectedListener extends ViewPager2.OnPageChangeCallback {
    @Override
    public void onPageSelected(int position) {
        callback.invoke(Integer.valueOf(position));
    }

    public PageSelectedListener(Function1<Integer, Unit> callback) {
        this.callback = callback;
    }

    public final kotlin.jvm.functions.Function1<Integer, kotlin.Unit> callback;
}
