// Stand-in for the image picker library's config (compiled name f.f.a.i.b), passed to the picker
// in the Intent extra "ImagePickerConfig". Colours are "#rrggbb" or "#aarrggbb" strings: e toolbar,
// f_4 status bar, g toolbar text, h_3 toolbar icons, i done button, j background, k progress. l
// asks for the camera-only mode; m, n, o, p and x are display switches; q is the most images that
// can be picked, with u the message shown when that limit is reached; r, s and t are the done
// button, folder and image titles; v names the folder under Pictures where camera-mode captures
// go (A or C); w is the application label; y the preselected images; z the request code.
package f.f.a.i;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class b implements Parcelable {
    public static final String A = "Camera";
    public static final String C = "Scans";

    public String e;
    public String f_4;
    public String g;
    public String h_3;
    public String i;
    public String j;
    public String k;
    public boolean l;
    public boolean m;
    public boolean n;
    public boolean o;
    public boolean p;
    public int q = Integer.MAX_VALUE;
    public String r;
    public String s;
    public String t;
    public String u;
    public String v = A;
    public String w;
    public boolean x;
    public ArrayList<d_2> y = new ArrayList<>();
    public int z = 100;

    public b() {
    }

    protected b(Parcel in) {
        e = in.readString();
        f_4 = in.readString();
        g = in.readString();
        h_3 = in.readString();
        i = in.readString();
        j = in.readString();
        k = in.readString();
        l = in.readInt() != 0;
        m = in.readInt() != 0;
        n = in.readInt() != 0;
        o = in.readInt() != 0;
        p = in.readInt() != 0;
        q = in.readInt();
        r = in.readString();
        s = in.readString();
        t = in.readString();
        u = in.readString();
        v = in.readString();
        w = in.readString();
        x = in.readInt() != 0;
        y = in.createTypedArrayList(d_2.CREATOR);
        if (y == null) {
            y = new ArrayList<>();
        }
        z = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(e);
        dest.writeString(f_4);
        dest.writeString(g);
        dest.writeString(h_3);
        dest.writeString(i);
        dest.writeString(j);
        dest.writeString(k);
        dest.writeInt(l ? 1 : 0);
        dest.writeInt(m ? 1 : 0);
        dest.writeInt(n ? 1 : 0);
        dest.writeInt(o ? 1 : 0);
        dest.writeInt(p ? 1 : 0);
        dest.writeInt(q);
        dest.writeString(r);
        dest.writeString(s);
        dest.writeString(t);
        dest.writeString(u);
        dest.writeString(v);
        dest.writeString(w);
        dest.writeInt(x ? 1 : 0);
        dest.writeTypedList(y);
        dest.writeInt(z);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<b> CREATOR = new Creator<b>() {
        @Override
        public b createFromParcel(Parcel in) {
            return new b(in);
        }

        @Override
        public b[] newArray(int size) {
            return new b[size];
        }
    };
}
