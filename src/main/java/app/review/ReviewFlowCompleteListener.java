package app.review;

import android.widget.Toast;

import rallelin.copycatscanshare.MainActivity;

import f.d.a.b.a.g.r;

import h.k.c.h_2;

public final class ReviewFlowCompleteListener<ResultT> implements f.d.a.b.a.g.a<Void> {

    /**
     * Shows the PDF-created dialog when the review flow task completes. The toast from the request
     * step is cancelled first so it does not sit over the dialog.
     */
    @Override
    public final void a(r<Void> task) {
        // A null task is rejected by throwing.
        if (task == null) {
            h_2.f("it");
            throw null;
        }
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
