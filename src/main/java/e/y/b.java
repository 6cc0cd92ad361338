/*
 * Writes keyed, length-prefixed entries into an android Parcel and reads them back by key. On the
 * write side, l(key) first closes any open entry through a(). It then records in d where the new
 * entry starts and writes a placeholder size followed by the key; a() later goes back and fills in
 * that size. On the read side, h(key) hops from entry to entry using each stored size. b() makes a
 * nested instance over the same parcel and maps, with two more spaces of indentation in h.
 */
package e.y;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class b extends a {
    public final Parcel e;
    public final SparseIntArray d = new SparseIntArray();
    public final int f_4;
    public final int g;
    /**
     * Key of the entry still being written, or -1 when none is open, in which case a() does
     * nothing.
     */
    public int i = -1;
    public final String h;
    public int j;
    public int k;

    public b(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public b(Parcel p, int start, int end, String ind, ArrayMap<String, Method> r, ArrayMap<String, Method> w, ArrayMap<String, Class> cr) {
        super(r, w, cr);
        this.j = 0;
        this.k = -1;
        this.e = p;
        this.f_4 = start;
        this.g = end;
        this.j = start;
        this.h = ind;
    }

    @Override
    public void l(int key) {
        a();
        this.i = key;
        this.d.put(this.i, this.e.dataPosition());
        this.e.writeInt(0);
        this.e.writeInt(key);
    }

    @Override
    public void a() {
        if (this.i >= 0) {
            int start = this.d.get(this.i);
            int end = this.e.dataPosition();
            this.e.setDataPosition(start);
            // The size counts from the start of the size int itself. So start 100 and end 124
            // store 24, and a reader adding 24 to 100 lands on the next entry.
            this.e.writeInt(end - start);
            this.e.setDataPosition(end);
        }
    }

    @Override
    public a b() {
        StringBuilder sb = new StringBuilder();
        Parcel parcel2 = this.e;
        sb.append(this.h);
        sb.append("  ");
        // The nested instance starts at the current parcel position. Its end is this instance's
        // end g while nothing has been read (j still equals f_4), and otherwise the current read
        // offset j.
        return new b(parcel2, parcel2.dataPosition(), this.j == this.f_4 ? this.g : this.j, sb.toString(), this.a_4, this.b, this.c);
    }

    // Walks forward over the entries until the requested key is reached or passed
    @Override
    public boolean h(int key) {
        while (true) {
            int offset = this.j;
            int end = this.g;
            if (offset >= end) {
                return this.k == key;
            }
            if (this.k == key) {
                return true;
            }
            // Keys are compared as decimal strings. So while looking for key 10, a current key of
            // 2 stops the scan, because "2" sorts after "10".
            if (String.valueOf(this.k).compareTo(String.valueOf(key)) > 0) {
                return false;
            }
            this.e.setDataPosition(this.j);
            int size = this.e.readInt();
            this.k = this.e.readInt();
            this.j += size;
        }
    }
}
