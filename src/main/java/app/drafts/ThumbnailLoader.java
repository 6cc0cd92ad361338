/*
 * Loads an image file into an ImageButton as a circle-cropped thumbnail with Glide. It is wrapped
 * as a Runnable so the load can be posted to run later.
 */
package app.drafts;

import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import rallelin.copycatscanshare.v2.fragments.CameraFragment;

import java.io.File;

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
        // Glide is bound to the fragment's context. requireContext throws if the fragment is no
        // longer attached when run executes.
        RequestManager glide = Glide.with(this.fragment.requireContext());
        File imagePath = this.file;
        // the shared circle-crop options
        glide.load(imagePath).apply(RequestOptions.circleCropTransform()).into(this.thumbnailView);
    }
}
