/*
 * Handles the result of a request for in-app review info from the Play review library. On success
 * it launches the review flow on the stored activity and passes this listener to a
 * ReviewFlowCompleteListener, which cancels the toast and shows the PDF dialog when the flow ends.
 * On failure it does both at once. Either way the dialog gets the file path and name given to the
 * constructor.
 */
package app.review;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import rallelin.copycatscanshare.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewRequestListener<ResultT> implements OnCompleteListener<ReviewInfo> {

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        // A null task ends in a NullPointerException, either from the Kotlin check or from the
        // throw after it.
        if (task == null) {
            Intrinsics.checkNotNullParameter(task, "task");
            throw null;
        }
        // When the task did not succeed, no review flow is launched. The toast is cancelled and the
        // dialog is shown straight away.
        if (task.isSuccessful()) {
            Object result = task.getResult();
            Intrinsics.checkNotNullExpressionValue(result, "task.result");
            ReviewInfo reviewInfo = (ReviewInfo) result;
            ReviewManager reviewManager = this.reviewManager;
            Activity activity = this.activity;
            // A null reviewManager also ends in a NullPointerException, before any flow is
            // launched.
            if (reviewManager == null) {
                throw null;
            }
            Task<Void> flowTask = reviewManager.launchReviewFlow(activity, reviewInfo);
            Intrinsics.checkNotNullExpressionValue(flowTask, "manager.launchReviewFlow(this, reviewInfo)");
            flowTask.addOnCompleteListener(new ReviewFlowCompleteListener<>(this));
            Intrinsics.checkNotNullExpressionValue(flowTask, "flow.addOnCompleteListen\u2026leName)\n                }");
        } else {
            // The toast may be null; then only the dialog is shown.
            Toast toast = this.toast;
            if (toast != null) {
                toast.cancel();
            }
            MainActivity.showPdfCreatedDialog(this.activity, this.filePath, this.fileName);
        }
    }

    public ReviewRequestListener(MainActivity mainActivity, ReviewManager reviewManager, Toast toast, String filePath, String fileName) {
        this.activity = mainActivity;
        this.reviewManager = reviewManager;
        this.toast = toast;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public final MainActivity activity;

    public final ReviewManager reviewManager;

    public final Toast toast;

    public final String filePath;

    public final String fileName;
}
