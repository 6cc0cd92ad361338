package e.y;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Base of the keyed-field parcel: it keeps the read, write and class caches that sub-parcels
 * share, and leaves the field layout to the subclass.
 */
public abstract class a {
    public final ArrayMap<String, Method> a_4;
    public final ArrayMap<String, Method> b;
    public final ArrayMap<String, Class> c;

    public a(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        this.a_4 = readCache;
        this.b = writeCache;
        this.c = parcelizerCache;
    }

    /** Closes the field being written. */
    public abstract void a();

    /** A parcel over the rest of this one, sharing its caches. */
    public abstract a b();

    /** Moves to the field with this key; true when it is there. */
    public abstract boolean h(int key);

    /** Opens a field with this key for writing. */
    public abstract void l(int key);
}
