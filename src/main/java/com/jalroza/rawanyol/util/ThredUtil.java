/*
 * Runs a Runnable on an activity's UI thread after a delay, using a one-shot Timer whose thread is
 * stopped once the Runnable has been posted.
 */
package com.jalroza.rawanyol.util;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class ThredUtil {
    public static void delayOnUiTread(final Activity activity, final Runnable runnable, final long millis) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                activity.runOnUiThread(runnable);
                timer.cancel();
            }
        }, millis);
    }
}
