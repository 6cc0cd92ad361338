/*
 * Runs when the in-app review flow started by ReviewRequestListener ends: it cancels that
 * listener's toast, if there is one, and then shows the PDF dialog with the listener's activity,
 * file path and file name.
 */
package app.review;

import android.widget.Toast;

import rallelin.copycatscanshare.MainActivity;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewFlowCompleteListener<ResultT> implements OnCompleteListener<Void> {

    @Override
    public final void onComplete(Task<Void> task) {
        // A null task ends in a NullPointerException, from the Kotlin check or the throw after it.
        if (task == null) {
            Intrinsics.checkNotNullParameter(task, "it");
            throw null;
        }
        // The task's outcome is never read, so the dialog appears whether the flow succeeded or
        // failed.
        Toast toast = this.reviewRequest.toast;
        if (toast != null) {
            toast.cancel();
        }
        ReviewRequestListener reviewRequest = this.reviewRequest;
        MainActivity.showPdfCreatedDialog(reviewRequest.activity, reviewRequest.filePath, reviewRequest.fileName);
    }

    public ReviewFlowCompleteListener(ReviewRequestListener reviewRequestListener) {
        this.reviewRequest = reviewRequestListener;
    }

    public final ReviewRequestListener reviewRequest;
}
