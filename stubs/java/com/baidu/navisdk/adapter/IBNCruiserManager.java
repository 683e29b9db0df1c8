// Stand-in for the Baidu navigation SDK: cruise ("electronic dog") mode.
package com.baidu.navisdk.adapter;

import android.content.Context;

public interface IBNCruiserManager {
    interface ICruiserListener {
        void onCruiserStart();
    }

    void startCruiser(Context context, ICruiserListener listener);

    void stopCruise();

    boolean isCruiserStarted();
}
