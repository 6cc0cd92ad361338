/*
 * Receives the result of a CameraX still capture started by CameraFragment. On success it launches
 * the store step on a Dispatchers.Default coroutine in the shared view model's scope and returns
 * without waiting for it. It then updates the fragment's thumbnail and shows the fragment's
 * prepared toast.
 */
package app.drafts;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.camera.core.ImageCapture;
import androidx.lifecycle.ViewModelKt;

import app.sharedviewmodel.AddCapturedImage;
import app.sharedviewmodel.SharedViewModel;

import rallelin.copycatscanshare.R;
import rallelin.copycatscanshare.v2.fragments.CameraFragment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.io.File;

/**
 * Capture callback for CameraFragment. onImageSaved(file) stores the saved image and updates the
 * preview. onError
 * reports failure with a short toast and ignores the error code, message and cause.
 */
public final class ImageCaptureCallback implements ImageCapture.OnImageSavedListener {
    public final CameraFragment fragment;
    /**
     * The name is passed unchanged to AddCapturedImage together with the saved file's Uri.
     */
    public final String imageName;

    public ImageCaptureCallback(CameraFragment fragment, String imageName) {
        super();
        this.fragment = fragment;
        this.imageName = imageName;
    }

    @Override
    public void onImageSaved(File file) {
        SharedViewModel sharedViewModel = fragment.getSharedViewModel();
        // The context and Uri are taken on the calling thread before the launch. requireContext
        // throws if the fragment is no longer attached.
        Context appContext = fragment.requireContext();
        Uri imageUri = Uri.fromFile(file);
        // store the captured image from a background coroutine
        BuildersKt.launch(ViewModelKt.getViewModelScope(sharedViewModel), Dispatchers.getDefault(), CoroutineStart.DEFAULT,
            (scope, continuation) -> AddCapturedImage.addCapturedImage(sharedViewModel, appContext, imageUri, imageName, continuation));
        // These calls run right after launch returns, so the thumbnail and toast can appear before
        // the coroutine has stored the image.
        fragment.showThumbnail(file);
        fragment.toast.show();
    }

    @Override
    public void onError(ImageCapture.ImageCaptureError imageCaptureError, String message, Throwable cause) {
        // requireContext throws if the fragment has been detached by the time the error arrives.
        Toast toast = Toast.makeText(fragment.requireContext(),
            fragment.getString(R.string.capture_failed),
            Toast.LENGTH_SHORT);
        toast.show();
    }
}
