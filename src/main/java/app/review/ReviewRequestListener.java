package app.review;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import rallelin.copycatscanshare.MainActivity;

import f.d.a.b.a.e.e_2;
import f.d.a.b.a.e.f_2;
import f.d.a.b.a.g.n;
import f.d.a.b.a.g.r;

import h.k.c.h_2;

/**
 * Handles the review-info task. Every path ends in the PDF-created dialog, either through
 * ReviewFlowCompleteListener or directly in the else branch.
 */
public final class ReviewRequestListener<ResultT> implements f.d.a.b.a.g.a<ReviewInfo> {

    @Override
    public final void a(r<ReviewInfo> task) {
        if (task == null) {
            h_2.f("task");
            throw null;
        }
        // When task.c() is false, no review flow is launched. The toast is cancelled and the
        // dialog is shown straight away.
        if (task.c()) {
            Object result = task.b();
            h_2.b(result, "task.result");
            ReviewInfo reviewInfo = (ReviewInfo) result;
            f_2 reviewManager = this.reviewManager;
            Activity activity = this.activity;
            if (reviewManager == null) {
                throw null;
            }
            f.d.a.b.a.e.c_2 reviewInfoImpl = (f.d.a.b.a.e.c_2) reviewInfo;
            r flowTask;
            // When f is set, no activity is started. A new task is used instead, with e(null)
            // called on it before the completion listener is added.
            if (reviewInfoImpl.f) {
                flowTask = new r();
                flowTask.e(null);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfoImpl.e);
                // Passes the current system UI visibility so the wrapper activity can open with
                // the same window flags.
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                n taskSource = new n<>();
                // The result receiver is built around taskSource. taskSource.a is the task the
                // completion listener waits on.
                intent.putExtra("result_receiver", new e_2(reviewManager.b, taskSource));
                activity.startActivity(intent);
                flowTask = taskSource.a;
            }
            h_2.b(flowTask, "manager.launchReviewFlow(this, reviewInfo)");
            // The completion listener, not this method, shows the dialog on the launched-flow
            // path, so the dialog follows the flow.
            flowTask.a(new ReviewFlowCompleteListener<>(this));
            h_2.b(flowTask, "flow.addOnCompleteListen\u2026leName)\n                }");
        } else {
            Toast toast = this.toast;
            if (toast != null) {
                toast.cancel();
            }
            MainActivity.showPdfCreatedDialog(this.activity, this.filePath, this.fileName);
        }
    }

    public ReviewRequestListener(MainActivity mainActivity, f_2 reviewManager, Toast toast, String filePath, String fileName) {
        this.activity = mainActivity;
        this.reviewManager = reviewManager;
        this.toast = toast;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public final MainActivity activity;

    public final f_2 reviewManager;

    public final Toast toast;

    public final String filePath;

    public final String fileName;
}
