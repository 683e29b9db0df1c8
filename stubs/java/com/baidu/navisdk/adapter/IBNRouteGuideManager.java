// Stand-in for the Baidu navigation SDK: the route guide (turn-by-turn navigation) and its lifecycle.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;

public interface IBNRouteGuideManager {
    void onCreate(Activity activity, BNGuideConfig config);

    void setNaviListener(IBNaviListener listener);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void stopNavi();
}
