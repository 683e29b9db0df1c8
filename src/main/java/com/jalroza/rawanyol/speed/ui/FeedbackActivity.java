/*
 * An activity that hosts the server's feedback page in AgentWeb and passes results back into it.
 * QR scan outcomes are handed to the page's onQrOk or onQrFail JavaScript functions. A WxUtil is
 * supplied to callers through the WxActivity interface.
 */
package com.jalroza.rawanyol.speed.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.alipay.WxActivity;
import com.jalroza.rawanyol.util.alipay.WxUtil;
import com.jalroza.rawanyol.util.server.Api;

import org.json.JSONObject;

public class FeedbackActivity extends BaseCompatActivity implements View.OnClickListener, QrScannerActivity, WxActivity{
    private AgentWeb mAgentWeb;
    private WxUtil mWxUtil;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!isOnCreateOk()) return;
        getSupportActionBar().setTitle(getString(R.string.feedback));
        delayedAgentWeb();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web page's history, and the activity closes only when there
        // is no page or no history to go back to.
        if(mAgentWeb == null || !mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initAgentWeb() {
        // The URL carries the app marker in its path string, which Api.getUrl turns into the full
        // address.
        mAgentWeb = AppUtil.getAgentWeb(this, Api.getUrl("mespeed/feedback&app=rs"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void showQrDialog() {
        (new QrDialogFragment()).show(getSupportFragmentManager(), "QrDialog");
    }

    @Override
    public void onQrOk(String res) {
        // JSONObject.quote turns the result into a JS string literal, so abc"d is passed as
        // "abc\"d" and can't break the call.
        mAgentWeb.getJsAccessEntrace().callJs("onQrOk(" + JSONObject.quote(res) + ")");
    }

    @Override
    public void onQrFail(String res) {
        mAgentWeb.getJsAccessEntrace().callJs("onQrFail(" + JSONObject.quote(res) + ")");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public WxUtil getWxUtil() {
        // Created on first request, and the same instance is returned after that.
        if(mWxUtil == null) {
            mWxUtil = new WxUtil();
        }
        return mWxUtil;
    }
}//end class
