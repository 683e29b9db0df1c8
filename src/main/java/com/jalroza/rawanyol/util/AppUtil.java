/*
 * Static Android helpers: package and version lookups, APK install and settings intents, asset and
 * stream copying (plain or with swapped byte pairs), WebView and AgentWeb setup with the app's
 * user agent and a JavaScript bridge, dialing, size text, and saving downloaded images. The class
 * keeps no state of its own, but several methods read MyApplication.getStatic() and
 * QuickLatLon.instance. Most package lookups return null, 0 or false on failure instead of
 * throwing, so callers must check those values.
 */
package com.jalroza.rawanyol.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.speed.ui.BaseCompatActivity;
import com.jalroza.rawanyol.util.server.JsInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUtil {
    private static final String TAG = "AppUtil";

    /**
     * Reads the label resource id from the package's ApplicationInfo and resolves it. If the label
     * is not a resource (id 0) or the lookup fails, the exception is caught and null is returned.
     */
    public synchronized static String getAppName(Context pContext) {
        try {
            PackageManager packageManager = pContext.getPackageManager();
            int labelRes = packageManager.getPackageInfo(pContext.getPackageName(), 0).applicationInfo.labelRes;
            return pContext.getResources().getString(labelRes);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized static String getVersionName(Context pContext) {
        try {
            PackageManager packageManager = pContext.getPackageManager();
            return packageManager.getPackageInfo(pContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 0 when the own package can't be looked up, which a caller can't tell apart from a
     * real code of 0.
     */
    public synchronized static int getVersionCode(Context pContext) {
        try {
            PackageManager packageManager = pContext.getPackageManager();
            return packageManager.getPackageInfo(pContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public synchronized static String getPackageName(Context pContext) {
        PackageInfo instance = getPackageInfo(pContext);
        return instance == null ? null : instance.packageName;
    }

    /**
     * Points at the installed APK through applicationInfo.sourceDir, and returns null when the own
     * package info lookup failed.
     */
    public static File getApk(Context pContext) {
        PackageInfo instance = getPackageInfo(pContext);
        return instance == null ? null : new File(instance.applicationInfo.sourceDir);
    }

    public synchronized static PackageInfo getPackageInfo(Context pContext) {
        try {
            PackageManager packageManager = pContext.getPackageManager();
            return packageManager.getPackageInfo(pContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A package that is not installed raises NameNotFoundException, which is mapped to false.
     */
    public static boolean isPackageExists(Context ctx, String packageName) {
        final PackageManager packageManager = ctx.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static PackageInfo getPackage(Context ctx, String packageName) {
        final PackageManager packageManager = ctx.getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Casts the launcher icon Drawable to BitmapDrawable, so this requires the icon to be a plain
     * bitmap.
     */
    public synchronized static Bitmap getBitmap(Context pContext) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = pContext.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(pContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        Drawable icon = packageManager.getApplicationIcon(applicationInfo);
        return ((BitmapDrawable) icon).getBitmap();
    }

    /**
     * From Android N a file URI can't be handed to another app, so the APK is exposed through the
     * FileProvider authority as a content URI with a read grant. Older versions use a file URI and
     * ACTION_VIEW with the APK MIME type.
     */
    public static void launchInstaller(Activity activity, File file) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(activity, "com.jalroza.rawanyol.speed.fileprovider", file);

            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(apkUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {

            Uri apkUri = Uri.fromFile(file);

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivity(intent);
    }


    /**
     * copy file from asset, swapping byte order
     */
    public static boolean copyrFromAssets(Context pContext, String assetFileName, File targetFile) {
        AssetManager assets = pContext.getAssets();
        try (InputStream inputStream = assets.open(assetFileName);
             OutputStream outputStream = new FileOutputStream(targetFile)) {
            copyrFile(inputStream, outputStream);

            // Both streams are closed by try-with-resources. Any failure, including a missing
            // asset, yields false and can leave a partly written target file.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * copy file from asset
     */
    public static boolean copyFromAssets(Context pContext, String assetFileName, File targetFile) {
        AssetManager assets = pContext.getAssets();
        try (InputStream inputStream = assets.open(assetFileName);
             OutputStream outputStream = new FileOutputStream(targetFile)) {
            copyFile(inputStream, outputStream);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * copy file
     */
    public static void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; that is
        // left to the caller.
        byte[] buffer = new byte[1024];
        int read;

        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * copy file and change byte order
     */
    public static void copyrFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024]; // 输入缓冲区
        byte[] bufferChange = new byte[1024]; // 输出缓冲区
        int read; // 读取字节数
        int count; // 每次遍历次数
        int index; // 缓冲索引

        // Each chunk returned by read is handled on its own: bytes are paired starting at the
        // chunk's first byte, so the pairing depends on where read splits the stream.
        while ((read = inputStream.read(buffer)) != -1) {

            for (int i = 0; i < read; i = i + 2) {
                count = Math.min(2, read - i);
                for (int j = 0; j < count; j++) {
                    // i only takes even values, so index is count-1-j: with count 2, j=0 takes
                    // buffer[i+1] and j=1 takes buffer[i], which swaps the pair. A lone last byte
                    // (count 1) is copied unchanged, so bytes 0x01 0x02 0x03 become 0x02 0x01
                    // 0x03.
                    index = (i % 2 == 0) ? count - 1 - j : j;

                    bufferChange[i + j] = buffer[index + i];
                }
            }

            outputStream.write(bufferChange, 0, read);
        }
    }

    public static boolean scrollToTop(RecyclerView pRecyclerView) {

        // Requires a LinearLayoutManager; the cast fails for any other layout manager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) pRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition > 1) {
            // From far down the list, it first jumps to position 20 without animation so the
            // smooth scroll to 0 animates only about twenty rows. For example, a first visible
            // position of 100 jumps to 20 and then scrolls smoothly to the top.
            if (firstVisibleItemPosition > 30) {
                layoutManager.scrollToPosition(20);
            }
            pRecyclerView.smoothScrollToPosition(0);
            return true;
        }
        return false;
    }

    public static String getUserAgentString(Activity activity) {
        User user = MyApplication.getStatic().user;
        // A missing user is reported as id 0 here and as device id 0 below.
        String userId = String.valueOf(user == null ? 0 : user.remoteId);
        // The Safari version slot carries userId, then a literal 3 followed by 1 on tablets or 0
        // otherwise, then deviceId. For example, user 42 on a phone with device 7 gives Mobile
        // Safari/42.30.7. The language tag is ug or zh depending on isUg().
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.SDK_INT + "; " +
                (MyApplication.getStatic().isUg() ? "ug" : "zh") +
                "-cn; " + Build.MODEL + " Build/" + Build.ID +
                ") AppleWebKit/537.36 (KHTML, like Gecko) " +
                "Version/4.0 Chrome/57.0.2987.132 Brand/" + Build.BRAND + " RawanYol/" + AppUtil.getVersionCode(activity) +
                " Mobile Safari/" + userId + "." + "3" + (MyApplication.isTablet() ? 1 : 0) + "." + (user == null ? 0 : user.deviceId) +
                " " + QuickLatLon.instance.toString(); // append last
    }

    public static WebView getWebView(Activity activity) {
        WebView webView = new WebView(activity);
        // Every WebView gets the app's user agent and has JavaScript enabled, which the JavaScript
        // bridge added in getAgentWeb relies on.
        webView.getSettings().setUserAgentString(getUserAgentString(activity));
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    private static AgentWeb makeAgentWeb(Activity activity, String url, int containerId) {
        // Looks up the container by id in the activity, fills it with match_parent LinearLayout
        // params, and starts loading url at once via go().
        return AgentWeb.with(activity)//传入Activity
                .setAgentWebParent((ViewGroup) activity.findViewById(containerId), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件 ，如果父控件为 RelativeLayout ， 那么第二个参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator()// 使用默认进度条
                .setWebView(getWebView(activity))//使用自定义WebView
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings。
                .go(url);
    }

    public static AgentWeb getAgentWeb(BaseCompatActivity activity, String url) {
        // Default variant: it uses container R.id.web_container and a new JsInterface bound to
        // this activity.
        return getAgentWeb(activity, url, R.id.web_container, new JsInterface(activity));
    }

    public static AgentWeb getAgentWeb(BaseCompatActivity activity, String url, int containerId, JsInterface jsInterface) {
        AgentWeb agentWeb = makeAgentWeb(activity, url, containerId);
        // Exposes jsInterface to page JavaScript under the global name qtry.
        agentWeb.getJsInterfaceHolder().addJavaObject("qtry", jsInterface);

        return agentWeb;
    }

    public static void dial(Activity activity, String number) {
        if (number == null) {
            return;
        }
        number = number.replaceAll("[^\\d]", ""); // clean text other than digit

        // empty or short number
        if (number.length() < 5) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);

        if (MyApplication.isTablet()) {
            // On tablets the intent is wrapped in a chooser titled from R.string.choose_dialer, so
            // the user picks the dialing app.
            intent = Intent.createChooser(intent, activity.getResources().getString(R.string.choose_dialer));
        }
        activity.startActivity(intent);
    }

    public static String safeSubString(String text, int begin, int end) {
        // Both bounds are clamped to the text length instead of throwing: safeSubString("abc", 1,
        // 10) gives "bc". Null text or begin >= end gives an empty string.
        if (text == null || begin >= end) {
            return "";
        }
        int length = text.length();
        return text.substring(Math.min(begin, length), Math.min(end, length));
    }

    public static long getRemoteFileSize(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Uses a HEAD request so only headers are fetched. execute() is synchronous, so this must
        // run off the main thread.
        Request request = new Request.Builder().url(url).head().build();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            // contentLength() is -1 when the server sends no length; an IOException instead yields
            // 0.
            long contentLength = response.body().contentLength();
            response.close();
            return contentLength;

        } catch (IOException e) {
            // network exception
            if (response != null) {
                response.close();
            }
            return 0;
        }
    }

    public static String getRoundSizeText(int size) {
        String text;
        // Picks the unit by comparing against fixed thresholds, then rounds to one decimal. For
        // example, 2048 passes the KB test and gives round(20.0)/10.0, which is "2.0KB", while 500
        // stays "500B".
        if (size >= 631612837.6470588) {
            text = Math.round(10.0 * size / (1024 * 1024 * 1024)) / 10.0 + "GB";
        } else if (size >= 616809.4117647059) {
            text = Math.round(10.0 * size / (1024 * 1024)) / 10.0 + "MB";
        } else if (size >= 602.3529411764706) {
            text = Math.round(10.0 * size / 1024) / 10.0 + "KB";
        } else {
            text = size + "B";
        }

        return text;
    }

    /**
     * save image from url to album
     * an existing file is kept; the new image gets a unique name instead
     *
     * @param activity  activity used as request tag and for toasts
     * @param parentDir directory relative to external storage
     */
    public static void saveImageFromUrl(BaseCompatActivity activity, String url, String parentDir, String fileName) {
        File parentDirAbsolute = new File(Environment.getExternalStorageDirectory(), parentDir);
        // Splits the name four characters from the end: "photo.png" gives prefix "photo" and
        // suffix ".png", and "a.jpeg" gives prefix "a." and suffix "jpeg", which the check below
        // turns into ".jpeg".
        String fileNamePrefix = safeSubString(fileName, 0, fileName.length() - 4);
        // A name of four characters or fewer gets an empty prefix and the whole name as its
        // suffix; an empty name gets ".jpg".
        String suffix = fileNamePrefix.length() < fileName.length() ?
                fileName.substring(fileNamePrefix.length()) : ".jpg";
        if (!suffix.startsWith(".")) {
            suffix = TextUtils.isEmpty(suffix) ? ".jpg" : "." + suffix;
        }
        String newFileName = fileName;
        File newFile = new File(parentDirAbsolute, newFileName);
        // While the target exists, it tries prefix + current millis + "-" + counter + suffix, such
        // as photo<millis>-1.png, and raises the counter until the name is free.
        for (int i = 1; newFile.exists(); i++) {
            newFileName = fileNamePrefix + System.currentTimeMillis() + "-" + i + suffix;
            newFile = new File(parentDirAbsolute, newFileName);
        }

        // The request is tagged with the activity so OkGo can cancel it by that tag. FileCallback
        // writes the body into parentDir under newFileName.
        OkGo.<File>get(url)
                .tag(activity)
                .execute(new FileCallback(parentDirAbsolute.getAbsolutePath(), newFileName) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                        // The scan registers the saved file with the media store so it appears in
                        // the gallery. The scan-completed callback is moved to the UI thread
                        // before the toast is shown.
                        MediaScannerConnection.scanFile(activity, new String[]{response.body().getAbsolutePath()}
                                , null
                                , (path, uri) -> activity.runOnUiThread(() -> {
                                    activity.showToast(activity.getResources().getString(R.string.image_saved_to) + "\n" + response.body().getAbsolutePath());
                                }));
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        super.onError(response);
                        // The error toast shows the requested fileName, not the generated unique
                        // name.
                        activity.showToast(activity.getResources().getString(R.string.error) + fileName);
                    }
                });
    }

    public static void goToAppSettings(Activity activity) {
        goToAppSettings(activity, activity.getPackageName());
    }

    public static void goToAppSettings(Activity activity, String packageName) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        activity.startActivity(intent);
    }

    public static void goToAppsSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean isNeedInstallPermission(Activity activity) {
        // True only on Android O and newer when the app may not request package installs yet,
        // meaning the user must allow installs from this app first.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager().canRequestPackageInstalls();
    }

    public static int getGifInstallStill() {
        // Concatenating with an empty string turns a null brand into "null". The brand is matched
        // by substring, so any brand containing huawei or honor gets the Huawei image and every
        // other brand gets the vivo image.
        String brand = Build.BRAND + "";
        brand = brand.toLowerCase();
        boolean isHonor = brand.indexOf("huawei") > -1 || brand.indexOf("honor") > -1;
        return isHonor ? R.mipmap.huawei_install_still : R.mipmap.vivo_install_still;
    }

}
