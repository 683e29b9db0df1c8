/*
 * Base for AppCompat screens: onCreate decides whether the screen may open and, if it may, builds
 * it. The checks run in this order: TTS preparation, login (auto-login is tried first), valid user
 * state, then VIP status. Any failure redirects, leaves mIsOnCreateOk false and returns before the
 * layout is set, so subclasses must test isOnCreateOk after calling super.onCreate. Subclasses
 * tune the flow through the should* hooks, getLayoutId and getIntentData, and they can defer web
 * setup with delayedAgentWeb and initAgentWeb. The class also keeps the locale in sync, provides a
 * custom toast and a loading indicator, and routes every menu item to back.
 */
package com.jalroza.rawanyol.speed.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.util.Font;
import com.jalroza.rawanyol.util.LocaleUtils;
import com.jalroza.rawanyol.util.Login;
import com.jalroza.rawanyol.util.server.JsInterface;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseCompatActivity extends AppCompatActivity {
	private static final String TAG = "BaseCompatActivity";
	public static final String XJ = "\u65b0\u7586";
	public static final String NAME_DABAZA = "\u65b0\u7586\u56fd\u9645\u5927\u5df4\u624e";
	public static final double LAT_DABAZA = 43.786131;
	public static final double LON_DABAZA = 87.624421;
	public static final String NAME_SANTUNBEI = "\u4e09\u5c6f\u7891";
	public static final double LAT_SANTUNBEI = 43.767133;
	public static final double LON_SANTUNBEI = 87.616721;
	public static final String NAME_PRC_UG = "\u062c\u06c7\u06ad\u062e\u06c7\u0627   \u062e\u06d5\u0644\u0649\u0642    \u062c\u06c7\u0645\u06be\u06c7\u0631\u0649\u064a\u0649\u062a\u0649";
	public static final double LAT_PRC = 34.762496061868;
	public static final double LON_PRC = 104.9218645784;
	private TextView mTvToast;
	private View mToastView;
	private boolean mIsOnCreateOk;
	private ProgressBar mLoading;

	public BaseCompatActivity() {
		super();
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
		Resources resources = getResources();
		// A freshly defaulted Configuration is pushed into the resources before any view is
		// inflated. The toast and layout below are therefore built after this update.
		Configuration configuration = new Configuration();//初始化
		configuration.setToDefaults();//设置默认
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());

		// Set up before the checks because the failure branches below show toasts.
		initToast();
		// This check comes before login. Without a TTS preference file the user is sent to
		// PrepActivity, mIsOnCreateOk stays false and this screen finishes.
		if(shouldTtsBePrepared() && SimpleTts.getPrefFileName(this) == null) {
			PrepActivity.start(this);
			finish();
			return;
		}

		// Auto-login is attempted only when the user is not already logged in. If it also fails,
		// the login screen opens, but this activity is not finished.
		if (shouldLogin() && !getMapApplication().isLoggedIn() && !Login.getInstance().autoLogin(getMapApplication())) {
			mIsOnCreateOk = false;
			showToast(getString(R.string.login_first));
			LoginActivity.startTop(this);
			return;
		}
		if (shouldLogin() && shouldUserBeValid()) {
			if (!getMapApplication().isLoggedIn() || !getMapApplication().user.isStateValid()) {
				mIsOnCreateOk = false;
				// The user's full id string is appended on a second line. gotoAddCs then opens the
				// next screen and this one closes.
				showToast(getString(R.string.user_invalid) + "\n" + getMapApplication().user.getFullIdString(), Toast.LENGTH_LONG);
				new JsInterface(this).gotoAddCs();
				finish();
				return;
			}

			// This check is nested in the valid-user branch, so a subclass returning false from
			// shouldUserBeValid skips it too. At this point shouldLogin has already been checked
			// as true.
			if (shouldLogin() && shouldBeVip()) {
				if(!getMapApplication().isVip()) {
					mIsOnCreateOk = false;
					showToast(getString(R.string.only_for_vip), Toast.LENGTH_LONG);
					MeActivity.gotoVipCard(this);
					return;
				}
			}
		}

		getIntentData();
		// Full screen is applied before setContentView unless the subclass opts out.
		if(shouldBeFullScreen()) {supportFullScreen(isDayMode());}
		// If getLayoutId returns 0, content, toolbar, loading view and fonts are skipped, but
		// onCreate is still marked successful.
		if(getLayoutId() != 0) {
			setContentView(getLayoutId());
			setToolbar();
			initLoading();
			Font.setFontRecursive(this);
		}
		mIsOnCreateOk = true;
	}
    
    /**
     * Hook called only after every check has passed, and before the layout is set.
     */
    void getIntentData() {
    }

	public abstract int getLayoutId();

	boolean shouldBeFullScreen() {
		return true;
	}

	boolean isDayMode() {
		return true;
	}

	protected boolean shouldTtsBePrepared() {
		return false;
	}

	protected boolean shouldLogin() {
		return true;
	}

	protected boolean shouldUserBeValid() {
		return true;
	}

	public boolean shouldBeVip() {
		return true;
	}
	
	/**
	 * False until onCreate reaches its end. Subclasses return early from their own onCreate and
	 * lifecycle methods while it is false.
	 */
	public boolean isOnCreateOk() {
		return mIsOnCreateOk;
	}

	private void initLoading() {
		// showLoading and hideLoading rely on this field, so they need the layout to contain a
		// view with the id loading.
		mLoading = findViewById(R.id.loading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final String curLang = LocaleUtils.getLocale(this, null);
		@SuppressLint("DeprecatedCall")
		String realLang = getResources().getConfiguration().locale.getLanguage();
		// A mismatch between the saved language and the language the resources are using recreates
		// the screen. Otherwise the application's Ug flag is refreshed.
		if(!realLang.equals(curLang)) { 
			recreate();
		} else {
			MyApplication.getStatic().setUg(LocaleUtils.isUg(this));
			handleClipboard();
		}
	}


	public void handleClipboard() {
		MyApplication app = MyApplication.getStatic();
		if(!app.isLoggedIn()) {return;}
	}
	   
	public boolean supportFullScreen(boolean isDayMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.setStatusBarColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0x2D000000 : Color.TRANSPARENT); //颜色黑色的
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
        if(mTvToast != null) {
        	// Only this text view gets the app font. showToast puts the message text into it.
        	Font.get(this).setFont(mTvToast);
        }
    }


    public void showToast(int textId) {
		showToast(getString(textId));
	}

	public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text, int duration) {
    	// Normally set in onCreate. It is inflated here if it is missing.
    	if(mToastView == null) {initToast();}
        Toast toast = Toast.makeText(this, text, duration);
        mTvToast.setText(text);
        toast.setView(mToastView);
        toast.setGravity(Gravity.CENTER, 0, 200);
        toast.show();
    }
	
	public void showLoading() {
		mLoading.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		mLoading.setVisibility(View.GONE);
	}


   public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // If the layout has no toolbar view, no action bar is set from here.
        if(toolbar == null){return;}
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Tablets get a custom back icon. Other devices keep the default up arrow.
		if(MyApplication.isTablet()) {
        	getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
		}
    }
	  
	public MyApplication getMapApplication() {
		return (MyApplication) getApplication();
	}
	
	public Database getDatabase() {
		return getMapApplication().database();
	}
	
	/**
	 * Waits 500 ms on a background Timer, then posts initAgentWeb to the UI thread so the web view
	 * is built on the main thread, unless the screen is destroyed by then.
	 */
	public void delayedAgentWeb() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
            @Override
            public void run() {
				// Cancelling the one-shot timer from inside its own task lets its background
				// thread end after this run.
				timer.cancel();
				runOnUiThread(() -> { if (!isDestroyed()) initAgentWeb(); });
            }
        }, 500);
	}

	protected void initAgentWeb() {
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Every menu item, including the home/up button enabled in setToolbar, acts as back.
		// Subclasses that need real menu handling can call superOptionsItemSelected.
		onBackPressed();
		return true;
	}

	public boolean superOptionsItemSelected(@NonNull MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void suicide() {
		// Finishes this screen first, then calls the application's release.
		finish();
		getMapApplication().release();
	}
}
