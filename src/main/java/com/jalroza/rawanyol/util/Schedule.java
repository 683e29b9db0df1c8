/*
 * Runs one Runnable after a delay on a java.util.Timer background thread, with at most one pending
 * timer at a time. scheduleIfIdle ignores the call while a timer is pending, and schedule with
 * stopPrevious restarts the delay. runNow clears the pending timer before running, so the runnable
 * can schedule itself again. After destroy the runnable is dropped and later runs do nothing.
 */
package com.jalroza.rawanyol.util;

import java.util.Timer;
import java.util.TimerTask;

public class Schedule {
    private Timer mTimer;
    private Runnable mRunnable;


    public Schedule(Runnable runnable) {
        mRunnable = runnable;
    }

    public Schedule scheduleIfIdle(long delay) {
        return schedule(delay, false);
    }

    /**
     * Example with delay 500: calls at 0 and 300 with stopPrevious true run once at 800. With
     * false, they run once at 500.
     */
    public synchronized Schedule schedule(long delay, boolean stopPrevious) {
        if (stopPrevious && mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimer != null) return this;

        // Each Timer starts its own thread, and cancel in clearTimer ends it.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runNow();
            }
        }, delay);
        return this;
    }

    /**
     * When the timer fires, this runs on the timer thread, not the caller's thread.
     */
    public void runNow() {
        if (mRunnable == null) return;
        clearTimer();
        mRunnable.run();
    }

    public synchronized void clearTimer() {
        if (mTimer == null) return;
        mTimer.cancel();
        mTimer = null;
    }

    public void destroy(){
        clearTimer();
        this.mRunnable = null;
    }
}
