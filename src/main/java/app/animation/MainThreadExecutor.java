/*
 * Executor that hands every runnable to a Handler on the main looper, so work submitted from any
 * thread runs later on the UI thread, in posting order.
 */
package app.animation;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class MainThreadExecutor implements Executor {
    public final Handler handler;

    @Override
    public void execute(Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        // Posts even when called on the main thread, so the runnable never runs inline.
        handler.post(runnable);
    }

    public MainThreadExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
    }
}
