/*
 * Shows LogUtil's log and the TTS log kept by CruiseActivity in two TextViews. Every 500 ms it
 * rebuilds each text as a count header followed by one entry per line. Constructing a viewer
 * switches on MeActivity.Dev.LOG and LOG_GUIDE, so recording starts as soon as one exists. onStart
 * and onStop resume and stop the refreshing.
 */
package com.jalroza.rawanyol.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.jalroza.rawanyol.speed.ui.CruiseActivity;
import com.jalroza.rawanyol.speed.ui.MeActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LogViewer {
    public final TextView mLog, mTtsLog;
    private final Activity mActivity;

    private Timer mTimer;

    public LogViewer(Activity activity, @IdRes int logViewerLayoutId, @IdRes int logLayoutId, @IdRes int ttsLogLayoutId) {
        mActivity = activity;
        // An id of 0 means the view is absent: the container is not shown, and the matching
        // TextView stays null and is skipped on every refresh.
        if (logViewerLayoutId != 0) {
            activity.findViewById(logViewerLayoutId).setVisibility(View.VISIBLE);
        }
        mLog = logLayoutId == 0 ? null : (TextView) activity.findViewById(logLayoutId);
        mTtsLog = ttsLogLayoutId == 0 ? null : (TextView) activity.findViewById(ttsLogLayoutId);

        MeActivity.Dev.LOG.isTrue = true;
        MeActivity.Dev.LOG_GUIDE.isTrue = true;

        startTimer();
    }

    public static LogViewer init(Activity activity, @IdRes int logViewerLayoutId, @IdRes int logLayoutId, @IdRes int ttsLogLayoutId) {
        return new LogViewer(activity, logViewerLayoutId, logLayoutId, ttsLogLayoutId);
    }

    public void onStart() {
        startTimer();
    }

    public void onStop() {
        clearTimer();
    }

    private void startTimer() {
        // The constructor already starts the timer, so an onStart right after construction returns
        // here without making a second Timer.
        if (mTimer != null) {
            // already
            return;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, while setText must run on the UI thread.
                mActivity.runOnUiThread(() -> {
                    if (mTtsLog != null) {
                        showTtsLog();
                    }
                    if (mLog != null) {
                        showLog();
                    }
                });
            }
        }, 500, 500);
    }

    private void clearTimer() {
        if (mTimer == null) {
            return;
        }
        mTimer.cancel();
        // A cancelled Timer cannot be scheduled again, so it is dropped and startTimer builds a
        // new one.
        mTimer = null;
    }

    private void showTtsLog() {
        ArrayList<String> list = CruiseActivity.getTtsReversed();
        String text = "TTS " + list.size() + "\n" + TextUtils.join("\n", list);
        mTtsLog.setText(text);
    }

    private void showLog() {
        ArrayList<String> list = LogUtil.getLogReversed();
        String text = "Log " + list.size() + "\n" + TextUtils.join("\n", list);
        mLog.setText(text);
    }
}
