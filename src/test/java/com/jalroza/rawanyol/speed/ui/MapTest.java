/*
 * Tests MapActivity, the speed screen. It covers the speed shown from GPS fixes, the notice
 * banner, back handling, the permission request, the location listener across stop and restart,
 * the alert-icon timer thread, a link opened before preparation, and a failed voice pack. readyMap
 * and loggedIn build a prepared, logged-in, GPS-enabled state and are shared with other screen
 * tests. fix pushes a simulated GPS location through the shadow LocationManager and drains the
 * main looper, so the views are up to date when it returns.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.tts.TtsInfo;
import com.jalroza.rawanyol.util.downloader.DownloadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The speed screen (VIP). */
public class MapTest extends AppTest {

    /** Voice pack prepared (as PrepActivity does), a paid account logged in, GPS on: MapActivity ready. */
    public static MapActivity readyMap(String tel, Intent intent) {
        // Prepares the voice pack, logs in and enables GPS before the screen is built.
        loggedIn(tel, true);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // The screen counts as ready only when both the mask and the loading view are gone.
        waitFor("the mask cleared", () -> map.findViewById(R.id.mask).getVisibility() == View.GONE
                && map.findViewById(R.id.loading).getVisibility() == View.GONE);
        return map;
    }

    static void loggedIn(String tel, boolean prepare) {
        grantAll();
        // PrepActivity goes on to start LoginActivity, so waiting for that start ensures
        // preparation has finished before login.
        if (prepare) {
            Robolectric.buildActivity(PrepActivity.class).setup();
            waitForStart(LoginActivity.class);
        }
        login(tel, true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix at the given speed in m/s, as the device reports it. */
    public static void fix(float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Speed is given in metres per second and shown in km/h; for example, 20 m/s × 3.6 gives
        // 72.
        location.setSpeed(metresPerSecond);
        shadowOf(locationManager()).simulateLocation(location);
        // Idling delivers the location and whatever it posts before the caller checks the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speedFollowsTheFixNoticeIsShownAndBackTwiceQuits() {
        MapActivity map = readyMap("13800138006", null);
        assertEquals(app().user.getFullIdString(), ((TextView) map.findViewById(R.id.be_a_vip)).getText().toString());
        fix(20f); // 72 km/h
        assertEquals("72", ((TextView) map.findViewById(R.id.speed)).getText().toString());
        // After 800 ms of animation the pointer rotation matches the digits, within half a unit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(72f, map.findViewById(R.id.speed_pointer).getRotation(), 0.5f);

        TextView uqur = map.findViewById(R.id.uqur);
        // The notice text arrives later, so the test waits until it holds more than 25 characters.
        waitFor("the notice", () -> uqur.getText().length() > 25);
        assertEquals(View.VISIBLE, map.findViewById(R.id.uqur_view).getVisibility());
        assertTrue(uqur.getText().toString().startsWith("温馨提示"));

        // The first back press only warns; the second finishes the screen.
        map.onBackPressed();
        assertFalse(map.isFinishing());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    @Test
    public void aNoticeRequestFailingOnTheNetworkHidesTheNotice() {
        MapActivity map = readyMap("13800138029", null);
        offline(() -> {
            idleFor(3500); // the first notice request goes out 3 s after the screen starts
            assertEquals(View.GONE, map.findViewById(R.id.uqur_view).getVisibility());
        });
    }

    @Test
    public void permissionsAllowedOnFirstLaunchLeaveOneLocationClientThatStopsWithTheScreen() {
        loggedIn("13800138026", true);
        // Every permission starts denied, so setup makes the screen request them.
        shadowOf(app()).denyPermissions(ALL_PERMISSIONS);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity map = controller.get();
        // The user allows what the screen asked for.
        grantAll();
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // A new int array is zero-filled, and 0 is PERMISSION_GRANTED, so every requested
        // permission reads as granted.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        waitFor("the mask cleared", () -> map.findViewById(R.id.mask).getVisibility() == View.GONE);

        // No GPS listener remains after stop, and exactly one exists after restart and resume, so
        // restarting adds no second client.
        controller.pause().stop();
        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        controller.restart().resume();
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        fix(20f);
        assertEquals("72", ((TextView) map.findViewById(R.id.speed)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void alertIconsStopResettingWhenTheScreenIsDestroyed() throws Exception {
        loggedIn("13800138036", true);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        // Threads alive before onText are recorded so the new timer thread can be found;
        // java.util.Timer names its threads "Timer-" plus a number by default.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        controller.get().onText("前方限速", null);
        shadowOf(Looper.getMainLooper()).idle();
        Thread icons = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        controller.pause().stop().destroy();
        // Waits up to 2 s; the timer thread must have ended once the screen is destroyed.
        icons.join(2000);
        assertFalse(icons.isAlive());
    }

    @Test
    public void aLinkOpenedBeforeTheVoicePackIsPreparedGivesWayToPreparation() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(app(), MapActivity.class).setData(Uri.parse("wechatnav://nav?to=A"))).create().get();
        assertEquals(PrepActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
    }

    @Test
    public void voicePackGoneShowsTtsFailedFromTheUiThreadAndItsTapsOpenTheirScreens() {
        // A pack whose download name this test never creates is saved as the voice preference, so
        // TTS init fails.
        TtsInfo pack = new TtsInfo();
        pack.downloadInfo = new DownloadInfo();
        pack.downloadInfo.name = "removed-voice.dat";
        pack.downloadInfo.size = 100;
        SimpleTts.setPref(app(), pack);
        loggedIn("13800138016", false);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).create();
        MapActivity map = controller.get();
        View ttsFailed = map.findViewById(R.id.tts_failed);
        // TTS init fails on a worker thread; its parent records the thread the notice is shown on.
        List<Thread> shownOn = new ArrayList<>();
        ((ViewGroup) ttsFailed.getParent()).setLayoutTransition(new LayoutTransition() {
            @Override
            public void showChild(ViewGroup parent, View child, int oldVisibility) {
                if (child == ttsFailed) shownOn.add(Thread.currentThread());
            }
        });
        // The rest of the lifecycle runs only after the transition is installed, so the first show
        // is recorded.
        controller.start().postCreate(null).resume().visible();
        waitFor("tts_failed shown", () -> !shownOn.isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), shownOn.get(0));
        assertEquals(View.VISIBLE, ttsFailed.getVisibility());

        ttsFailed.performClick();
        assertEquals(TtsActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        // be_a_vip opens MeActivity.
        map.findViewById(R.id.be_a_vip).performClick();
        assertEquals(MeActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
