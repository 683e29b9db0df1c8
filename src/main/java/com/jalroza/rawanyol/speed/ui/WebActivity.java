/*
 * Shows a web page in an AgentWeb view, with the URL and action-bar title taken from the launching
 * intent, and passes native results into that page by calling its JavaScript functions. WeChat and
 * Alipay payment outcomes become paid(...) or payFailed(...) calls. QR scans, started by
 * showQrDialog after a camera permission request, become onQrOk(...) or onQrFail(...). mAgentWeb
 * stays null until initAgentWeb runs, so the back and lifecycle handlers check it before
 * forwarding to the web view.
 */
package com.jalroza.rawanyol.speed.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.speed.wxapi.WXPayEntryActivity;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.PermissionUtil;
import com.jalroza.rawanyol.util.SimpleBaiduTTS;
import com.jalroza.rawanyol.util.alipay.PayableActivity;
import com.jalroza.rawanyol.util.alipay.WxUtil;

import java.util.Arrays;

public class WebActivity extends BaseCompatActivity
        implements PayableActivity, QrScannerActivity {

    /**
     * Extra keys prefixed with MyApplication.EXT_; start writes and getIntentData reads the same
     * two keys, so both sides must use these constants.
     */
    private static final String EXT_URL = MyApplication.EXT_ + "url";
    private static final String EXT_TITLE = MyApplication.EXT_ + "title";
    private AgentWeb mAgentWeb;
    private String mUrl;
    private String mTitle;
    private WxUtil mWxUtil;

    /**
     * Launches this screen from any activity; a null url or title is stored as null by
     * getIntentData.
     */
    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXT_URL, url);
        intent.putExtra(EXT_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    void getIntentData() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(EXT_URL);
        mTitle = intent.getStringExtra(EXT_TITLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops setup when the base class reports that creation did not succeed, so the title and
        // web view are left untouched.
        if (!isOnCreateOk()) {
            return;
        }

        getSupportActionBar().setTitle(mTitle);
        delayedAgentWeb();
    }

    @Override
    public void onBackPressed() {
        // Lets the web view step back through its own page history first; the activity closes only
        // when the web view is not built yet or cannot go back.
        if (mAgentWeb == null || !mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initAgentWeb() {
        // Builds the web view for mUrl through AppUtil; until this runs mAgentWeb is null.
        mAgentWeb = AppUtil.getAgentWeb(this, mUrl);
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
        // The WeChat pay result is kept in static state in WXPayEntryActivity and delivered when
        // this screen resumes with its web view. Resetting it afterwards means each result reaches
        // the page only once.
        if (mAgentWeb != null && !WXPayEntryActivity.isPayStateReset()) {
            if (WXPayEntryActivity.isPaid()) {
                onWxPaySuccess();
            } else {
                onWxPayFail();
            }
            // 复位
            WXPayEntryActivity.resetPayState();
        }
    }

    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
        // Stops any text-to-speech still playing once the screen leaves the foreground.
        SimpleBaiduTTS.getInstance(this).stopTTS();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action-bar up arrow closes the whole screen rather than stepping back in web
        // history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWxPaySuccess() {
        // Reports the result by calling the page's global paid function with 'wx'; mAgentWeb must
        // already be built.
        mAgentWeb.getJsAccessEntrace().callJs("paid('wx')");
    }

    @Override
    public void onWxPayFail() {
        mAgentWeb.getJsAccessEntrace().callJs("payFailed('wx')");
    }

    @Override
    public void onAliPaySuccess() {
        mAgentWeb.getJsAccessEntrace().callJs("paid('ali')");
    }

    @Override
    public void onAliPayFail() {
        mAgentWeb.getJsAccessEntrace().callJs("payFailed('ali')");
    }

    @Override
    public void showQrDialog() {
        // Asks for the camera permission first: a grant opens the scanner dialog on the UI thread,
        // and a denial shows a toast instead.
        PermissionUtil.permissions(this, Arrays.asList(new String[]{Manifest.permission.CAMERA}))
                .request((granted, grantedList, deniedList) -> {
                    if (granted) {
                        this.runOnUiThread(() -> new QrDialogFragment()
                                .show(this.getSupportFragmentManager(), "QrDialog"));
                    } else {
                        showToast(getString(R.string.need_camera));
                    }
                });
    }

    @Override
    public void onQrOk(String qrText) {
        // The scanned text is escaped before it goes inside the quotes, so a result such as it's
        // becomes onQrOk('it\'s') instead of breaking the script.
        mAgentWeb.getJsAccessEntrace().callJs("onQrOk('"
                + escapeJs(qrText) + "')");
    }

    @Override
    public void onQrFail(String qrText) {
        mAgentWeb.getJsAccessEntrace().callJs("onQrFail('"
                + escapeJs(qrText) + "')");
    }

    // Escapes text for use inside a single-quoted JavaScript string literal
    public static String escapeJs(String text) {
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again; for example a'b becomes a\'b. text must not be null.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public WxUtil getWxUtil() {
        // Created on first request and reused for the rest of this activity's life.
        if (mWxUtil == null) {
            mWxUtil = new WxUtil();
        }
        return mWxUtil;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    protected boolean shouldLogin() {
        return false;
    }
}
