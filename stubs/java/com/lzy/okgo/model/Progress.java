// Replacement for OkGo (com.lzy.okgo): transfer progress (bytes so far, total, fraction 0..1).
package com.lzy.okgo.model;

public class Progress {
    /** Minimum time between two progress reports through an Action. */
    public static final long REFRESH_MS = 300;

    public float fraction;
    public long currentSize;
    /** -1 when unknown. */
    public long totalSize = -1;
    private long lastRefreshTime;

    public interface Action {
        void call(Progress progress);
    }

    /**
     * Adds writeSize to currentSize, updates fraction when the total is known, and calls action
     * (if any) at most every REFRESH_MS and when the total is reached.
     */
    public static Progress changeProgress(Progress progress, long writeSize, Action action) {
        progress.currentSize += writeSize;
        if (progress.totalSize > 0) progress.fraction = progress.currentSize * 1.0f / progress.totalSize;
        long now = System.nanoTime() / 1000000;
        if (action != null && (now - progress.lastRefreshTime >= REFRESH_MS || progress.currentSize == progress.totalSize)) {
            progress.lastRefreshTime = now;
            action.call(progress);
        }
        return progress;
    }
}
