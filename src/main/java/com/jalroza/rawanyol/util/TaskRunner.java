/*
 * Runs a Callable on a thread from a cached pool and delivers its result to a Callback on the main
 * thread through a Handler. A call that throws delivers null instead. After cancel(), results are
 * dropped for tasks still running and for any started later, because no method clears the shared
 * flag.
 */
package com.jalroza.rawanyol.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskRunner {
    private static final String TAG = TaskRunner.class.getSimpleName();
    private final Executor executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean isCanceled;

    public interface Callback<R> {
        void onComplete(R result);
    }

    public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        executor.execute(() -> {
            R result;
            try {
                result = callable.call();
                // The flag is checked only after call() returns, so a canceled task still runs to
                // the end; only its delivery is skipped.
                if (!isCanceled) {
                    handler.post(() -> callback.onComplete(result));
                }
            } catch (Exception e) {
                if (!isCanceled)
                    handler.post(() -> callback.onComplete(null));
            }
        });
    }

    public void cancel() { isCanceled = true; }

}
