/*
 * Bridges JavaScript in a WebView to the hosting activity. Each @JavascriptInterface method can be
 * called from page script and runs on a WebView background thread, so methods that touch views or
 * show toasts post their work through runOnUiThread. The methods read shared application state
 * through MyApplication.getStatic() (user, location, database), start other screens, and pass
 * payment and sharing requests to helper utilities. Results go back to the page as strings built
 * with fastjson. Several methods act only when the host is a particular activity subclass and
 * otherwise return without doing anything.
 */
package com.jalroza.rawanyol.util.server;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.speed.ui.AboutActivity;
import com.jalroza.rawanyol.speed.ui.BaseCompatActivity;
import com.jalroza.rawanyol.speed.ui.FeedbackActivity;
import com.jalroza.rawanyol.speed.ui.MapActivity;
import com.jalroza.rawanyol.speed.ui.MeActivity;
import com.jalroza.rawanyol.speed.ui.PrepActivity;
import com.jalroza.rawanyol.speed.ui.QrScannerActivity;
import com.jalroza.rawanyol.speed.ui.WebActivity;
import com.jalroza.rawanyol.tts.FileMap;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.DebugInfo;
import com.jalroza.rawanyol.util.PermissionUtil;
import com.jalroza.rawanyol.util.SimpleBaiduTTS;
import com.jalroza.rawanyol.util.alipay.Config;
import com.jalroza.rawanyol.util.alipay.WxActivity;
import com.jalroza.rawanyol.util.alipay.WxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class JsInterface {
    private static final String TAG = "JsInterface";
    /**
     * Text-to-speech engines keyed by the id the page passes to tts(text, id, ...). An engine is
     * stored only after its init succeeds, and entries are never removed here. Each id therefore
     * keeps its first engine, and later fileName and fileSize arguments for that id are ignored.
     */
    private HashMap<Integer, SimpleTts> ttss = new HashMap<>();

    /**
     * Host for every call; the instanceof checks below decide which calls a given host supports.
     */
    public final BaseCompatActivity activity;

    public void wxpay(String appId, String nonceStr, String prepayid, String sign) {
        WxUtil.wxpay(activity, appId, nonceStr, prepayid, sign);
    }

    public JsInterface(BaseCompatActivity baseCompatActivity) {
        activity = baseCompatActivity;
    }

    @JavascriptInterface
    public String getUser() {
        return JSON.toJSONString(MyApplication.getStatic().user);
    }

    @JavascriptInterface
    public void toast(final String message) {
        // Toasts must be shown from the main thread, while bridge calls arrive on a background
        // thread.
        activity.runOnUiThread(() -> activity.showToast(message));
    }

    @JavascriptInterface
    public void finish() {
        activity.finish();
    }

    @JavascriptInterface
    public void gotoWeb(final String url, final String title) {
        WebActivity.start(activity, url, title);
    }

    @JavascriptInterface
    public boolean isUg() {
        return MyApplication.getStatic().isUg();
    }

    @JavascriptInterface
    public boolean isTablet() {
        return MyApplication.isTablet();
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        // The action bar may only be changed on the UI thread.
        activity.runOnUiThread(() -> activity.getSupportActionBar().setTitle(title));
    }

    @JavascriptInterface
    public String getMyLocation() {
        return JSON.toJSONString(MyApplication.getStatic().getMyLocation());
    }

    @JavascriptInterface
    public void paywx(String appId, String nonceStr, String prepayid, String sign) {
        // Parses the prepay id as an int and adds a fixed offset before passing it on, e.g. "10"
        // becomes 1234567900. The addition is int arithmetic, so sums above Integer.MAX_VALUE wrap
        // to negative values.
        int orderId = Util.parseInt(prepayid) + 1234567890;
        wxpay(appId, nonceStr, String.valueOf(orderId), sign);
    }

    @JavascriptInterface
    public void payali(final String orderInfo) {
        //noinspection deprecation
        new Config.PayHandler(activity).payV2(orderInfo);
    }

    @JavascriptInterface
    public void searchNearby(String query) {
        if (query == null) {
            return;
        }
        if (query.trim().length() == 0) {
            return;
        }
    }

    /**
     * Looks up the companion package. If it is installed with the expected label, the version is
     * shown. If it is installed under another label, the user is asked to remove it and its
     * settings page opens. Otherwise the bundled APK is prepared and the installer is launched.
     */
    @JavascriptInterface
    public void insBrd() {
        String pkg = Util.bp() + "android.maps";
        PackageInfo pkgInfo = AppUtil.getPackage(activity, pkg);
        if (pkgInfo != null) {
            String name = String.valueOf(pkgInfo.applicationInfo.loadLabel(MyApplication.getStatic().getPackageManager()));
            // The label comes from the package manager, so this compares the user-visible app
            // name, not the package name.
            if ("RawanYol".equals(name)) {
                activity.runOnUiThread(() -> activity.showToast(activity.getString(R.string.exists) + pkgInfo.versionName));
            } else {
                activity.runOnUiThread(() -> activity.showToast(activity.getString(R.string.plase_remove_app) + "\n" + name));
                // Runs on the calling thread right after the toast is queued, not inside the
                // posted task.
                AppUtil.goToAppSettings(activity, pkg);
            }
            return;
        }
        File apk = Util.prepareBrdFile(activity);
        activity.runOnUiThread(() -> activity.showToast(activity.getString(R.string.please_install)));
        AppUtil.launchInstaller(activity, apk);
    }

    @JavascriptInterface
    public void tts(String text) {
        // This overload uses the SimpleBaiduTTS singleton; the four-argument overload uses a
        // per-id engine instead.
        SimpleBaiduTTS.getInstance(activity).playTTSText(text, null, 0, null);
    }

    /**
     * Reuses or creates the engine for id, then plays text. Returns a JavaScript object literal
     * with unquoted keys and single-quoted text, so it is not strict JSON. If a new engine's init
     * fails it returns null and caches nothing, so the next call with that id tries again.
     */
    @JavascriptInterface
    public String tts(String text, int id, String fileName, int fileSize) {
        SimpleTts simpleTts = ttss.get(id);
        if (simpleTts == null) {
            simpleTts = new SimpleTts(fileName, fileSize);
            if (simpleTts.init(activity) != Util.Error.NO_ERROR) {
                simpleTts = null;
            } else {
                ttss.put(id, simpleTts);
            }
        }
        if (simpleTts == null) {
            return null;
        }
        simpleTts.play(text);
        ArrayList<String> foundFileNames = new ArrayList<>();
        List<String> notFoundPartList = FileMap.sNotFoundPartList;
        for (FileMap.Row row : FileMap.sRows) {
            foundFileNames.add(row.fileName);
        }
        // text passes through WebActivity.escapeJs before being placed in single quotes. The two
        // lists are read from FileMap's static fields right after play(), so they show FileMap's
        // shared state rather than anything kept per engine.
        return "{t: '" + WebActivity.escapeJs(text) + "', ok: " + JSON.toJSONString(foundFileNames) + ", no: " + JSON.toJSONString(notFoundPartList) + "}";
    }

    @JavascriptInterface
    public void retrieveVip() {
        // The toast appears even when no user is signed in; in that case no sync is requested.
        toast(activity.getResources().getString(R.string.syncing_vip));
        if (activity.getMapApplication().user != null) {
            activity.getMapApplication().retrieveVip();
        }
    }

    @JavascriptInterface
    public void setLocaleToUg() {
        MeActivity.startToChangeLocale(activity, true);
    }

    @JavascriptInterface
    public void setLocaleToZh() {
        MeActivity.startToChangeLocale(activity, false);
    }

    @JavascriptInterface
    public void scanQr() {
        // Only a QrScannerActivity host can show the scan dialog; any other host ignores the call.
        if (!(activity instanceof QrScannerActivity)) {
            return;
        }
        // The permission request starts on the UI thread; if any camera permission is denied,
        // nothing further happens.
        activity.runOnUiThread(() -> PermissionUtil.cameraPermissions(activity).request((allGranted, grantedList, deniedList) -> {
            if (!allGranted) {
                return;
            }
            // Posted, so a host that asks for the camera again does so after this request ended.
            activity.getWindow().getDecorView().post(() -> ((QrScannerActivity) activity).showQrDialog());
        }));
    }

    @JavascriptInterface
    public void shareWebToWxChat(final String title, final String description, final String webUrl) {
        // Needs a WxActivity host, otherwise the call is ignored; the launcher icon resource is
        // passed along with the page details.
        if (activity instanceof WxActivity) {
            WxUtil.shareWebToWxChat(activity, webUrl, title, description, R.mipmap.ic_launcher);
        }
    }

    @JavascriptInterface
    public void shareWebToWxTimeline(final String title, final String description, final String webUrl) {
        // Same host rule as shareWebToWxChat, sent through the timeline share helper.
        if (activity instanceof WxActivity) {
            WxUtil.shareWebToWxTimeline(activity, webUrl, title, description, R.mipmap.ic_launcher);
        }
    }

    @JavascriptInterface
    public void chatWeCom(String url) {
        WxUtil.wecom(activity, url);
    }

    @JavascriptInterface
    public void savePic(String url, String parentDir, String fileName) {
        AppUtil.saveImageFromUrl(activity, url, parentDir, fileName);
    }

    @JavascriptInterface
    public void setWindowHeight(int height) {
        // Only a MeActivity host can resize its web view; height is passed through unchanged.
        if (activity instanceof MeActivity) {
            activity.runOnUiThread(() -> {
                ((MeActivity) activity).setWebHeight(height);
            });
        }
    }

    @JavascriptInterface
    public String getDebugInfo() {
        DebugInfo debugInfo = new DebugInfo(activity);
        // PrettyFormat writes newlines inside string values as backslash-n. replaceAll turns each
        // backslash-n pair back into a real newline so multi-line fields read naturally.
        return JSON.toJSONString(debugInfo, SerializerFeature.PrettyFormat).replaceAll("\\\\n", "\n");
    }

    @JavascriptInterface
    public void goToAppSettings() {
        activity.runOnUiThread(() -> AppUtil.goToAppSettings(activity));
    }

    @JavascriptInterface
    public void goToAct(String act) {
        // Fixed table from page-supplied names to activity classes; any other name, null included,
        // finds nothing and the call returns.
        HashMap<String, Class> hashMap = new HashMap<>();
        hashMap.put("map", MapActivity.class);
        hashMap.put("about", AboutActivity.class);
        hashMap.put("me", MeActivity.class);
        hashMap.put("feedback", FeedbackActivity.class);
        Class<?> cls = hashMap.get(act);
        if (cls == null) {
            return;
        }
        activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, cls)));
    }

    @JavascriptInterface
    public void forceUpdateDb(String rid) {
        // Resets only when a user is signed in and rid parses to that user's remoteId.
        if (MyApplication.getStatic().user == null) {
            return;
        }
        if (Util.parseInt(rid) != MyApplication.getStatic().user.remoteId) {
            return;
        }
        toast("New DB");
        // The database is deleted before it is re-initialized; PrepActivity then starts and the
        // host finishes, both on the UI thread.
        MyApplication.getStatic().deleteDb();
        MyApplication.getStatic().initDatabase();
        activity.runOnUiThread(() -> {
            PrepActivity.start(activity);
            activity.finish();
        });
    }

    @JavascriptInterface
    public String getRid() {
        if (MyApplication.getStatic().user != null) {
            return MyApplication.getStatic().user.getRid();
        }
        // An empty string, not null, tells the page that no user is signed in.
        return "";
    }

    @JavascriptInterface
    public void suicide() {
        MapActivity.startToKill(activity);
    }

    @JavascriptInterface
    public boolean isZhOnly() {
        return false;
    }

    @JavascriptInterface
    public void gotoAddCs() {
        // Opens the contact page from the API base URL in WebActivity, titled with the contact
        // string.
        final String url = Api.getUrl("mespeed/addcs");
        WebActivity.start(activity, url, activity.getString(R.string.contact));
    }
}
