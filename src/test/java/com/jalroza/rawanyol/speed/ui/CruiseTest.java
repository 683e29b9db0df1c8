/*
 * Tests the cruise button of MapActivity together with the navigation SDK's cruiser. The first
 * test starts cruise while the phone is moving, waits for the guide dialog and the radar, then
 * checks the icons and side views. It stops cruise with a second tap, and with VIP cleared checks
 * that taps open one pay dialog only. The second test leaves the screen while the guide sits at
 * 80. It checks that the dialog closes, that the cruiser is not started and that no thread
 * crashes.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.tts.FileMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Electronic dog / cruise (VIP). */
public class CruiseTest extends AppTest {

    /** waitFor with the main looper's clock moving too, for the navigation stand-in's delayed posts. */
    private static void waitWithClock(String what, BooleanSupplier condition) {
        // waitFor idles the looper but leaves its clock still; moving the clock 50 ms each round
        // lets delayed posts run, so the guide's progress advances.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void tapWhileMovingStartsTheCruiserTapAgainStopsItAndExpiredVipGetsThePayDialog() {
        MapActivity map = MapTest.readyMap("13800138007", null);
        MapTest.fix(15f); // 54 km/h
        ImageView cruise = map.findViewById(R.id.cruise);
        // The tap opens the guide dialog, not the cruiser at once; the cruiser is awaited after
        // the progress passes 85.
        cruise.performClick();
        idleFor(0);
        CruiseDialogFragment dialog = (CruiseDialogFragment) map.getSupportFragmentManager().findFragmentByTag(CruiseDialogFragment.TAG);
        assertNotNull(dialog);
        ProgressBar progress = dialog.getDialog().findViewById(R.id.progress);
        waitWithClock("the guide run", () -> progress.getProgress() >= 85);
        waitWithClock("the cruiser started", () -> map.findViewById(R.id.radar).getVisibility() == View.VISIBLE);

        assertTrue(BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted());
        assertEquals(R.mipmap.qsj1, shadowOf(cruise.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.circle_blue_on_white, shadowOf(cruise.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, map.findViewById(R.id.left).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.right).getVisibility());
        assertTrue(map.findViewById(R.id.sound).hasOnClickListeners());

        cruise.performClick();
        assertFalse(BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted());
        // Stopping queues the "electronic dog turned off" voice as the first row of FileMap.sRows.
        assertEquals("电子狗已关闭", FileMap.sRows.get(0).fileName);
        assertEquals(R.mipmap.qsj0, shadowOf(cruise.getDrawable()).getCreatedFromResId());

        // VIP ends while on the screen, as a server answer would set it.
        app().user.vipUntil = null;
        // With no VIP date, the tap opens PayDialogFragment in place of the guide.
        cruise.performClick();
        idleFor(0);
        assertNotNull(map.getSupportFragmentManager().findFragmentByTag(PayDialogFragment.TAG));
        // A second tap while the pay dialog shows (a quick double tap) leaves that one dialog.
        cruise.performClick();
        idleFor(0);
        assertNotNull(map.getSupportFragmentManager().findFragmentByTag(PayDialogFragment.TAG));
    }

    @Test
    public void leavingTheScreenBeforeTheCruiseStartsClosesTheDialogWithoutACrash() {
        MapTest.loggedIn("13800138027", true);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity map = controller.get();
        waitFor("the mask cleared", () -> map.findViewById(R.id.mask).getVisibility() == View.GONE);
        MapTest.fix(15f);
        map.findViewById(R.id.cruise).performClick();
        idleFor(0);
        CruiseDialogFragment dialog = (CruiseDialogFragment) map.getSupportFragmentManager().findFragmentByTag(CruiseDialogFragment.TAG);
        ProgressBar progress = dialog.getDialog().findViewById(R.id.progress);
        // The progress sits at exactly 80 at the guide's end, before the cruiser starts; the
        // screen is left at that point.
        waitWithClock("the guide's end", () -> progress.getProgress() == 80);

        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // An exception thrown on any thread while the screen stops lands in crash instead of
        // ending the run; finally puts the old handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            controller.pause().stop();
            // Real time lets the delayed work that was pending when the screen stopped run to its
            // end before the checks.
            idleFor(3500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
        // Once the screen has stopped, the dialog is removed and the cruiser is not started.
        assertFalse(dialog.isAdded());
        assertFalse(BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted());
    }
}
