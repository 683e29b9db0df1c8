/*
 * Screen that shows a server share page in an AgentWeb view and acts as host for the QR scanner
 * dialog and for WeChat helpers. showQrDialog opens the scanner. Its outcome is passed back into
 * the page by calling the JavaScript functions onQrOk or onQrFail. The back key first walks the
 * web history.
 */
package com.jalroza.rawanyol.speed.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.alipay.WxActivity;
import com.jalroza.rawanyol.util.alipay.WxUtil;
import com.jalroza.rawanyol.util.server.Api;

import org.json.JSONObject;

public class ShareAppActivity extends BaseCompatActivity implements QrScannerActivity, WxActivity {
    private AgentWeb mAgentWeb;
    private WxUtil mWxUtil;

    public static void start(Context context) {
        Intent intent = new Intent(context, ShareAppActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return;
        }
        getSupportActionBar().setTitle(getString(R.string.share_app));
        delayedAgentWeb();
    }

    @Override
    public void onBackPressed() {
        // mAgentWeb is null until initAgentWeb runs; until then, or when the page has no history
        // left, back closes the activity.
        if (mAgentWeb == null || !mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initAgentWeb() {
        mAgentWeb = AppUtil.getAgentWeb(this, Api.getUrl("mespeed/shareapp"));
    }

    @Override
    public boolean shouldBeVip() {
        return false;
    }

    @Override
    boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public void showQrDialog() {
        QrDialogFragment qrDialogFragment = new QrDialogFragment();
        qrDialogFragment.show(getSupportFragmentManager(), QrDialogFragment.TAG);
    }

    @Override
    public void onQrOk(String text) {
        // 扫描内容不可信，作为 JS 字符串字面量完整转义后再传入
        mAgentWeb.getJsAccessEntrace().callJs("onQrOk(" + JSONObject.quote(text) + ")");
    }

    @Override
    public void onQrFail(String err) {
        // err is a result name such as NO_CAMERA, giving onQrFail('NO_CAMERA'); single quotes are
        // escaped to keep the literal closed.
        mAgentWeb.getJsAccessEntrace().callJs("onQrFail('" + err.replace("'", "\\'") + "')");
    }

    @Override
    public WxUtil getWxUtil() {
        // Created on first request, then the same instance is returned each time.
        if (mWxUtil == null) {
            mWxUtil = new WxUtil();
        }
        return mWxUtil;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_app;
    }
}
