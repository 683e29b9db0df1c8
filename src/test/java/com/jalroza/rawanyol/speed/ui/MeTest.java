/*
 * Tests MeActivity: the account info, the embedded web page and its JavaScript bridge, each
 * button's target, a language switch made on a second instance, scanned text passed to the page,
 * and starting the installer after the permission settings page. Each tap goes through the tap
 * helper, which returns the next started intent so one assertion can check each target. The url
 * helper also checks that the target is WebActivity.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.server.Api;
import com.jalroza.rawanyol.util.server.JsInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The account screen. */
public class MeTest extends AppTest {

    @Test
    public void showsTheAccountAndItsPageOpensEachScreenAndSwitchesLanguage() {
        login("13812345678", false);
        ActivityController<MeActivity> controller = Robolectric.buildActivity(MeActivity.class).setup();
        MeActivity me = controller.get();
        // The phone is masked to its first three and last four digits.
        assertEquals("138****5678", text(me, R.id.tel));
        assertEquals(app().user.getFullIdString(), text(me, R.id.remoteId));
        ViewGroup container = me.findViewById(R.id.web_container);
        // The WebView is added to the container later, so the test waits for a child.
        waitFor("the page", () -> container.getChildCount() > 0);
        WebView page = (WebView) container.getChildAt(0);
        assertEquals(Api.getUrl("mespeed/index"), shadowOf(page).getLastLoadedUrl());
        // The page is given a JsInterface under the name qtry.
        assertTrue(shadowOf(page).getJavascriptInterface("qtry") instanceof JsInterface);

        assertEquals(FeedbackActivity.class.getName(), tap(me, R.id.feedback).getComponent().getClassName());
        assertEquals(Api.urlAgreement(), url(tap(me, R.id.agreement)));
        assertEquals(Api.urlPrivacy(), url(tap(me, R.id.privacy)));
        Intent settings = tap(me, R.id.settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens this app's own package details.
        assertEquals(Uri.fromParts("package", me.getPackageName(), null), settings.getData());
        assertEquals(ShareAppActivity.class.getName(), tap(me, R.id.share_app).getComponent().getClassName());
        assertEquals(Api.getUrl("me/agent"), url(tap(me, R.id.be_agent)));
        assertEquals(TtsActivity.class.getName(), tap(me, R.id.tts).getComponent().getClassName());

        // Uyghur (values-en) first; switched to Chinese on another account screen, this one recreates on resume.
        assertEquals("پىكىر-تەكلىپ", text(me, R.id.feedback));
        // In the first language the ug button carries the primary brand colour, marking it as
        // selected.
        assertEquals(DefaultBootstrapBrand.PRIMARY.color, ((ColorDrawable) me.findViewById(R.id.locale_ug).getBackground()).getColor());
        // This screen is paused while a second one switches the language. On resume it recreates
        // itself, and idleFor lets that run, so the controller then holds a new instance in
        // Chinese.
        controller.pause();
        MeActivity other = Robolectric.buildActivity(MeActivity.class).setup().get();
        other.findViewById(R.id.locale_zh).performClick();
        assertTrue(other.isFinishing());
        controller.resume();
        idleFor(0);
        assertNotSame(me, controller.get());
        assertEquals("意见反馈", text(controller.get(), R.id.feedback));
        assertEquals(DefaultBootstrapBrand.PRIMARY.color, ((ColorDrawable) controller.get().findViewById(R.id.locale_zh).getBackground()).getColor());
    }

    @Test
    public void scannedTextOnTwoLinesReachesThePageAsOneString() {
        login("13812345679", false);
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        ViewGroup container = me.findViewById(R.id.web_container);
        waitFor("the page", () -> container.getChildCount() > 0);
        me.onQrOk("WIFI:S:home;\nP:it's;");
        // The newline and the apostrophe are escaped so the text fits inside one single-quoted
        // JavaScript string.
        assertEquals("onQrOk('WIFI:S:home;\\nP:it\\'s;')", shadowOf((WebView) container.getChildAt(0)).getLastEvaluatedJavascript());
    }

    @Test
    public void installerStartsOnReturnFromTheSettingsPageToARecreatedScreen() throws Exception {
        login("13812345680", false);
        server.addRelease(2, "2.0", false, new byte[3000]);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for the VIP answer so the app knows of the new release before MeActivity is built.
        waitFor("the VIP answer", () -> login.findViewById(R.id.group_activate).isShown());
        ActivityController<MeActivity> controller = Robolectric.buildActivity(MeActivity.class).setup();
        controller.get().findViewById(R.id.upgrade).performClick();
        // launchInstaller is called directly after the upgrade tap; without the install
        // permission, the permit dialog appears.
        controller.get().launchInstaller();
        LoginTest.tap(controller.get(), PermitDialogFragment.TAG, R.id.ok);
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // recreate replaces the screen while the settings page is open; the result goes to the new
        // instance, which must still start the installer.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertTrue(install.getDataString().endsWith("/RawanYol_2.0_2.apk"));
    }

    /**
     * Clicks the view and returns the intent it started, or null if it started none.
     */
    private static Intent tap(MeActivity me, int id) {
        me.findViewById(id).performClick();
        return shadowOf(me).getNextStartedActivity();
    }

    /**
     * Asserts that the intent opens WebActivity and returns its url extra.
     */
    private static String url(Intent web) {
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra(MyApplication.EXT_ + "url");
    }

    private static String text(MeActivity me, int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }
}
