/*
 * Overrides only the enlarged-map navigation callback, with an empty body. The other
 * IBNaviListener callbacks are left to IBNaviListener itself or to subclasses.
 */
package com.jalroza.rawanyol.map;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.navisdk.adapter.IBNaviListener;

public abstract class BNDemoNaviListener extends IBNaviListener {

	private static final String TAG = BNDemoNaviListener.class.getSimpleName();

	@Override
	public void onEnlargeMapUpdate(Action imageAction, View imagePanel,
								   String imageText, int progressPercent, String distlabelText,
								   Bitmap leftImage) {

	}

}
