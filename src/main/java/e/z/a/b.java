package e.z.a;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import e.j.l.k;
import e.j.l.m;
import e.j.l.v;

public class b implements k {
    public final Rect a = new Rect();
    public final ViewPager b;

    public b(ViewPager viewPager2) {
        this.b = viewPager2;
    }

    @Override
    public v a(View view, v windowInsets) {
        // Returns early when g() holds, leaving the children unvisited.
        v windowInsets2 = m.N(view, windowInsets);
        if (windowInsets2.g()) {
            return windowInsets2;
        }
        // The rect is reused across calls instead of allocated each time. It starts from the
        // pager's own values.
        Rect rect = this.a;
        rect.left = windowInsets2.b();
        rect.top = windowInsets2.d();
        rect.right = windowInsets2.c();
        rect.bottom = windowInsets2.a();
        int childCount = this.b.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child gets the same insets, not what an earlier child returned.
            v apply = m.e(this.b.getChildAt(i), windowInsets2);
            // Each side keeps the smallest value seen: left 24 with children reporting 24 and 0
            // ends at 0.
            rect.left = Math.min(apply.b(), rect.left);
            rect.top = Math.min(apply.d(), rect.top);
            rect.right = Math.min(apply.c(), rect.right);
            rect.bottom = Math.min(apply.a(), rect.bottom);
        }
        return windowInsets2.h(rect.left, rect.top, rect.right, rect.bottom);
    }
}
