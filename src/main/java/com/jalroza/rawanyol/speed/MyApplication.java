/*
 * Application subclass that starts app-wide services in onCreate: locale handling, a local
 * database behind one static DbHelper, the Baidu map and navigation SDKs, icon sets and the OkGo
 * HTTP client. It publishes itself through a static reference, so static helpers such as
 * database() and isDev() work only after onCreate has run. Database access goes through
 * synchronized methods that create the helper lazily and hand out the database only when the
 * helper is READY. It also keeps session state: the user, the last known location, a flag, and
 * which TTS engine the navigation manager uses.
 */
package com.jalroza.rawanyol.speed;

import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.DbHelper;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.util.EmptyBaiduTTS;
import com.jalroza.rawanyol.util.LocaleUtils;
import com.jalroza.rawanyol.util.QuickLatLon;
import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.SimpleBaiduTTS;

import java.io.File;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {

    public static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Package name plus a dot, here "com.jalroza.rawanyol.speed.".
     */
    public static final String EXT_ = MyApplication.class.getPackage().getName() + ".";

    public static final String APP_FOLDER_NAME = "rawanyol";

    public static final boolean IS_ZH_ONLY = false;


    /**
     * Set at the start of onCreate; until then getStatic returns null, and isDev, isTablet and
     * database would dereference null.
     */
    private static MyApplication sThis;

    public static MyApplication getStatic() {
        return sThis;
    }

    public static boolean isDev() {
        return getStatic().user != null && getStatic().user.isDeveloper();
    }

    private MapPoint mMyLocation;

    public static boolean isTablet() {
        return getStatic().getResources().getBoolean(R.bool.isTablet);
    }

    public User user = null;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hands every new configuration to LocaleUtils so locale handling runs again on each
        // configuration change.
        LocaleUtils.updateConfig(this, null, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sThis = this;

        LocaleUtils.initLocale(this, null);

        initDatabase();

        // Privacy consent is given before initialize, and the GCJ02 coordinate type is set after
        // it; navigation setup follows once the map SDK is up.
        SDKInitializer.setAgreePrivacy(this, true);
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.GCJ02);
        initNavi();

        TypefaceProvider.registerDefaultIconSets();

        initOkGo();
    }

    /**
     * Returns at once while a helper exists; after closeDatabase or deleteDb sets it to null, the
     * next call opens a new one. isDbNotOld is called only when open left the helper READY.
     */
    public synchronized void initDatabase() {
        if (sDbHelper != null) {
            return;
        }
        sDbHelper = new DbHelper();
        sDbHelper.open(getApplicationContext(), getDbName());
        if (sDbHelper.getState() == DbHelper.State.READY) {
            sDbHelper.isDbNotOld();
        }
    }

    private String getDbName() {
        // Strips slashes and dots from the folder name; "rawanyol" contains neither, so the
        // database name is "rawanyol".
        return APP_FOLDER_NAME.replaceAll("[/\\.]", "");
    }

    public void deleteDb() {
        // Closing also drops the helper, so the next isDbReady or prepareDb creates a fresh one.
        closeDatabase();
        deleteDatabase(getDbName());
    }

    private static DbHelper sDbHelper;

    public boolean isDbReady() {
        // Calls initDatabase first, so asking whether the database is ready can reopen it after a
        // close.
        initDatabase();
        return sDbHelper != null && sDbHelper.getState() == DbHelper.State.READY;
    }

    public String getCounts() {
        if (!isDbReady()) {
            return "db not ready";
        }
        Database db = getDatabase();
        return "latest: " + db.latestDao().count() + ", user: " + db.userDao().count();
    }

    /**
     * Returns null when the helper is missing or not READY, so callers must check the result.
     */
    public static synchronized Database database() {
        return MyApplication.getStatic().getDatabase();
    }

    private synchronized Database getDatabase() {
        if (sDbHelper == null) {
            return null;
        }
        if (sDbHelper.getState() != DbHelper.State.READY) {
            return null;
        }
        return sDbHelper.getDb();
    }

    private synchronized void closeDatabase() {
        if (sDbHelper == null) {
            return;
        }
        if (sDbHelper.getState() == DbHelper.State.READY) {
        }
        sDbHelper.closeDbIfOpen();
        sDbHelper = null;
    }

    public synchronized Database prepareDb(File geoDb) {
        if (sDbHelper == null) {
            initDatabase();
        }
        // Ensures a helper exists, then delegates to it with this app's context, the database name
        // and the given file.
        return sDbHelper.prepareDb(getApplicationContext(), getDbName(), geoDb);
    }

///////////////////////// 以下百度//////////////////////

    private void initNavi() {
        // Skips setup when the navigation manager already reports itself initialized, so repeated
        // calls do not init it twice.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            return;
        }
        BaiduNaviManagerFactory.getBaiduNaviManager().init(this,
                getExternalFilesDir(null).getPath(), "rawanyol", new IBaiduNaviManager.INaviInitListener() {

                    @Override
                    public void onAuthResult(int status, String msg) {
                        if (0 != status) {
                            String result = "key校验失败, " + msg;
                        }
                    }

                    @Override
                    public void initStart() {
                    }

                    @Override
                    public void initSuccess() {
                    }

                    @Override
                    public void initFailed(int errCode) {
                    }

                }
        );
    }

    private boolean mIsTtsInitialized;

    public void initTTS() {
        if (mIsTtsInitialized) {
            return;
        }
        // 使用内置TTS
        SimpleBaiduTTS simpleBaiduTTS = SimpleBaiduTTS.getInstance(getApplicationContext());
        // If the built-in engine is not ready yet the flag stays false, so a later initTTS call
        // tries again.
        if (simpleBaiduTTS.hasInitialized()) {
            mIsTtsInitialized = true;
            BaiduNaviManagerFactory.getTTSManager().initTTS(simpleBaiduTTS);
        }
    }

    public boolean isTtsInitialized() {
        return mIsTtsInitialized;
    }

    public void clearTts() {
        if (!mIsTtsInitialized) {
            return;
        }
        // 使用空TTS
        BaiduNaviManagerFactory.getTTSManager().initTTS(EmptyBaiduTTS.getInstance(getApplicationContext()));
        mIsTtsInitialized = false;
    }

    public void unInitTts() {
        clearTts();
        // Beyond clearTts, also clears the built-in engine's shared instance.
        SimpleBaiduTTS.clearInstance();
    }

/////////////////////////////以下OKGOOO ///////////////////////////////////////////////

    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.SEVERE);
        builder.addInterceptor(loggingInterceptor);

        // Registers the configured client with OkGo and sets its retry count to one.
        OkGo.getInstance().init(this).setOkHttpClient(builder.build()).setRetryCount(1);
    }

    public boolean isLoggedIn() {
        // A user whose remoteId is 0 or below counts as logged out.
        return user != null && user.remoteId > 0;
    }

    public void setMyLocation(MapPoint me) {
        mMyLocation = me;
    }

    public MapPoint getMyLocation() {
        return mMyLocation;
    }


    public MapPoint.Data getLocationZh() {
        // Null when there is no location yet or it carries no zh data.
        if (mMyLocation == null || mMyLocation.getZh() == null) {
            return null;
        }
        return mMyLocation.getZh();
    }

    private boolean mIsUg;

    public void setUg(boolean ug) {
        mIsUg = ug;
    }

    public boolean isUg() {
        return mIsUg;
    }

    public void release() {
        closeDatabase();
        mIsTtsInitialized = false;
        // Closes the database and clears the TTS flag before killing the app's own process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void retrieveVip() {
        // Applies the fetched VIP info to the current user only when the callback delivers a
        // non-null result.
        ServerAPI.getVipInfo(vipUser -> {
            if (vipUser != null) {
                this.user.setVipAndState(vipUser);
            }
        });
    }

    public void quickLatLon(QuickLatLon.Listener listener) {
        QuickLatLon quick = QuickLatLon.instance;
        // 没有坐标或坐标已过时则重新获取，否则直接回调已有坐标
        if (quick.isPermitted && (quick.lon == 0.0 || quick.isLongAgo())) {
            if (listener != null) {
                quick.setListener(listener);
            }
            quick.retrieveLatLon(this);
        } else if (listener != null && quick.lon > 0.0) {
            listener.onSuccess(quick);
        }
    }

    public boolean isVip() {
        // TextUtils.isEmpty treats both null and "" as empty, so either vipUntil value means not
        // VIP.
        return user != null && !TextUtils.isEmpty(user.vipUntil);
    }
}
