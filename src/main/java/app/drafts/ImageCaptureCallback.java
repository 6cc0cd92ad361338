package app.drafts;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import c.a.n0;

import e.d.b.f1;

import app.sharedviewmodel.AddCapturedImage;
import app.sharedviewmodel.SharedViewModel;

import rallelin.copycatscanshare.R;
import rallelin.copycatscanshare.v2.fragments.CameraFragment;

import f.d.a.b.a.c.z;

import java.io.File;

/**
 * Capture callback for CameraFragment. a(file) stores the saved image and updates the preview. b
 * reports failure with a short toast and ignores the error code, message and cause.
 */
public final class ImageCaptureCallback implements f1.p {
    public final CameraFragment fragment;
    public final String imageName;

    public ImageCaptureCallback(CameraFragment fragment, String imageName) {
        super();
        this.fragment = fragment;
        this.imageName = imageName;
    }

    @Override
    public void a(File file) {
        SharedViewModel sharedViewModel = fragment.getSharedViewModel();
        Context appContext = fragment.t0();
        Uri imageUri = Uri.fromFile(file);
        // store the captured image from a background coroutine
        z.b0(d.a.a.a.a.v0(sharedViewModel), n0.a, null,
            new AddCapturedImage(sharedViewModel, appContext, imageUri, imageName, null), 2, null);
        CameraFragment.showThumbnail(fragment, file);
        fragment.toast.show();
    }

    @Override
    public void b(f1.l imageCaptureError, String message, Throwable cause) {
        Toast toast = Toast.makeText(fragment.t0(),
            fragment.C(R.string.capture_failed),
            Toast.LENGTH_SHORT);
        toast.show();
    }
}
