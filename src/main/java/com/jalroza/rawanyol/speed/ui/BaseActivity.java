/*
 * Base for plain (non-AppCompat) activities. It applies the saved app locale at construction and
 * on configuration changes. It sends users who are not logged in, or whose account state is
 * invalid, to MapActivity, and it offers a custom centred toast, a translucent status-bar helper
 * and shortcuts to the application and its database. onResume compares the saved language with the
 * one the resources are using and recreates the activity when they differ. Subclasses change the
 * gating by overriding shouldLogin and shouldUserBeValid.
 */
package com.jalroza.rawanyol.speed.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.LocaleUtils;

public abstract class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";
	public static final String NAME_DABAZA = "\u062e\u06d5\u0644\u0642\u0626\u0627\u0631\u0627 \u0686\u0648\u06ad \u0628\u0627\u0632\u0627\u0631";
	public static final double LAT_DABAZA = 43.786131;
	public static final double LON_DABAZA = 87.624421;
	public static final double LAT_SANTUNBEI = 43.767133;
	public static final double LON_SANTUNBEI = 87.616721;
	private TextView mTvToast;
	private View mToastView;
	private String mLang;

	public BaseActivity() {
		super();
		// Runs in the constructor, so it happens before the activity is attached or created.
		LocaleUtils.initLocale(MyApplication.getStatic(), this);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleUtils.updateConfig(getMapApplication(), this, newConfig);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After redirecting, onCreate returns before initToast runs and before mLang is set, and
		// this activity is not finished.
		if (shouldLogin() && !getMapApplication().isLoggedIn()) {
			showToast(getString(R.string.login_first));
			MapActivity.start(this);
			return;
		}
		if (shouldLogin() && shouldUserBeValid()) {
			if (!getMapApplication().isLoggedIn() || !getMapApplication().user.isStateValid()) {
				showToast(getString(R.string.user_invalid), Toast.LENGTH_LONG);
				MapActivity.start(this);
				return;
			}
		}

		mLang = LocaleUtils.getLocale(this, null);	
		initToast();
	}

	protected boolean shouldLogin() {
		return true;
	}

	protected boolean shouldUserBeValid() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		final String curLang = LocaleUtils.getLocale(this, null);
		@SuppressLint("DeprecatedCall")
		String realLang = getResources().getConfiguration().locale.getLanguage();
		// When the saved language choice differs from the language the current resources were
		// loaded with, the activity is recreated so its strings reload. Otherwise only the
		// application's Ug flag is refreshed.
		if(!realLang.equals(curLang)) { 
			recreate();
		} else {
			MyApplication.getStatic().setUg(LocaleUtils.isUg(this));
		}
	}


	public boolean supportFullScreen(boolean isDayMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			// Before API 23 the status bar cannot switch to dark icons, so a semi-transparent
			// black keeps the light icons readable. From API 23 the bar is fully transparent.
			window.setStatusBarColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0x2D000000 : Color.TRANSPARENT); //颜色黑色的
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// The first call replaces any earlier flags. The value is then read back so the
				// light-status-bar bit can be added for day mode.
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				int option = window.getDecorView().getSystemUiVisibility();
				if(isDayMode) {option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;}
				window.getDecorView().setSystemUiVisibility(option);
			} else {
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			return true;
		}
		return false;
	}
	
	
 	private void initToast() {
 		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mToastView = layoutInflater.inflate(R.layout.toast_layout, null, false);
        mTvToast = mToastView.findViewById(R.id.tv_toast);
    }


    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text, int duration) {
    	// The redirect branches in onCreate show a toast before initToast has run, so the view is
    	// inflated here on demand.
    	if(mToastView == null) {initToast();}
        // makeText builds the toast, and its view is then replaced by the custom layout. The same
        // view instance is reused for every toast this activity shows.
        Toast toast = Toast.makeText(this, text, duration);
        mTvToast.setText(text);
        toast.setView(mToastView);
        // Centred, then moved 200 pixels down.
        toast.setGravity(Gravity.CENTER, 0, 200);
        toast.show();
    }
	
	  
	public MyApplication getMapApplication() {
		return (MyApplication) getApplication();
	}
	
	public Database getDatabase() {
		return getMapApplication().database();
	}
}
