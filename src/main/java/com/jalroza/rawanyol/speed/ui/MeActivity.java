/*
 * Builds the account screen: it shows the user's id string and the Util.maskTel result for the
 * phone, routes every menu row to one click handler, and hosts an AgentWeb page inside
 * mWebContainer, whose height setWebHeight can change. onClick dispatches by view id to other
 * screens, the language switches, the developer unlock and the upgrade check. The upgrade tap
 * loads the stored Latest record into mLatest. The upgrade dialog reads it back through getLatest,
 * and launchInstaller, tryToInstall and getInstallMessage depend on it. Static helpers let other
 * screens open this one, open the VIP card page, or start it only to switch language and close.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.BitmapUtil;
import com.jalroza.rawanyol.util.LocaleUtils;
import com.jalroza.rawanyol.util.alipay.WxActivity;
import com.jalroza.rawanyol.util.alipay.WxUtil;
import com.jalroza.rawanyol.util.server.Api;

public class MeActivity extends BaseCompatActivity implements
        View.OnClickListener,
        QrScannerActivity,
        WxActivity,
        UpgradeDialogFragment.UpdateActivity {

    private static final String TAG = "MeActivity";

    public static void start(Context context) {
        context.startActivity(new Intent(context, MeActivity.class));
    }

    /**
     * Opens the server page at path mespeed/vipcard in WebActivity, titled with the activate
     * string; PayDialogFragment's support button calls this.
     */
    public static void gotoVipCard(Activity context) {
        WebActivity.start(context, Api.getUrl("mespeed/vipcard"), context.getString(R.string.activate));
    }

    /**
     * Intent extra key, prefixed with MyApplication.EXT_, that carries the name of the target
     * language.
     */
    private static final String EXT_LOCALE_TO_UG = MyApplication.EXT_ + "LOCALE_TO_UG";

    /**
     * Opens this screen only to change language: toUg true stores Lang.en's name and false stores
     * Lang.zh's, and getIntentData maps en back to setLocaleToUg and anything else to
     * setLocaleToZh before finishing.
     */
    public static void startToChangeLocale(Context context, boolean toUg) {
        Intent intent = new Intent(context, MeActivity.class);
        LocaleUtils.Lang lang = toUg ? LocaleUtils.Lang.en : LocaleUtils.Lang.zh;
        intent.putExtra(EXT_LOCALE_TO_UG, lang.name());
        context.startActivity(intent);
    }

    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when the base class reports that setup did not succeed, so no views are
        // looked up.
        if (!isOnCreateOk()) return;
        initView();
        // setWebHeight reads this container's layout params, so it is looked up before
        // delayedAgentWeb starts the page.
        mWebContainer = findViewById(R.id.web_container);
        delayedAgentWeb();
    }

    @Override
    protected void initAgentWeb() {
        // Loads the mespeed/index server page; until this runs mAgentWeb is null, which
        // onBackPressed guards against.
        mAgentWeb = AppUtil.getAgentWeb(this, Api.getUrl("mespeed/index"));
    }

    @Override
    public void onBackPressed() {
        // The embedded page goes back in its own history first; the activity closes only when
        // there is no page yet or back() returns false.
        if (mAgentWeb == null || !mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    void getIntentData() {
        // No extra means a normal launch and nothing happens here. With the extra, the language is
        // applied and the screen finishes at once, even when the language already matched.
        String localeString = getIntent().getStringExtra(EXT_LOCALE_TO_UG);
        if (localeString == null) return;
        if (LocaleUtils.Lang.en.name().equals(localeString)) {
            setLocaleToUg(this);
        } else {
            setLocaleToZh(this);
        }
        finish();
    }

    private BootstrapButton mLocaleUg;
    private BootstrapButton mLocaleZh;
    private LinearLayout mWebContainer;

    private void initView() {
        User user = getMapApplication().user;
        setText(R.id.remoteId, user.getFullIdString());
        ((TextView) findViewById(R.id.tel)).setText(Util.maskTel(user.tel));

        TextView appName = findViewById(R.id.app_name);
        // The version name is appended to the app name only when LocaleUtils.isLate() is true.
        if (LocaleUtils.isLate()) {
            appName.append(" " + AppUtil.getVersionName(this));
        }

        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.share_app).setOnClickListener(this);
        findViewById(R.id.upgrade).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);
        findViewById(R.id.be_agent).setOnClickListener(this);
        findViewById(R.id.tts).setOnClickListener(this);

        mLocaleUg = findViewById(R.id.locale_ug);
        mLocaleZh = findViewById(R.id.locale_zh);
        mLocaleUg.setOnClickListener(this);
        mLocaleZh.setOnClickListener(this);
        // Colours the two language buttons so the active language is PRIMARY and the other is
        // SECONDARY.
        setLocaleToggleLook();

        findViewById(R.id.car).setOnClickListener(this);
        findViewById(R.id.rawanyol_logo).setOnClickListener(this);
        findViewById(R.id.home).setOnClickListener(this);

        setupDevViews();
    }

    /**
     * Counts taps on the hidden developer view and is reset to zero on every seventh tap.
     */
    private int mDevActivatorClicked = 0;

    private void setupDevViews() {
        // Only in dev builds does the developer view get a listener and become visible; otherwise
        // this method leaves it as the layout defines it.
        if (MyApplication.isDev()) {
            findViewById(R.id.dev_activator).setOnClickListener(this);
            findViewById(R.id.dev_activator).setVisibility(View.VISIBLE);
        }
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any id without a branch is ignored.
        int id = v.getId();
        if (id == R.id.home) {
            finish();
        } else if (id == R.id.rawanyol_logo) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.vendor.example/?r=a/d"));
            startActivity(intent);
        } else if (id == R.id.feedback) {
            FeedbackActivity.start(this);
        } else if (id == R.id.agreement) {
            WebActivity.start(this, Api.urlAgreement(), getString(R.string.agreement));
        } else if (id == R.id.privacy) {
            WebActivity.start(this, Api.urlPrivacy(), getString(R.string.privacy));
        } else if (id == R.id.settings) {
            AppUtil.goToAppSettings(this);
        } else if (id == R.id.dev_activator) {
            mDevActivatorClicked++;
            // isDev is checked again, so the count alone cannot open DevActivity. For example,
            // taps 1 to 6 only count, and tap 7 opens it and resets the count to 0.
            if (mDevActivatorClicked >= 7) {
                if (MyApplication.isDev()) {
                    DevActivity.start(this);
                }
                mDevActivatorClicked = 0;
            }
        } else if (id == R.id.locale_ug) {
            // The language helpers return true only when the language actually changed, so tapping
            // the already active language leaves the screen open.
            if (setLocaleToUg(this)) {
                finish();
            }
        } else if (id == R.id.locale_zh) {
            if (setLocaleToZh(this)) {
                finish();
            }
        } else if (id == R.id.be_agent) {
            WebActivity.start(this, Api.getUrl("me/agent"), getString(R.string.be_agent));
        } else if (id == R.id.share_app) {
            ShareAppActivity.start(this);
        } else if (id == R.id.upgrade) {
            // Reloads the stored record on each tap and keeps it in mLatest for getLatest and the
            // installer steps. An update exists only when its version code is above the installed
            // one: a stored v of 120 against an installed 118 shows the dialog, and 118 or lower
            // shows the up-to-date toast. The patch and full options follow patchSize and size
            // being positive.
            mLatest = getDatabase().latestDao().find();
            boolean hasLatest = this.mLatest != null && this.mLatest.v > AppUtil.getVersionCode(this);
            if (hasLatest) {
                showUpgradeDialog(this.mLatest.patchSize > 0, this.mLatest.size > 0);
            } else {
                showToast(R.string.using_latest_version);
            }
        } else if (id == R.id.logout_btn) {
            LogoutDialogFragment.newInstance().show(getSupportFragmentManager(), LogoutDialogFragment.TAG);
        } else if (id == R.id.tts) {
            TtsActivity.start(this);
        }
    }

    private void showUpgradeDialog(boolean hasPatch, boolean hasFull) {
        UpgradeDialogFragment dialog = UpgradeDialogFragment.newInstance(hasPatch, hasFull);
        dialog.show(getSupportFragmentManager(), UpgradeDialogFragment.TAG);
    }

    /**
     * Switches to Lang.en's name on the base context only when LocaleUtils.isUg reports false, and
     * returns whether it switched; setLocaleToZh mirrors this with Lang.zh when isUg is true.
     */
    public static boolean setLocaleToUg(Activity activity) {
        if (!LocaleUtils.isUg(activity)) {
            LocaleUtils.setLocale(activity.getBaseContext(), LocaleUtils.Lang.en.name());
            return true;
        }
        return false;
    }

    public static boolean setLocaleToZh(Activity activity) {
        if (LocaleUtils.isUg(activity)) {
            LocaleUtils.setLocale(activity.getBaseContext(), LocaleUtils.Lang.zh.name());
            return true;
        }
        return false;
    }

    private void setLocaleToggleLook() {
        boolean ug = LocaleUtils.isUg(this);
        mLocaleUg.setBootstrapBrand(ug ? DefaultBootstrapBrand.PRIMARY : DefaultBootstrapBrand.SECONDARY);
        mLocaleZh.setBootstrapBrand(!ug ? DefaultBootstrapBrand.PRIMARY : DefaultBootstrapBrand.SECONDARY);
    }

    /**
     * Takes the height in dp and converts it to pixels with BitmapUtil.dp2px before applying it to
     * the web container.
     */
    public void setWebHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mWebContainer.getLayoutParams();
        layoutParams.height = BitmapUtil.dp2px(this, height);
        mWebContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void showQrDialog() {
        // Each call shows a new QR dialog under the tag QrDialog.
        new QrDialogFragment().show(getSupportFragmentManager(), "QrDialog");
    }

    /**
     * The result goes inside a single-quoted JS string, escaped as WebActivity does.
     */
    @Override
    public void onQrOk(String result) {
        mAgentWeb.getJsAccessEntrace().callJs("onQrOk('" + WebActivity.escapeJs(result) + "')");
    }

    @Override
    public void onQrFail(String result) {
        mAgentWeb.getJsAccessEntrace().callJs("onQrFail('" + WebActivity.escapeJs(result) + "')");
    }

    private WxUtil mWxUtil;

    @Override
    public WxUtil getWxUtil() {
        // Created on the first request and then reused for the life of this activity.
        if (mWxUtil == null) {
            mWxUtil = new WxUtil();
        }
        return mWxUtil;
    }

    @Override
    boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    protected boolean shouldUserBeValid() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me;
    }

    // updater

    private Latest mLatest;

    @Override
    public Latest getLatest() {
        return mLatest;
    }

    @Override
    public void launchInstaller() {
        // When the system requires the install-unknown-apps permission, the user is asked first
        // and, on consent, sent to the system settings page for this package with REQ_INSTALL;
        // onActivityResult then starts the install. Without that need, the install prompt is shown
        // directly.
        if (AppUtil.isNeedInstallPermission(this)) {
            PermitDialogFragment dialog = PermitDialogFragment.showFor(this, R.mipmap.install_permit_settings);
            dialog.setClickListener(tryIt -> {
                dialog.dismiss();
                if (tryIt) {
                    startActivityForResult(
                            new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))),
                            LoginActivity.REQ_INSTALL);
                }
            });
        } else {
            launchInstaller(true);
        }
    }

    /**
     * firstTime true shows the install message with the version and a still image, and false shows
     * the continue prompt with the popup image. Either way OK dismisses and installs, while No
     * only dismisses.
     */
    private void launchInstaller(boolean firstTime) {
        if (!firstTime) {
            PermitDialogFragment dialog = PermitDialogFragment.showFor(this, getString(R.string.do_as_instructed) + "\n" + getString(R.string._continue__grant_), R.mipmap.install_permit_popup);
            dialog.setClickListener(tryIt -> {
                dialog.dismiss();
                if (tryIt) {
                    tryToInstall();
                }
            });
        } else {

            PermitDialogFragment dialog = PermitDialogFragment.showFor(this, getInstallMessage() + "\n" + getString(R.string.do_as_instructed), AppUtil.getGifInstallStill());
            dialog.setClickListener(tryIt -> {

                dialog.dismiss();
                if (tryIt) {
                    tryToInstall();
                }
            });
        }
    }

    private void tryToInstall() {
        // Needs mLatest to be set; the upgrade tap sets it before the dialog that leads here is
        // shown.
        AppUtil.launchInstaller(this, mLatest.getApkFile());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tries to install after returning from the settings page whatever the result code, so a
        // refused permission is handled by the installer call itself. A recreated screen reloads
        // the stored record.
        if (requestCode == LoginActivity.REQ_INSTALL) {
            if (mLatest == null) mLatest = getDatabase().latestDao().find();
            AppUtil.launchInstaller(this, mLatest.getApkFile());
        }
    }

    private String getInstallMessage() {
        StringBuilder sb = new StringBuilder(getString(R.string.message_install));
        sb.append("\n");
        // Uses the version name when it is non-empty, otherwise the numeric code, and ? when no
        // record is loaded; with vn empty and v 57 the message ends in 57.
        String version = mLatest != null ? (TextUtils.isEmpty(mLatest.vn) ? String.valueOf(mLatest.v) : mLatest.vn) : "?";
        sb.append(version);
        return sb.toString();
    }

    // dev

    public enum Dev {
        SHOW_ADD_POI,
        LOG_GUIDE,
        CAR_GUIDE_VIEW_TRAVERSE,
        CAR_GUIDE_VIEW_NO_TRANSLATE,
        IGNORE_TTS_NOT_FOUND,
        CRUISE_ANYWAY,
        LOG;

        /**
         * Each constant holds its own flag, which starts false and lives in the enum for the whole
         * process, so every caller sees the same value; toggle flips it and returns the new state.
         */
        public boolean isTrue = false;

        public boolean toggle() {
            isTrue = !isTrue;
            return isTrue;
        }
    }
}
