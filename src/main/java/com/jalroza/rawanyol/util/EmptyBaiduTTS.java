/*
 * A process-wide TTS callback for the Baidu navigation SDK that speaks nothing. playTTSText only
 * records the text, speech id, type and extra for the in-app guide log while
 * MeActivity.Dev.LOG_GUIDE is on, and then reports 0.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;

import com.baidu.navisdk.adapter.IBNTTSManager;
import com.jalroza.rawanyol.speed.ui.CruiseActivity;
import com.jalroza.rawanyol.speed.ui.MeActivity;

public class EmptyBaiduTTS extends IBNTTSManager.IBNOuterTTSPlayerCallback {
    private static final String TAG = "EmptyBaiduTTS";

    private static EmptyBaiduTTS sThis;
    private static Context mAppContext;

    /**
     * Never reassigned in this class, so getTTSState returns 0 and hasInitialized returns false.
     */
    private int mState = 0;

    public static EmptyBaiduTTS getInstance(Context appContext) {
        if (sThis != null) {
            return sThis;
        }
        EmptyBaiduTTS tts = new EmptyBaiduTTS();
        // The first caller's context is kept; later calls return the existing instance and ignore
        // their argument.
        mAppContext = appContext;
        tts.initTTSPlayer();
        sThis = tts;
        return sThis;
    }


    @Override
    public void stopTTS() {
    }

    @Override
    public int getTTSState() {
        return mState;
    }

    @Override
    public int playTTSText(String text, String speechId, int type, String extra) {
        log("[Empty play] " + text + ", s1:" + speechId + ", i:" + type + ", s2:" + extra);

        return 0;
    }

    private void log(String text) {
        if (MeActivity.Dev.LOG_GUIDE.isTrue) {
            CruiseActivity.addTts(text);
        }
    }

    @Override
    public boolean hasInitialized() {
        return mState != 0 && mState != 4;
    }
}
