// Stand-in for the Baidu navigation SDK: one in-process engine behind all its managers (no real routing,
// guidance or cruise detection here). Init succeeds at once. The TTS manager keeps the player handed to
// initTTS and the engine speaks its prompts through it. routePlanToNavi answers the handler with 1000
// (planning started), 1002 (planned), 8000 (ready to navigate); or 1000, 1003 (failed) when the engine
// is not initialised or fewer than two points are given. The route guide reports a guide update every
// second from onStart until stopNavi, which reports the guide's end. The cruiser reports its start and
// keeps its running state. Callbacks come on the main thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNaviInfo;

import java.util.List;

public class BaiduNaviManagerFactory {
    private static final Engine sEngine = new Engine();

    public static IBaiduNaviManager getBaiduNaviManager() { return sEngine; }

    public static IBNTTSManager getTTSManager() { return sEngine; }

    public static IBNCruiserManager getCruiserManager() { return sEngine; }

    public static IBNRouteGuideManager getRouteGuideManager() { return sEngine; }

    public static Engine getRoutePlanManager() { return sEngine; }

    public static class Engine implements IBaiduNaviManager, IBNTTSManager, IBNCruiserManager, IBNRouteGuideManager {
        private static final String CRUISE_PROMPT = "为您探测前方电子眼和路况";
        private boolean mInited, mCruising, mGuiding;
        private int mGuideRun;
        private IBNOuterTTSPlayerCallback mPlayer;
        private IBNaviListener mNaviListener;

        private static void post(Runnable r, long delayMillis) {
            new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
        }

        private void speak(String text) {
            if (mPlayer != null) mPlayer.playTTSText(text, null, 0, null);
        }

        @Override
        public void init(Context context, String sdcardRootPath, String appFolderName, INaviInitListener listener) {
            listener.initStart();
            listener.onAuthResult(0, null);
            mInited = true;
            listener.initSuccess();
        }

        @Override
        public boolean isInited() { return mInited; }

        @Override
        public void initTTS(IBNOuterTTSPlayerCallback player) { mPlayer = player; }

        public void routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
            handler.sendEmptyMessage(1000);
            if (!mInited || nodes == null || nodes.size() < 2) {
                handler.sendEmptyMessage(1003);
                return;
            }
            handler.sendEmptyMessage(1002);
            handler.sendEmptyMessage(8000);
        }

        @Override
        public void onCreate(Activity activity, BNGuideConfig config) { }

        @Override
        public void setNaviListener(IBNaviListener listener) { mNaviListener = listener; }

        @Override
        public void onStart() {
            if (mGuiding) return;
            mGuiding = true;
            speak("开始导航");
            guideUpdate(++mGuideRun);
        }

        private void guideUpdate(final int run) {
            post(() -> {
                if (!mGuiding || run != mGuideRun) return;
                if (mNaviListener != null) mNaviListener.onGuideInfoUpdate(new BNaviInfo());
                guideUpdate(run);
            }, 1000);
        }

        @Override
        public void onResume() { }

        @Override
        public void onPause() { }

        @Override
        public void onStop() { mGuiding = false; }

        @Override
        public void stopNavi() {
            if (!mGuiding) return;
            mGuiding = false;
            speak("导航结束");
            final IBNaviListener listener = mNaviListener;
            if (listener != null) post(listener::onNaviGuideEnd, 0);
        }

        @Override
        public void startCruiser(Context context, final ICruiserListener listener) {
            mCruising = true;
            post(() -> {
                if (!mCruising) return;
                speak(CRUISE_PROMPT);
                listener.onCruiserStart();
            }, 0);
        }

        @Override
        public void stopCruise() { mCruising = false; }

        @Override
        public boolean isCruiserStarted() { return mCruising; }
    }
}
