/*
 * Shows the about screen: a version line and four rows that open the help, agreement and privacy
 * pages in WebActivity or the system app settings, plus an embedded AgentWeb page loaded from the
 * server's about path. The page is built only when BaseCompatActivity.delayedAgentWeb fires
 * initAgentWeb, so mAgentWeb is null until that call runs. The activity is also a
 * QrScannerActivity and a WxActivity. QR results from the dialog are passed into the page as
 * JavaScript calls.
 */
package com.jalroza.rawanyol.speed.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.alipay.WxActivity;
import com.jalroza.rawanyol.util.alipay.WxUtil;
import com.jalroza.rawanyol.util.server.Api;

// 关于
public class AboutActivity extends BaseCompatActivity implements View.OnClickListener, QrScannerActivity, WxActivity {

	/**
	 * Keeps the normal status bar, so the base onCreate skips supportFullScreen.
	 */
	@Override
	boolean shouldBeFullScreen() {
		return false;
	}

	/**
	 * The base VIP check sits inside the valid-user branch, so returning false here also skips the
	 * VIP requirement. Login is still required because shouldLogin is not overridden.
	 */
	@Override
	protected boolean shouldUserBeValid() {
		return false;
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate may have redirected to TTS prep, login, support or the VIP card
		// without setting the layout. In that case the views used below do not exist.
		if(!isOnCreateOk()){return;}
		getSupportActionBar().setTitle(getString(R.string.about));
		TextView versionText = findViewById(R.id.version_text);
		versionText.setText(getString(R.string.v_vc, AppUtil.getVersionName(this)));
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.agreement).setOnClickListener(this);
		findViewById(R.id.privacy).setOnClickListener(this);
		findViewById(R.id.settings).setOnClickListener(this);
		delayedAgentWeb();
	}

	@Override
	public void onBackPressed() {
		// back() returns true when the page handled the key by going back in its own history. The
		// activity closes only when the web view is absent or has nothing left to go back to.
		if (mAgentWeb == null || !mAgentWeb.back()) {
			super.onBackPressed();
		}
	}

	private AgentWeb mAgentWeb;

	@Override
	protected void initAgentWeb() {
		mAgentWeb = AppUtil.getAgentWeb(this, Api.getUrl("static/about"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.help) {
			WebActivity.start(this, Api.getUrl("static/help"), getString(R.string.help));
		} else if (id == R.id.agreement) {
			WebActivity.start(this, Api.getUrl("static/agreement"), getString(R.string.agreement));
		} else if (id == R.id.privacy) {
			WebActivity.start(this, Api.getUrl("static/privacy"), getString(R.string.privacy));
		} else if (id == R.id.settings) {
			AppUtil.goToAppSettings(this);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	public void showQrDialog() {
		new QrDialogFragment().show(getSupportFragmentManager(), "QrDialog");
	}

	@Override
	public void onQrOk(String qr) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. For example, a'b becomes onQrOk('a\'b') inside the single-quoted
		// JS literal.
		mAgentWeb.getJsAccessEntrace().callJs("onQrOk('" + qr.replace("\\", "\\\\").replace("'", "\\'") + "')");
	}

	@Override
	public void onQrFail(String qr) {
		mAgentWeb.getJsAccessEntrace().callJs("onQrFail('" + qr.replace("\\", "\\\\").replace("'", "\\'") + "')");
	}

	private WxUtil mWxUtil;
	@Override
	public WxUtil getWxUtil() {
		// Created on the first request and reused after that.
		if(mWxUtil == null){mWxUtil = new WxUtil();}
		return mWxUtil;
	}
}
