/*
 * Passes window insets from a ViewPager down to each of its children and reports back the smallest
 * inset any child left on each side.
 */
package e.z.a;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class b implements OnApplyWindowInsetsListener {
    public final Rect a = new Rect();
    public final ViewPager b;

    public b(ViewPager viewPager) {
        this.b = viewPager;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Returns early when the insets are consumed, leaving the children unvisited.
        WindowInsetsCompat windowInsets2 = ViewCompat.onApplyWindowInsets(view, windowInsets);
        if (windowInsets2.isConsumed()) {
            return windowInsets2;
        }
        // Rect a is reused on every call and starts as the pager's own insets, so with no children
        // the insets come back unchanged.
        Rect rect = this.a;
        rect.left = windowInsets2.getSystemWindowInsetLeft();
        rect.top = windowInsets2.getSystemWindowInsetTop();
        rect.right = windowInsets2.getSystemWindowInsetRight();
        rect.bottom = windowInsets2.getSystemWindowInsetBottom();
        int childCount = this.b.getChildCount();
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat apply = ViewCompat.dispatchApplyWindowInsets(this.b.getChildAt(i), windowInsets2);
            // Each side keeps the minimum over all children: if the pager has top 48 and its
            // children return 48 and 0, the returned top is 0.
            rect.left = Math.min(apply.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(apply.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(apply.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(apply.getSystemWindowInsetBottom(), rect.bottom);
        }
        return windowInsets2.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }
}
