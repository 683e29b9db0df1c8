/*
 * Walks the whole start path: the consent dialog, preparation, login, the speed screen and then
 * the account screen, where the user logs out. Confirming the logout dialog resets the stored
 * account and consent and finishes MeActivity. MeActivity also sends MapActivity an intent with a
 * kill extra, which makes MapActivity finish. After the database is opened again, the launcher
 * asks for consent once more and LoginActivity shows the SMS group instead of the VIP group.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Logout from MeActivity, opened from the speed screen after the app's start. */
public class LogoutTest extends AppTest {

    @Test
    public void logoutClearsTheAccountAndConsentAndEndsTheApp() {
        grantAll();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LoginTest.tap(launcher, AgreeDialogFragment.TAG, R.id.agree);
        next(PrepActivity.class);
        waitForStart(LoginActivity.class);
        login("13655531201", true);
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        map.get().findViewById(R.id.car).performClick();
        // MeActivity is built from the intent that MapActivity started, so it runs with the extras
        // set by the car button.
        MeActivity me = Robolectric.buildActivity(MeActivity.class, waitForStart(MeActivity.class)).setup().get();

        me.findViewById(R.id.logout_btn).performClick();
        LoginTest.tap(me, LogoutDialogFragment.TAG, R.id.logout);
        // The user row stays in the table, but its remote id is reset to 0.
        assertEquals(0, MyApplication.database().userDao().find().remoteId);
        assertFalse(app().isLoggedIn());
        assertFalse(LauncherActivity.isAgreed(me));
        assertTrue(me.isFinishing());
        Intent kill = shadowOf(me).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), kill.getComponent().getClassName());
        assertTrue(kill.getBooleanExtra("kill", false));
        // MapActivity keeps running until the kill intent reaches it through newIntent.
        assertFalse(map.get().isFinishing());
        map.newIntent(kill);
        assertTrue(map.get().isFinishing());

        // The next start (a new process opens the database again) asks for consent and login again.
        app().initDatabase();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Running posted work lets the consent dialog attach before the check.
        idleFor(0);
        assertNotNull(launcher.getSupportFragmentManager().findFragmentByTag(AgreeDialogFragment.TAG));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.findViewById(R.id.group_with_sms).isShown());
        assertFalse(login.findViewById(R.id.group_vip).isShown());
    }
}
