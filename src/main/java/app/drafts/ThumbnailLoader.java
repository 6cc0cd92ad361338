package app.drafts;

import android.widget.ImageButton;

import rallelin.copycatscanshare.v2.fragments.CameraFragment;

import java.io.File;

/**
 * Runnable that loads file into thumbnailView with circle-crop options. It reads the context from
 * fragment only when run.
 */
public final class ThumbnailLoader implements Runnable {
    public final ImageButton thumbnailView;
    public final CameraFragment fragment;
    public final File file;

    public ThumbnailLoader(ImageButton thumbnailView, CameraFragment fragment, File file) {
        super();
        this.thumbnailView = thumbnailView;
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void run() {
        f.b.a.i glide = f.b.a.b.d(this.fragment.t0());
        File imagePath = this.file;
        f.b.a.h_2 requestManager = glide.c();
        requestManager.J = imagePath;
        requestManager.M = true;
        // build the shared circle-crop options once
        if (f.b.a.q.f_2.E == null) {
            f.b.a.q.f_2 circleCrop = new f.b.a.q.f_2().q(f.b.a.m.w.c.m.b, new f.b.a.m.w.c.k());
            circleCrop.b();
            f.b.a.q.f_2.E = circleCrop;
        }
        requestManager.a(f.b.a.q.f_2.E).w(this.thumbnailView);
    }
}
