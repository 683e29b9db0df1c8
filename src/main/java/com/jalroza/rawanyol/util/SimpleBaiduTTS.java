/*
 * Acts as the navigation SDK's external TTS player, passing text and audio it receives to a
 * SimpleTts engine chosen from preferences and tracking a small integer state. getInstance creates
 * the player but caches it only after initTTSPlayer succeeds, and releaseTTSPlayer clears that
 * cache. The engine's state listener moves the state to 2 when playback starts and back to 1 when
 * it completes. It also forwards each spoken text with its file rows to the TextListener, if one
 * is set. Stop and the call-related callbacks set the state directly.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.ui.CruiseActivity;
import com.jalroza.rawanyol.speed.ui.MeActivity;
import com.jalroza.rawanyol.tts.FileMap;
import com.jalroza.rawanyol.tts.SimpleTts;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class SimpleBaiduTTS extends IBNTTSManager.IBNOuterTTSPlayerCallback {
    public interface TextListener{
        void onText(String text, List<FileMap.Row> rows);
    }
    private static final String TAG = "SimpleBaiduTTS";
    private static final String RAWANKOZ = "为您探测前方电眼和路况";
    /**
     * Set to 0 initially and after release, 4 when engine init fails, and 1 after init, stop,
     * playback completion or hang-up. It is set to 2 when playback starts or a call begins;
     * hasInitialized is false only for 0 and 4.
     */
    private int mState = 0;
    private static SimpleBaiduTTS sThis;
    /**
     * Static, and overwritten each time getInstance builds a new player, so initTTSPlayer uses the
     * most recently passed context.
     */
    private static Context mAppContext;
    private TextListener mTextListener;
    private SimpleTts mSimpleTts;

    public static SimpleBaiduTTS getInstance(Context ctx) {
        if (sThis != null) {
            return sThis;
        }
        SimpleBaiduTTS tts = new SimpleBaiduTTS();
        mAppContext = ctx;
        tts.initTTSPlayer();
        if (!tts.hasInitialized()) {
            // not cached, so the next call retries initialization
            return tts;
        }
        sThis = tts;
        return sThis;
    }
    public static void clearInstance() {
        sThis = null;
    }

    @Override
    public int playTTSText(String text, String speechId, int type, String extra) {
        // Removes a run of word characters in ASCII or full-width parentheses, in any mix; for
        // example, "A(b1)C" becomes "AC".
        text = removePinyin(text);
        log("[play] " + text + ", s1:" + speechId + ", i:" + type + ", s2:" + extra);
        // Any text containing the first seven characters of RAWANKOZ is replaced by the whole
        // constant; the second log line records only these replacements.
        if(text!=null && text.contains(RAWANKOZ.substring(0,7))){
            log("[play] " + text + ", s1:" + speechId + ", i:" + type + ", s2:" + extra);
            text = RAWANKOZ;
        }
        mSimpleTts.play(text);
        // Returns the state right after handing off the text; it moves to 2 only when the engine
        // calls onPlay.
        return getTTSState();
    }

    public int queueText(String text){
        mSimpleTts.queue(text);
        return getTTSState();
    }

    private String removePinyin(String text) {
        return text == null ? null : text.replaceAll("[(（]\\w+[）)]", "");
    }

    @Override
    public int playAudio(String path, IBNTTSPlayerListener.a listener) {
        log("[playAudio] audioPath:" + path);
        // getFd returns null if the file cannot be opened, and that null is passed on to the
        // engine.
        return playAudio(getFd(path));
    }
    public int playAudio(FileDescriptor fd) {
        mSimpleTts.playAudio(fd);
        return mState;
    }
    private FileInputStream mAudioStream;

    /**
     * Returns null if the file cannot be opened. The stream stays open while its descriptor is in
     * use, until the next call opens another file.
     */
    public FileDescriptor getFd(String path){
        FileDescriptor fd = null;
        try {
            // Closing the previous stream invalidates its descriptor, so audio from an earlier
            // call must be finished. If this close throws, the new file is not opened and null is
            // returned.
            if (mAudioStream != null) mAudioStream.close();
            mAudioStream = new FileInputStream(path);
            fd = mAudioStream.getFD();
        } catch (IOException e) {
        }
        return fd;
    }
    private AssetFileDescriptor mAssetFd;

    /**
     * Returns null if the asset cannot be opened. The asset stays open while its descriptor is in
     * use, until the next call opens another one.
     */
    public FileDescriptor getFdForAsset(String path){
        try {
            // Same order as getFd: the previous asset is closed first, and a failing close returns
            // null without opening the new one.
            if (mAssetFd != null) mAssetFd.close();
            mAssetFd = MyApplication.getStatic().getAssets().openFd(path);
            return mAssetFd.getFileDescriptor();
        } catch (IOException e) {
        }
        return null;
    }

    private void log(String text) {
        // Texts go to the cruise screen only when the developer LOG_GUIDE flag is on.
        if (MeActivity.Dev.LOG_GUIDE.isTrue) CruiseActivity.addTts(text);
    }

    @Override
    public int getTTSState() {
        return mState;
    }

    @Override
    public void stopTTS() {
        mSimpleTts.stop();
        mState = 1;
    }

    @Override
    public void pauseTTS() {
        // Pause stops the engine without changing the state, and resumeTTS has no body, so paused
        // text is not continued.
        mSimpleTts.stop();
    }

    @Override
    public void resumeTTS() {
    }

    @Override
    public int cancelAudio() {
        stopTTS();
        return getTTSState();
    }

    @Override
    public void phoneCalling() {
        stopTTS();
        // Set after stopTTS has set 1, so during a call getTTSState reports 2 until phoneHangUp
        // sets 1.
        mState = 2;
    }

    @Override
    public void phoneHangUp() {
        mState = 1;
    }

    @Override
    public int getCurrentVolume() {
        return mSimpleTts.getVolume();
    }

    @Override
    public void setTTSVolume(int volume) {
        mSimpleTts.setVolume(volume);
    }

    @Override
    public void setEnableTimeOut(boolean enable) {
    }

    public void mute() {
        mSimpleTts.setVolume(0);
    }
    public void unmute(){
        // Sets a fixed volume of 50, not the level in use before mute.
        mSimpleTts.setVolume(50);
    }
    @Override
    public boolean hasInitialized() {
        return mState != 0 && mState != 4;
    }

    public void setTextListener(TextListener listener){
        mTextListener = listener;
    }
    @Override
    public void initTTSPlayer() {
        // Repeated calls return early once the state is neither 0 nor 4. After a failed init (4),
        // a new engine is loaded from preferences and init is tried again.
        if(hasInitialized())return;
        mSimpleTts = SimpleTts.fromPref(mAppContext);
        if(mSimpleTts.init(mAppContext)!= Util.Error.NO_ERROR){
            mState = 4;
            return;
        }
        mState = 1;
        mSimpleTts.setStateListener(new SimpleTts.StateListener() {
            @Override
            public void onText(String text, List<FileMap.Row> rows) {
                // The listener field is read at callback time, so setTextListener works before or
                // after init.
                if(mTextListener!=null)mTextListener.onText(text,rows);
            }

            @Override
            public void onPlay() {
                mState = 2;
            }

            @Override
            public void onPlayCompleted() {
                mState = 1;
            }
        });
    }

    @Override
    public void releaseTTSPlayer() {
        // Stops playback before the engine is released.
        stopTTS();
        mSimpleTts.release();
        // Released: the next init starts the engine again, and getInstance makes a new player.
        mState = 0;
        if (sThis == this) sThis = null;
    }

}
