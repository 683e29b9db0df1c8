/*
 * Lets the user try out, download and pick one of up to five speech engines listed by the server.
 * On create it requests the engine list. A background thread then checks each entry in turn and
 * fills and shows the matching row: play and choose are enabled when the engine initializes, and a
 * download button is shown when it does not. Downloads run in a DownloadFragment placed in the
 * row's container, and a finished download prepares the engine again. Built engines are cached per
 * row behind the synchronized prepareTts. Choosing a row saves the preference and re-initializes
 * the application's engine on a worker thread.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.tts.TtsInfo;
import com.jalroza.rawanyol.util.LogUtil;
import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.downloader.DownloadFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Try test tts files.
 */
public class TtsActivity extends BaseCompatActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TtsActivity.class));
    }

    /**
     * Ids given at runtime to each row's tagged download container, so each row's fragment can be
     * added and later found by id. The index is the row position, so only five rows can be served.
     */
    private int[] mDownloadContainerIds = new int[] {
            R.id.download_container_1,
            R.id.download_container_2,
            R.id.download_container_3,
            R.id.download_container_4,
            R.id.download_container_5,
    };
    private TextView mMessage;
    private View[] mTtsGroups;
    /**
     * Engines that initialized without error, keyed by row position. Only prepareTts fills it, and
     * both the checker thread and the UI thread read it through that method.
     */
    private HashMap<Integer, SimpleTts> mTtss = new HashMap<>();
    private File mAppDir;
    /**
     * Row whose radio button is checked, or -1 for none. It is written only inside runnables
     * posted to the UI thread.
     */
    private int mChosenPosition = -1;
    /**
     * Stays null until the server list arrives, so no row method may run before prepareTtsOptions
     * succeeds.
     */
    private List<TtsInfo> mTtsInfos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return; // super.onCreate() maybe has finished Activity
        }
        // Directory where downloads are saved and where prepareTts looks for engine files.
        mAppDir = Util.getInstance(this).checkDir();

        getSupportActionBar().setTitle(R.string.tts_file);
        initViews();

        // Runs after initViews because its callback writes to mMessage and to the row views.
        prepareTtsOptions();
    }

    private void initViews() {
        mMessage = findViewById(R.id.message);
        int[] ids = new int[] {
                R.id.tts_1,
                R.id.tts_2,
                R.id.tts_3,
                R.id.tts_4,
                R.id.tts_5,
        };
        mTtsGroups = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            mTtsGroups[i] = findViewById(ids[i]);
            setUpTtsGroup(mTtsGroups[i], i);
        }
    }

    @Override
    boolean shouldBeFullScreen() {
        return false;
    }

    private void setUpTtsGroup(View group, int position) {
        (group.findViewWithTag("download_container")).setId(mDownloadContainerIds[position]);
        assignTagForOnClick(group, R.id.download, position);
        assignTagForOnClick(group, R.id.play, position);
        assignTagForOnClick(group, R.id.choose, position);
    }

    private void assignTagForOnClick(View group, int viewId, int tag) {
        View v = group.findViewById(viewId);
        // Stores the position plus one, and onClick subtracts one. For example, row index 2 gets
        // tag 3.
        v.setTag(tag + 1);
        v.setOnClickListener(this);
    }

    private void prepareTtsOptions() {
        ServerAPI.getDat2(ttsInfos -> {
            // A null list means the request failed.
            if (ttsInfos == null) {
                mMessage.setText(R.string.check_your_network_and_retry);
            } else if (ttsInfos.size() == 0) {
                mMessage.setText("Error: No DATA");
            } else {
                // ready to test now
                mTtsInfos = ttsInfos;

                // Moves the checks off the UI thread, since each check may construct and
                // initialize an engine. UI changes are posted back inside showTtsGroup.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // check one by one
                        for (int i = 0; i < ttsInfos.size(); i++) {
                            showTtsGroup(i);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Called on the checker thread. Availability is computed here with a hidden check, which also
     * caches a successful engine, and then the row is updated on the UI thread.
     */
    private void showTtsGroup(final int i) {
        final View group = mTtsGroups[i];
        final boolean isAvailable = isTtsAvailable(i);
        // update UI
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so mChosenPosition is only written there, matching choose().
                boolean chosen = isTtsChosen(mTtsInfos.get(i));
                if (isAvailable) {
                    setTtsAvailable(i);
                } else {
                    setTtsUnavailable(i);
                }
                ((RadioButton) group.findViewById(R.id.choose)).setChecked(chosen);
                if (chosen) {
                    mChosenPosition = i;
                }
                // A row is revealed only after its name, icon, buttons and check state are filled
                // in.
                group.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean isTtsChosen(TtsInfo ttsInfo) {
        // Compares against the name stored by SimpleTts.setPref. An entry with a null name never
        // counts as chosen.
        return (ttsInfo.name != null && ttsInfo.name.equals(SimpleTts.getPrefName(this)));
    }

    /**
     * An unavailable row hides play, disables choose and offers download.
     */
    private void setTtsUnavailable(final int i) {
        View group = mTtsGroups[i];
        fillTtsOption(i);
        group.findViewById(R.id.play).setVisibility(View.GONE);
        group.findViewById(R.id.choose).setEnabled(false);
        group.findViewById(R.id.download).setVisibility(View.VISIBLE);
    }

    private void setTtsAvailable(final int i) {
        View group = mTtsGroups[i];
        fillTtsOption(i);
        group.findViewById(R.id.play).setVisibility(View.VISIBLE);
        group.findViewById(R.id.choose).setEnabled(true);
        group.findViewById(R.id.download).setVisibility(View.GONE);
    }

    /**
     * An icon value of 1 selects one image and any other value selects the other.
     */
    private void fillTtsOption(int i) {
        ((TextView) mTtsGroups[i].findViewById(R.id.name)).setText(mTtsInfos.get(i).name);
        ((ImageView) mTtsGroups[i].findViewById(R.id.icon)).setImageResource(mTtsInfos.get(i).icon == 1 ? R.mipmap.ar : R.mipmap.ayal);
    }

    private boolean isTtsAvailable(int i) {
        // True for a cached engine or a newly built one. The hidden flag keeps the message view
        // untouched during the bulk check.
        return (prepareTts(i, true) != null);
    }

    private void prepareDownloadFragment(final int i) {
        // The download is saved into mAppDir, which is the same directory prepareTts reads from.
        DownloadFragment downloadFragment = DownloadFragment.newInstance(mTtsInfos.get(i).downloadInfo, "", mAppDir.getAbsolutePath());
        downloadFragment.setListener(new DownloadFragment.Listener() {
            @Override
            public void onFailed(DownloadFragment.Err err, File file) {
                // Re-enables the button that onClick disabled, so the user can retry.
                mTtsGroups[i].findViewById(R.id.download).setEnabled(true);
            }

            @Override
            public void onSuccess(File file) {
                // The non-hidden prepare shows "wait" and then either the error state or an empty
                // message. On success the row switches to play and choose.
                if (prepareTts(i, false) != null) {
                    setTtsAvailable(i);
                }

                mTtsGroups[i].findViewById(R.id.download).setEnabled(true);
            }

            @Override
            public void onProgress(float totalProgressPercentage, long totalRxBytes, long totalSize) {
                // Could do nothing
            }
        });
        // commitNow attaches the fragment to its container before begin() on the next line. It
        // also lets getTtsDownloadFragment find the fragment on later clicks.
        getSupportFragmentManager().beginTransaction().add(mDownloadContainerIds[i], downloadFragment).commitNowAllowingStateLoss();
        downloadFragment.begin();
    }

    /**
     * Returns a cached engine if one exists for this position; otherwise builds and caches a new
     * one only when init reports NO_ERROR. With isHiddenCheck true, nothing is posted to the
     * message view. Synchronized, as the availability thread and the UI thread both call it.
     */
    private synchronized SimpleTts prepareTts(int i, boolean isHiddenCheck) {
        // A cached engine is returned without checking its file again.
        SimpleTts tts = mTtss.get(i);
        if (tts != null) {
            return tts;
        }

        File ttsFile = new File(mAppDir, mTtsInfos.get(i).downloadInfo.name);
        // A file that exists with a size different from the server's is rejected without trying
        // init. For example, an expected 1000 bytes against 600 on disk returns null. A missing
        // file falls through, and init then reports its own state.
        if (ttsFile.isFile() && ttsFile.length() != mTtsInfos.get(i).downloadInfo.size) {
            return null;
        }

        if (!isHiddenCheck) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessage.setText(R.string.wait);
                }
            });
        }
        tts = new SimpleTts(mTtsInfos.get(i).downloadInfo.name, mTtsInfos.get(i).downloadInfo.size);
        tts.init(this);

        if (tts.getState() != Util.Error.NO_ERROR) {
            if (!isHiddenCheck) {
                final SimpleTts finalTts = tts;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the row index and the error state's enum name, such as "#2: "
                        // followed by that name.
                        mMessage.setText("#" + i + ": " + finalTts.getState().name());
                    }
                });
            }

            return null;
        } else {
            // Only engines that initialized cleanly are cached, so a failed row is built again on
            // its next call.
            mTtss.put(i, tts);
            if (!isHiddenCheck) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMessage.setText("");
                        setTtsAvailable(i);
                    }
                });
            }

            return tts;
        }
    }
    
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Recovers the row position from the tag set in assignTagForOnClick.
        int ttsPosition = Util.parseInt(view.getTag() + "") - 1;

        if (viewId == R.id.download) {
            mMessage.setText("");
            // Stays disabled until the download listener re-enables it.
            view.setEnabled(false);

            // A fragment already in the row's container from an earlier click is restarted, rather
            // than adding a second one.
            DownloadFragment downloadFragment = getTtsDownloadFragment(ttsPosition);
            if (downloadFragment == null) {
                prepareDownloadFragment(ttsPosition);
            } else {
                downloadFragment.begin();
            }
        } else if (viewId == R.id.play) {
            play(ttsPosition);
        } else if (viewId == R.id.choose) {
            choose(ttsPosition);
        }
    }

    private void choose(final int i) {
        // Clicking the current choice does nothing.
        if (i == mChosenPosition) {
            return;
        }

        mMessage.setText(R.string.wait);
        final MyApplication myApplication = MyApplication.getStatic();
        // The current application engine is released, and the new preference is saved before the
        // worker calls initTTS.
        myApplication.unInitTts();

        SimpleTts.setPref(this, mTtsInfos.get(i));
        // initTTS runs off the UI thread. Its outcome is read on the UI thread through
        // isTtsInitialized.
        new Thread(new Runnable() {
            @Override
            public void run() {
                myApplication.initTTS();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (myApplication.isTtsInitialized()) {
                            mMessage.setText("");
                            // Unchecks the previous row before checking the new one, so only one
                            // radio button stays checked.
                            if (mChosenPosition > -1) {
                                ((RadioButton) mTtsGroups[mChosenPosition].findViewById(R.id.choose)).setChecked(false);
                            }
                            ((RadioButton) mTtsGroups[i].findViewById(R.id.choose)).setChecked(true);
                            mChosenPosition = i;
                        } else {
                            // mChosenPosition stays unchanged, so the earlier selection remains recorded
                            // while the new button is unchecked. The preference set above is not
                            // restored.
                            mMessage.setText(R.string.failed_to_set);
                            ((RadioButton) mTtsGroups[i].findViewById(R.id.choose)).setChecked(false);
                        }
                    }
                });
            }
        }).start();
    }
    
    private void play(int i) {
        // The same fixed sample sentence is spoken for every row.
        String message = "百度导航持续为您服务";
        // May build the engine on the UI thread and report errors in the message view. Nothing
        // plays when it returns null.
        SimpleTts tts = prepareTts(i, false);
        if (tts != null) {
            LogUtil.d("tts play", "#" + i + " play " + message);
            tts.play(message);
        }
    }

    private DownloadFragment getTtsDownloadFragment(int i) {
        // A negative position returns null without touching the id array.
        return i < 0 ? null : (DownloadFragment) getSupportFragmentManager().findFragmentById(mDownloadContainerIds[i]);
    }
}
