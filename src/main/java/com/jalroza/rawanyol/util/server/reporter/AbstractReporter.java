/*
 * Batches items for a subclass's report(). Each queue() call cancels the pending timer, adds the
 * item and starts a fresh timer, so items are reported only once no new item has arrived for the
 * chosen Delay. When the timer fires, its thread takes the queued items and hands them to report()
 * as one list.
 */
package com.jalroza.rawanyol.util.server.reporter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractReporter<T> {
    protected ArrayList<T> mQueuedList = new ArrayList<>();
    private Timer mTimer;
    private Delay mDelay;

    public AbstractReporter(Delay delay) {
        mDelay = delay;
    }

    /**
     * Example with SHORT: items queued at 0 ms and 600 ms are reported together at 1600 ms,
     * because the second call cancels the first timer and starts a new one.
     */
    synchronized public void queue(T item) {
        cancel();
        mQueuedList.add(item);
        schedule();
    }

    synchronized public void schedule() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The report gets a copy; copying and clearing take the lock queue() takes, so an
                // item queued meanwhile waits for the next report.
                ArrayList<T> list = new ArrayList<>();
                synchronized (AbstractReporter.this) {
                    list.addAll(mQueuedList);
                    mQueuedList.clear();
                }
                report(list);
            }
        }, mDelay.time);
    }

    public synchronized void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    abstract protected void report(ArrayList<T> list);

    public static enum Delay {
        SHORT(1000),
        LONG(7000),
        LONGER(15000);
        /**
         * Delay in milliseconds, passed straight to Timer.schedule.
         */
        public final int time;

        Delay(int time) {
            this.time = time;
        }
    }
}
