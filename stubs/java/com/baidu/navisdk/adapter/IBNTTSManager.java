// Stand-in for the Baidu navigation SDK: the TTS manager and the outer TTS player the app hands to it.
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;

public interface IBNTTSManager {
    abstract class IBNOuterTTSPlayerCallback {
        public abstract int playTTSText(String text, String speechId, int type, String extra);

        public abstract int getTTSState();

        public abstract void stopTTS();

        public abstract boolean hasInitialized();

        public int playAudio(String path, IBNTTSPlayerListener.a listener) { return 0; }

        public void pauseTTS() { }

        public void resumeTTS() { }

        public int cancelAudio() { return 0; }

        public void phoneCalling() { }

        public void phoneHangUp() { }

        public int getCurrentVolume() { return 0; }

        public void setTTSVolume(int volume) { }

        public void setEnableTimeOut(boolean enable) { }

        public void initTTSPlayer() { }

        public void releaseTTSPlayer() { }
    }

    void initTTS(IBNOuterTTSPlayerCallback player);
}
