/*
 * A dialog that, after a 3 s wait or at once, plans a route between two fixed points, runs a short
 * route guide and then has the host MapActivity start cruise. The path goes from the schedule to
 * begin and planRoute, whose status messages reach the main-thread handler. Message 8000 leads to
 * goNavi, whose listener moves the progress bar once a second and stops the guide. When the guide
 * ends, timers lead through callStart to startCruise. Timer callbacks check getActivity and
 * mRouteGuideManager, which onDismiss nulls, so late steps are skipped after the dialog closes.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.jalroza.rawanyol.listener.BNDemoNaviListener;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.Font;
import com.jalroza.rawanyol.util.Schedule;
import com.jalroza.rawanyol.util.SimpleBaiduTTS;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Progress climbs 13, 25 and 40 during planning, up to 85 during the guide, then 80 and 90 before
 * cruise starts.
 */
public class CruiseDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Argument key for the flag read into mNow in onCreate.
     */
    private static final String PARAM_NOW = "now";
    public static final String TAG = "CruiseDialogFragment";
    private ProgressBar mProgress;
    private TextView mLog;
    /**
     * Created in onCreateDialog with begin as its task, and destroyed by the stop button or
     * onDismiss.
     */
    private Schedule mAutoRouteSchedule;
    /**
     * When true, route planning starts as soon as the dialog is built instead of after the 3000 ms
     * delay.
     */
    private boolean mNow;
    /**
     * Holds the start-now and stop buttons, which are hidden once planning begins.
     */
    private View mButtons;

    public CruiseDialogFragment() {
    }

    /**
     * The flag goes into the arguments Bundle, so it is still there when the framework recreates
     * the fragment through the empty constructor.
     */
    public static CruiseDialogFragment newInstance(boolean now) {
        Bundle args = new Bundle();
        args.putBoolean(PARAM_NOW, now);
        CruiseDialogFragment dialog = new CruiseDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Shows under TAG, so the dialog can be found again through the activity's fragment manager.
     */
    public static CruiseDialogFragment showFor(AppCompatActivity activity, boolean now) {
        CruiseDialogFragment dialog = newInstance(now);
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    /**
     * Called from timer threads, so the bar update is posted to the UI thread; it is skipped once
     * the fragment has no activity.
     */
    final void progress(int progress) {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> mProgress.setProgress(progress));
    }

    /**
     * Runs on the main thread from the 8000 message and keeps the guide manager in a field that
     * onDismiss clears.
     */
    private void goNavi() {
        Bundle bundle = new Bundle();
        // Full-screen mode off.
        bundle.putBoolean("is_support_full_screen", false);
        mRouteGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        BNGuideConfig config = new BNGuideConfig.Builder().params(bundle).build();
        mRouteGuideManager.onCreate(getActivity(), config);
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(new BNDemoNaviListener() {
            Timer tickTimer;
            int updateCount;

            @Override
            public void onGuideInfoUpdate(BNaviInfo naviInfo) {
                super.onGuideInfoUpdate(naviInfo);

                // The tick timer is created only on the first guide update, and later updates just
                // pass through to super.
                if(tickTimer == null) {
                    tickTimer = new Timer();
                    tickTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Advance progress from 40 towards ~85 over a fixed number of ticks, then stop the guide.
                            int count = 7;
                            updateCount++;
                            // Tick 1 gives 40 + 1 × 6.44 = 46, and tick 7 gives 40 + 45.1 = 85
                            // (truncated to int).
                            progress((int) (40 + updateCount * (45.1 / count)));
                            if(updateCount == count) {
                                tickTimer.cancel();
                                // This is null once the dialog is dismissed, and then the late
                                // tick skips stopNavi, also when that happens before the post runs.
                                Activity activity = getActivity();
                                if (mRouteGuideManager != null && activity != null) {
                                    activity.runOnUiThread(() -> {
                                        if (mRouteGuideManager != null) mRouteGuideManager.stopNavi();
                                    });
                                }
                            }
                        }
                    }, 1000L, 1000L);
                }
            }

            @Override
            public void onNaviGuideEnd() {
                // Waits 3 s and sets 80. The guide is paused and stopped on the UI thread, and
                // cruise starts 3 s after that, unless the dialog was dismissed meanwhile. Each
                // one-shot timer ends its thread when its task runs.
                Timer endTimer = new Timer();
                endTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        endTimer.cancel();
                        Activity activity = getActivity();
                        if(activity == null) return;
                        progress(80);
                        activity.runOnUiThread(() -> {
                            if (mRouteGuideManager == null) return;
                            mRouteGuideManager.onPause();
                            mRouteGuideManager.onStop();
                            Timer startTimer = new Timer();
                            startTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    startTimer.cancel();
                                    callStart();
                                }
                            }, 3000);
                        });
                    }
                }, 3000);
            }
        });
        // Start and resume follow onCreate in the usual lifecycle order; onNaviGuideEnd later
        // pauses and stops the same manager.
        mRouteGuideManager.onStart();
        mRouteGuideManager.onResume();
    }

    /**
     * Runs on a timer thread, so the cruise start is posted to the UI thread. It does nothing once
     * the fragment is detached.
     */
    final void callStart() {
        // Progress is set before the detach check, but it is skipped anyway if the activity is
        // gone.
        progress(90);
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            startCruise();
        });
    }

    /**
     * Cruise voice is set up before the host starts cruise; the cast requires the host to be a
     * MapActivity.
     */
    private void startCruise() {
        initTts();
        ((MapActivity) getActivity()).startCruise();
    }

    /**
     * Shows the message as a toast and also appends it to the log; the cast requires a
     * BaseCompatActivity host.
     */
    private void toast(String msg) {
        BaseCompatActivity activity = (BaseCompatActivity) getActivity();
        activity.runOnUiThread(() -> {
            activity.showToast(msg);
            if(mLog != null) {
                mLog.append(msg + "\n");
            }
        });
    }

    /**
     * Log-only counterpart of toast, usable from any thread.
     */
    private void show(String msg) {
        getActivity().runOnUiThread(() -> {
            if (mLog != null) {
                mLog.append(msg + "\n");
            }
        });
    }

    /**
     * Lets code off the UI thread close the dialog; the dismiss itself runs on the UI thread.
     */
    private void dismissOnUi() {
        getActivity().runOnUiThread(() -> {
            dismiss();
        });
    }

    /**
     * Clears the TTS text listener, logs the failure line after any earlier lines, and closes the
     * dialog.
     */
    private void cruiseFailed() {
        initTts();
        SimpleBaiduTTS.getInstance(getContext()).setTextListener(null);
        show(getString(R.string.cruise_failed));
        dismissOnUi();
    }
    
    // Route planning messages: 1000 start, 1002 success, 1003 failed, 8000 ready to navigate.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    progress(13);
                    break;
                case 1002:
                    progress(25);
                    break;
                case 1003:
                    show(getString(R.string.routing_failed));
                    cruiseFailed();
                    break;
                case 8000:
                    progress(40);
                    goNavi();
                    break;
            }
        }
    };

    /**
     * Written in goNavi and set to null in onDismiss; UI-thread callbacks test it so they make no
     * guide calls after dismissal.
     */
    IBNRouteGuideManager mRouteGuideManager;

    private void initTts() {
        MyApplication.getStatic().initTTS();
    }

    /**
     * If cruise is already running, the dialog just closes. Otherwise TTS is cleared and a
     * two-node route is requested, and its progress comes back through handler.
     */
    private void planRoute() {
        if(BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            dismissOnUi();
            return;
        }
        clearTts();
        ArrayList<BNRoutePlanNode> nodes = new ArrayList<>();
        nodes.add(BDConverter.toBNRoutePlanNode(MapPoint.newDaBaza()));
        nodes.add(BDConverter.toBNRoutePlanNode(MapPoint.newSantunbei()));
        BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(nodes, 1, null, handler);
    }

    private void clearTts() {
        MyApplication.getStatic().clearTts();
    }

    /**
     * mNow stays false when no arguments were set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNow = getArguments().getBoolean(PARAM_NOW);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_cruise, null, false);
        mLog = v.findViewById(R.id.log);
        mButtons = v.findViewById(R.id.buttons);
        mProgress = v.findViewById(R.id.progress);
        v.findViewById(R.id.start_now).setOnClickListener(this);
        v.findViewById(R.id.stop).setOnClickListener(this);
        Font.get(getActivity()).setFontRecursive((ViewGroup) v);
        AlertDialog d = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(v)
                .create();
        // The dialog and the fragment are both made non-cancelable, so only the buttons or the
        // flow itself can close it.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        setCancelable(false);

        // begin is scheduled 3000 ms out, and runNow triggers it at once when mNow is set.
        mAutoRouteSchedule = new Schedule(() -> begin()).scheduleIfIdle(3000L);
        if(mNow) {
            mAutoRouteSchedule.runNow();
        }
        return d;
    }

    /**
     * The buttons are hidden on the UI thread, so they can't be pressed again while planning runs.
     */
    private void begin() {
        getActivity().runOnUiThread(() -> {
            mButtons.setVisibility(View.GONE);
        });
        planRoute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A cruise that is already running is reported and the dialog closes before any planning.
        if(BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            toast(getString(R.string.already_cruising));
            dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the manager makes pending timer posts skip their guide calls, and destroying
        // the schedule stops a delayed begin.
        mRouteGuideManager = null;
        mAutoRouteSchedule.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop :
                // The schedule is destroyed before the host cancels, so a pending begin can't
                // start planning afterwards.
                mAutoRouteSchedule.destroy();
                ((MapActivity) getActivity()).cancelCruise();
                break;

            case R.id.start_now:
                // Starts planning now instead of waiting out the delay, and hides the buttons.
                mAutoRouteSchedule.runNow();
                mButtons.setVisibility(View.GONE);
                break;
        }
    }

}
