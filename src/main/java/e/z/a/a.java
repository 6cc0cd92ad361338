/*
 * Abstract contract whose subclasses report a count through b() and handle a(ViewGroup, int,
 * Object).
 */
package e.z.a;

import android.database.DataSetObservable;
import android.view.ViewGroup;

public abstract class a {
    public abstract void a(ViewGroup viewGroup, int i, Object obj);

    public abstract int b();

    public a() {
        new DataSetObservable();
    }
}
