/*
 * Startup screen that asks for storage permission, fetches a list of TTS entries from the server
 * and downloads the first entry's data into the app directory through a DownloadFragment. After
 * the download succeeds it saves that entry, rebuilds the application's TTS on a worker thread and
 * opens the login screen, with or without working TTS. Network or download failures show a retry
 * button. That button either restarts the existing download fragment or repeats the list fetch.
 * Leaving needs two back presses within MapActivity.BACK_PRESS_DELAY.
 */
package com.jalroza.rawanyol.speed.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.tts.TtsInfo;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.PermissionUtil;
import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.downloader.DownloadFragment;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PrepActivity extends BaseCompatActivity implements View.OnClickListener {
    private static final String TAG = "PrepActivity";
    TextView mTtsMessage;
    View mTtsRetry;
    private View mGrant;
    private File mAppDir;
    /**
     * Created on the first back press and cancelled when it fires or on the second press; the
     * count is 1 only inside that window.
     */
    private Timer mBackPressedTimer;
    private int mBackPressedCount;
    private TtsInfo mTtsInfo;

    public static void start(Context context) {
        Intent intent = new Intent(context, PrepActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base check fails, no views are bound and no permission request is made.
        if (!isOnCreateOk()) {
            return;
        }
        // Directory whose absolute path is handed to DownloadFragment as the download target.
        mAppDir = Util.getInstance(this).checkDir();
        ((TextView) findViewById(R.id.vn)).setText(getString(R.string.app_name) +
                '\n' + AppUtil.getVersionName(this));
        mGrant = findViewById(R.id.grant);
        mTtsMessage = findViewById(R.id.tts_message);
        mTtsRetry = findViewById(R.id.tts_retry);
        mTtsRetry.setOnClickListener(this);
        mGrant.setOnClickListener(this);
        askWritePermission();
    }

    private void askWritePermission() {
        // If permission is refused, the grant button stays visible so a click can call this again;
        // nothing is downloaded until permission is granted.
        PermissionUtil.storagePermissions(this).request((granted, grantedList, deniedList) -> {
            if (granted) {
                mGrant.setVisibility(View.GONE);
                prepareTtsDownloadFragment();
            } else {
                mGrant.setVisibility(View.VISIBLE);
                showToast(getString(R.string.grant_storage_permissions), Toast.LENGTH_LONG);
            }
        });
    }

    private void prepareTtsDownloadFragment() {
        ServerAPI.getDat2(ttsInfos -> {
            // A null list means the request itself failed, and retry can fetch again. An empty
            // list only shows a message, with no retry button.
            if (ttsInfos == null) {
                mTtsMessage.setText(R.string.check_your_network_and_retry);
                mTtsRetry.setVisibility(View.VISIBLE);
                return;
            } else {
                mTtsRetry.setVisibility(View.GONE);
            }
            if (ttsInfos.size() == 0) {
                mTtsMessage.setText("Error: No DATA");
                return;
            }
            // Only the first entry is used. It is kept in a field because prepareTts later stores
            // it as the TTS preference.
            mTtsInfo = ttsInfos.get(0);
            DownloadFragment downloadFragment = DownloadFragment.newInstance(
                    mTtsInfo.downloadInfo, "DAT2", mAppDir.getAbsolutePath());
            downloadFragment.setListener(new DownloadFragment.Listener() {
                @Override
                public void onProgress(float percent, long currentSize, long totalSize) {

                }

                @Override
                public void onFailed(DownloadFragment.Err err, File partFile) {
                    mTtsMessage.setText("Failed: " + err.name());
                    mTtsRetry.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(File file) {
                    prepareTts();
                }
            });
            // The commit runs at once, so the fragment is added before begin() is called on the
            // next line. Allowing state loss lets this run even if the callback arrives after the
            // activity saved its state.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.tts_download_container, downloadFragment)
                    .commitNowAllowingStateLoss();
            downloadFragment.begin();
        });
    }

    /**
     * Called only from a successful download. The TTS rebuild runs off the main thread, and the
     * result is checked back on the UI thread before navigating.
     */
    final void prepareTts() {
        SimpleTts.setPref(this, mTtsInfo);
        mTtsMessage.setText(R.string.preparing_tts);
        new Thread(() -> {
            MyApplication app = MyApplication.getStatic();
            app.unInitTts();
            app.initTTS();
            runOnUiThread(() -> {
                if (app.isTtsInitialized()) {
                    ttsReady();
                } else {
                    ttsFailed();
                }
            });
        }).start();
    }

    private void ttsFailed() {
        showToast(R.string.tts_failed);
        // Failure still goes to login; the only difference from success is the toast.
        goLogin();
    }

    private void goLogin() {
        LoginActivity.startTop(this);
    }

    private void ttsReady() {
        goLogin();
    }

    @Override
    protected boolean shouldLogin() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first press shows a hint and arms a timer. A second press before the timer fires
        // quits through suicide(), and one after it counts as a first press again.
        if (mBackPressedCount == 0) {
            showToast(getString(R.string.press_again_to_quit), Toast.LENGTH_SHORT);
            mBackPressedCount = 1;
            mBackPressedTimer = new Timer();
            mBackPressedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ends the timer's thread; the next first press makes a new timer.
                    mBackPressedTimer.cancel();
                    // Runs on the Timer's own thread, not the UI thread.
                    mBackPressedCount = 0;
                }
            }, MapActivity.BACK_PRESS_DELAY);
        } else {
            if (mBackPressedTimer != null) {
                mBackPressedTimer.cancel();
            }
            suicide();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.grant) {
            askWritePermission();
        } else if (id == R.id.tts_retry) {
            mTtsRetry.setVisibility(View.GONE);
            // A fragment in the container means the list was already fetched, so only the download
            // restarts. Otherwise the list fetch failed and is repeated.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.tts_download_container);
            if (fragment != null) {
                ((DownloadFragment) fragment).begin();
            } else {
                prepareTtsDownloadFragment();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prep;
    }
}
