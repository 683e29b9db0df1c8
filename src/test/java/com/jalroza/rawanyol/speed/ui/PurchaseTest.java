/*
 * Opens the VIP card page in WebActivity, takes the "qtry" bridge the page calls, and checks that
 * payment outcomes come back to the page as evaluated JavaScript. The Alipay path ends in
 * payFailed('ali') and an alert. WeChat answers are delivered by building WXPayEntryActivity with
 * a PayResp bundle while the web screen is paused; the page sees the result when the screen
 * resumes. WXPayEntryActivity keeps a static pay state: an answer leaves it set and the resuming
 * web screen resets it, so the entry activity and the web screen share it across activities.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.speed.wxapi.WXPayEntryActivity;
import com.jalroza.rawanyol.util.server.Api;
import com.jalroza.rawanyol.util.server.JsInterface;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Purchase from the VIP page through the page bridge. */
public class PurchaseTest extends AppTest {

    @Test
    public void payResultsReachThePage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MeActivity.gotoVipCard(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity web = controller.get();
        waitFor("the VIP page", () -> ((ViewGroup) web.findViewById(R.id.web_container)).getChildCount() > 0);
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.web_container)).getChildAt(0);
        idleFor(0);
        // The intent from gotoVipCard must load exactly this server address.
        assertEquals(Api.getUrl("mespeed/vipcard"), shadowOf(page).getLastLoadedUrl());
        JsInterface qtry = (JsInterface) shadowOf(page).getJavascriptInterface("qtry");

        // The order string is arbitrary; the test expects the failure path, shown by
        // payFailed('ali') and an alert beginning with the pay_failed text.
        qtry.payali("order=1");
        waitFor("Alipay's answer", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("payFailed('ali')", shadowOf(page).getLastEvaluatedJavascript());
        TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(alert.getText().toString().startsWith(web.getString(R.string.pay_failed)));

        // Starting a WeChat payment keeps the pay state reset and starts no activity on the
        // application.
        qtry.paywx("app", "nonce", "1", "sign");
        idleFor(0);
        assertTrue(WXPayEntryActivity.isPayStateReset());
        assertNull(shadowOf(app()).getNextStartedActivity());

        wxResult(controller, 0);
        assertEquals("paid('wx')", shadowOf(page).getLastEvaluatedJavascript());
        // The page's own script becomes the last evaluated one, so a repeated delivery of the
        // result on the next resume would replace it.
        page.evaluateJavascript("seen()", null);
        // A second pause and resume must not report the already consumed result again.
        controller.pause().resume();
        assertEquals("seen()", shadowOf(page).getLastEvaluatedJavascript());
        // The user-cancel code is reported as payFailed('wx'), while code 0 gives paid('wx').
        wxResult(controller, PayResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("payFailed('wx')", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void payResultForARecreatedVipPageWaitsForItsWebView() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MeActivity.gotoVipCard(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // WeChat answers while the VIP page's screen is gone; the new one resumes before its web view exists.
        wxAnswer(0);
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity web = controller.get();
        waitFor("the VIP page", () -> ((ViewGroup) web.findViewById(R.id.web_container)).getChildCount() > 0);
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.web_container)).getChildAt(0);
        // The answer was stored before this screen existed. Resuming after its web view is in the
        // container delivers it and resets the state.
        controller.pause().resume();
        assertEquals("paid('wx')", shadowOf(page).getLastEvaluatedJavascript());
        assertTrue(WXPayEntryActivity.isPayStateReset());
    }

    /** WeChat answers the payment at WXPayEntryActivity, with the extras its SDK checks; the VIP page resumes. */
    private static void wxResult(ActivityController<WebActivity> web, int errCode) {
        // Pausing first puts the web screen in the state it has while WeChat's screen covers it,
        // so the result is picked up by the following resume.
        web.pause();
        wxAnswer(errCode);
        web.resume();
        assertTrue(WXPayEntryActivity.isPayStateReset());
    }

    /**
     * Builds WXPayEntryActivity from an intent carrying the PayResp fields and the message extras.
     * The activity must finish at once and leave the pay state set for a web screen to consume.
     */
    private static void wxAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The same content and package values feed both their own extras and the checksum extra,
        // so they must stay in step.
        String content = "weixin://pay", pkg = "com.tencent.mm";
        Intent intent = new Intent(app(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, pkg));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        assertFalse(WXPayEntryActivity.isPayStateReset());
    }
}
