package app.utils;

import f.e.b.g0;
import f.e.b.h0;
import f.e.b.i0;
import f.e.b.n;
import f.e.b.w0.c3;
import f.e.b.w0.j2;
import f.e.b.w0.p0;

/**
 * Only j draws anything; every other page callback is left empty.
 */
public final class WatermarkPageEvent implements j2 {

    public final n headerFont;
    {
        headerFont = new n(n.a.UNDEFINED, 12f, 2, null);
    }


    // Draws the text line centred between the page margins
    @Override
    public void j(c3 writer, f.e.b.j document) {
        p0 cb = writer.C();


        h0 header = new h0(Float.NaN, "created using CopyCat : Scan & Share", headerFont);

        // The x value is (h.g - j - (h.e + i)) / 2 + i. With h.g = 595, h.e = 0 and i = j = 36 it
        // gives 297.5. The y value sits 30 units below h.f_4 + l.
        f.e.b.w0.k.q(
                cb,
                1,
                header,
                (document.h.g - document.j - (document.h.e + document.i)) / 2 + document.i,
                document.h.f_4 + document.l -30,
                0
        );
    }

    @Override
    public void a(c3 writer, f.e.b.j document, float position) {

    }

    @Override
    public void b(c3 writer, f.e.b.j document, float position, int depth, g0 title) {

    }

    @Override
    public void c(c3 writer, f.e.b.j document) {

    }

    @Override
    public void d(c3 writer, f.e.b.j document, float position) {

    }

    @Override
    public void e(c3 writer, f.e.b.j document) {

    }

    @Override
    public void f(c3 writer, f.e.b.j document, float position, g0 title) {

    }

    @Override
    public void g(c3 writer, f.e.b.j document, float position) {

    }

    @Override
    public void h(c3 writer, f.e.b.j document) {

    }

    @Override
    public void i(c3 writer, f.e.b.j document, float position) {

    }

    @Override
    public void k(c3 writer, f.e.b.j document, i0 rect, String text) {

    }
}
