/*
 * Calls JsInterface ("qtry") methods directly, as page script would, on a WebActivity opened by
 * page(). The checks cover the screens each call starts, the user data it returns, the VIP sync it
 * triggers, speech through SimpleTts and QR results sent back to the page as JavaScript. page()
 * sets mWeb and mPage, and started() and qrDialog() read them, so each test must call page()
 * first.
 */
package com.jalroza.rawanyol.util.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.speed.ui.LoginActivity;
import com.jalroza.rawanyol.speed.ui.MapActivity;
import com.jalroza.rawanyol.speed.ui.MeActivity;
import com.jalroza.rawanyol.speed.ui.PrepActivity;
import com.jalroza.rawanyol.speed.ui.QrDialogFragment;
import com.jalroza.rawanyol.speed.ui.WebActivity;
import com.jalroza.rawanyol.tts.FileMap;
import com.jalroza.rawanyol.tts.SimpleTts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The page bridge "qtry", called as a page calls it. */
public class JsInterfaceTest extends AppTest {
    /**
     * The web screen and its page from the latest page() call.
     */
    private WebActivity mWeb;
    private WebView mPage;

    /** A web screen with its page loaded; returns the bridge the page sees as "qtry". */
    private JsInterface page() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(from, Api.getUrl("static/help"), "Help");
        mWeb = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ViewGroup container = mWeb.findViewById(R.id.web_container);
        waitFor("the page", () -> container.getChildCount() > 0);
        mPage = (WebView) container.getChildAt(0);
        return (JsInterface) shadowOf(mPage).getJavascriptInterface("qtry");
    }

    /**
     * Consumes the next activity the web screen started, or null when it started none.
     */
    private Intent started() {
        return shadowOf(mWeb).getNextStartedActivity();
    }

    @Test
    public void callsOpenScreensAnswerAndAct() {
        login("13812345678", false);
        JsInterface qtry = page();
        qtry.goToAct("me");
        assertEquals(MeActivity.class.getName(), started().getComponent().getClassName());
        qtry.gotoWeb(Api.getUrl("static/privacy"), "Privacy");
        // The web screen's extras are keyed with MyApplication.EXT_ as a prefix.
        assertEquals(Api.getUrl("static/privacy"), started().getStringExtra(MyApplication.EXT_ + "url"));
        qtry.setLocaleToZh();
        assertEquals("zh", started().getStringExtra(MyApplication.EXT_ + "LOCALE_TO_UG"));

        assertEquals("13812345678", JSON.parseObject(qtry.getUser()).getString("tel"));
        assertEquals(app().user.getRid(), qtry.getRid());
        server.clearRequests();
        qtry.retrieveVip();
        // retrieveVip makes exactly one vip request after the log was cleared, and toasts the
        // syncing text.
        waitFor("apispeed/vip", () -> server.requests("vip").size() == 1);
        assertEquals(mWeb.getString(R.string.syncing_vip),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        // WeChat is not installed: the SDK still hands the share (its link the page's url) to WeChat's
        // screen; customer service, which asks WeChat's version first, starts nothing.
        qtry.shareWebToWxChat("Title", "Text", Api.getUrl("mespeed/shareapp"));
        Intent share = started();
        assertEquals(Api.getUrl("mespeed/shareapp"), share.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Title", share.getStringExtra("_wxobject_title"));
        qtry.chatWeCom(Api.getUrl("mespeed/addcs"));
        assertNull(started());

        // suicide starts MapActivity with the boolean extra "kill" set.
        qtry.suicide();
        Intent kill = started();
        assertEquals(MapActivity.class.getName(), kill.getComponent().getClassName());
        assertTrue(kill.getBooleanExtra("kill", false));

        assertEquals(1, app().database().userDao().count());
        // Given the user's remote id, forceUpdateDb empties the user table and sends the app back
        // to PrepActivity.
        qtry.forceUpdateDb(String.valueOf(app().user.remoteId));
        assertEquals(PrepActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(0, app().database().userDao().count());
    }

    @Test
    public void speaksAndScansForThePage() {
        grantAll();
        // Running preparation through to LoginActivity first gives the app a voice pack to speak
        // with.
        Robolectric.buildActivity(PrepActivity.class).setup();
        waitForStart(LoginActivity.class);
        JsInterface qtry = page();
        qtry.tts(SimpleTts.TEXT_WELCOME);
        assertEquals(1, FileMap.sRows.size());
        assertEquals(SimpleTts.TEXT_WELCOME, FileMap.sRows.get(0).fileName);
        // Asking to play a file that does not exist returns null.
        assertNull(qtry.tts(SimpleTts.TEXT_WELCOME, 7, "missing.dat", 100));

        qtry.scanQr();
        QRCodeReaderView camera = qrDialog().getDialog().findViewById(R.id.qr_view);
        // Delivering a decoded text stands in for the camera. Its quote is escaped as \' inside
        // the JavaScript string.
        camera.deliver("it's");
        assertEquals("onQrOk('it\\'s')", shadowOf(mPage).getLastEvaluatedJavascript());
        qtry.scanQr();
        // Cancelling the QR dialog reports onQrFail('CANCELED') to the page.
        qrDialog().getDialog().cancel();
        idleFor(0);
        assertEquals("onQrFail('CANCELED')", shadowOf(mPage).getLastEvaluatedJavascript());
    }

    private DialogFragment qrDialog() {
        // Idling first lets the dialog fragment's transaction commit before it is looked up by
        // tag.
        idleFor(0);
        DialogFragment dialog = (DialogFragment) mWeb.getSupportFragmentManager().findFragmentByTag(QrDialogFragment.TAG);
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }
}
