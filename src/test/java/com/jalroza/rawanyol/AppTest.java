package com.jalroza.rawanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.ui.MeActivity;
import com.jalroza.rawanyol.speed.wxapi.WXPayEntryActivity;
import com.jalroza.rawanyol.stubserver.StubServer;
import com.jalroza.rawanyol.util.Login;
import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.SimpleBaiduTTS;
import com.jalroza.rawanyol.util.Uuid;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Base of the app's tests: the stand-in server of stubs/ runs and the app points at it; the app is
 * created by Robolectric from the manifest. Helpers wait on the main looper for the app's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String[] ALL_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with real time passing for the app's threads, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(10);
        }
    }

    /** Lets real time pass (for the app's timers) while running the main looper. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the steps with every request of the app failing as on a network error. */
    protected static void offline(Runnable steps) {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            throw new IOException("unreachable");
        }).build());
        try {
            steps.run();
        } finally {
            OkGo.getInstance().setOkHttpClient(client);
        }
    }

    protected static void grantAll() {
        shadowOf(app()).grantPermissions(ALL_PERMISSIONS);
    }

    /** The next activity the app started, checked to be of the given class and created, as the system would. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the app to start an activity of the given class, skipping others. */
    protected static Intent waitForStart(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Logs a phone in through the app's own server call and login store, as LoginActivity does after the
     * SMS code; a paid account is made so in the stand-in's store, by test code alone.
     */
    protected static User login(String tel, boolean paid) {
        Uuid uuid = Login.getInstance().getUuid(app());
        User[] user = new User[1];
        ServerAPI.login(Long.parseLong(tel), uuid.toString(), uuid.hashCode, response -> user[0] = (User) response.data);
        waitFor("apispeed/reg", () -> user[0] != null);
        Login.getInstance().login(app(), user[0]);
        if (paid) {
            server.account(tel).vipUntil = "2099-01-01 00:00:00";
            app().retrieveVip();
            waitFor("the VIP answer", () -> app().isVip());
        }
        return app().user;
    }

    /** Clears the app's process-wide state, as a new process would start without it. */
    @After
    public void newProcess() throws Exception {
        // A request still on its way would answer into the next test, after its state is cleared:
        // cancelled, its answer goes to this test's main looper, which Robolectric clears.
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        requests.cancelAll();
        long end = System.currentTimeMillis() + 5000;
        while (requests.runningCallsCount() > 0 && System.currentTimeMillis() < end) sleep(10);
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        }
        for (MeActivity.Dev dev : MeActivity.Dev.values()) dev.isTrue = false;
        app().deleteDb();
        SimpleBaiduTTS.clearInstance();
        WXPayEntryActivity.resetPayState();
        Field login = Login.class.getDeclaredField("sThis");
        login.setAccessible(true);
        login.set(null, null);
        // FileProvider caches its roots, and each test has its own external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server.clearReleases();
        // The install permission outlives the test in the package manager's shadow.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
    }
}
