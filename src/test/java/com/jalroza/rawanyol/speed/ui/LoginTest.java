/*
 * Tests LoginActivity against AppTest's fake server. It covers sending an SMS code, logging in,
 * refusing bad phones and codes, and the account checks that follow: unpaid, paid, invalid,
 * offline retry, forced upgrade and the installer permission. One ActivityController field holds
 * the current screen; start() destroys the previous one before building the next, and the @After
 * hook destroys whatever remains. Network faults are injected by swapping the OkGo client for a
 * copy with an extra interceptor. The tap and toast helpers are package-visible so other screen
 * tests can reuse them.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.Login;
import com.jalroza.rawanyol.util.server.Api;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** SMS login and the account check after login. */
public class LoginTest extends AppTest {
    private ActivityController<LoginActivity> mController;

    /**
     * Builds a fresh LoginActivity through create, start and resume. Tearing down the previous one
     * first means a test that calls start() several times leaves no older screen running beside
     * the new one.
     */
    private LoginActivity start() {
        if (mController != null) mController.pause().stop().destroy();
        mController = Robolectric.buildActivity(LoginActivity.class).setup();
        return mController.get();
    }

    /**
     * isShown is true only when the view and every ancestor are visible, so a visible child inside
     * a hidden group counts as not shown.
     */
    private static boolean shown(LoginActivity a, int id) {
        return a.findViewById(id).isShown();
    }

    /**
     * Waits until a DialogFragment with the tag is attached, then clicks the view with the given
     * id inside its dialog. The one-element array lets the lambda hand out the found fragment,
     * because captured locals must be effectively final.
     */
    static void tap(FragmentActivity a, String tag, int id) {
        DialogFragment[] f = new DialogFragment[1];
        waitFor(tag, () -> (f[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)) != null);
        f[0].getDialog().findViewById(id).performClick();
    }

    /**
     * Reads the text from the tv_toast view of the latest toast's custom layout. It fails if no
     * toast was shown or if the toast lacks that view.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * Sets the raw digits in one step and taps send, without waiting for any answer.
     */
    private static void sendCode(LoginActivity login, String digits) {
        ((EditText) login.findViewById(R.id.phone)).setText(digits);
        login.findViewById(R.id.send_button).performClick();
    }

    @Test
    public void smsCodeLogsInAndTheNextStartLogsInByItself() throws Exception {
        LoginActivity login = start();
        EditText phone = login.findViewById(R.id.phone);
        // The digits are appended as typed input: the field shows them grouped 3-4-4 with spaces,
        // while the sms request below carries the bare digits.
        phone.append("13655530301");
        assertEquals("136 5553 0301", phone.getText().toString());
        login.findViewById(R.id.send_button).performClick();
        waitFor("the code field", () -> shown(login, R.id.verification_code_group));
        // The newest recorded sms request is the one this tap made.
        assertEquals("13655530301", server.requests("sms").get(server.requests("sms").size() - 1).get("phone"));
        // While the resend countdown runs, the send button label ends in a space followed by a
        // bracketed number.
        waitFor("the countdown", () -> ((TextView) login.findViewById(R.id.send_button)).getText().toString().matches(".+ \\(\\d+\\)"));

        ((EditText) login.findViewById(R.id.verification_code)).setText(String.valueOf(server.smsCode("13655530301")));
        login.findViewById(R.id.login_button).performClick();
        waitFor("the logged-in view", () -> shown(login, R.id.group_vip));
        String id = ((TextView) login.findViewById(R.id.id_string)).getText().toString();
        // The phone is masked to its first three and last four digits, followed by a newline and
        // the full id string.
        assertEquals("136****0301\n" + app().user.getFullIdString(), id);
        // The remote id is also stored in the user table, and the restart below depends on it.
        assertEquals(server.account("13655530301").remoteId, MyApplication.database().userDao().find().remoteId);

        // A new process: no user in memory, no Login instance.
        app().user = null;
        // Reflection clears Login's static sThis, so the next LoginActivity has no in-memory login
        // and must restore it from the database.
        Field sThis = Login.class.getDeclaredField("sThis");
        sThis.setAccessible(true);
        sThis.set(null, null);
        LoginActivity again = start();
        // The VIP group shows straight away, with no SMS round trip.
        assertTrue(shown(again, R.id.group_vip));
        assertEquals(id, ((TextView) again.findViewById(R.id.id_string)).getText().toString());
    }

    @Test
    public void badPhoneOrCodeIsRefusedAndLoginWaitsForACode() {
        LoginActivity login = start();
        assertFalse(shown(login, R.id.login_button));
        // Snapshot of the sms request count; neither invalid number may add to it.
        int sms = server.requests("sms").size();
        sendCode(login, "");
        // An empty field gives only the invalid message, while a partial number is shown in front
        // of it.
        assertEquals(login.getString(R.string._ivalid), toast());
        sendCode(login, "1365553");
        assertEquals("1365553" + login.getString(R.string._ivalid), toast());
        assertEquals(sms, server.requests("sms").size());

        sendCode(login, "13655530302");
        waitFor("the code field", () -> shown(login, R.id.verification_code_group));
        int reg = server.requests("reg").size();
        ((EditText) login.findViewById(R.id.verification_code)).setText(String.valueOf(server.smsCode("13655530302") + 1));
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.verification_code_invalid), toast());
        // Runs 300 ms of queued work, so a late reg request would already be counted before the
        // check.
        idleFor(300);
        assertEquals(reg, server.requests("reg").size());
    }

    @Test
    public void codeOfZeroWithoutAnSmsIsRefused() {
        LoginActivity login = start();
        ((EditText) login.findViewById(R.id.phone)).setText("13655530303");
        int reg = server.requests("reg").size();
        ((EditText) login.findViewById(R.id.verification_code)).setText("0");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.verification_code_invalid), toast());
        idleFor(300);
        assertEquals(reg, server.requests("reg").size());
        assertFalse(app().isLoggedIn());
    }

    @Test
    public void smsAnsweredWithoutACodeShowsTheFieldAndLogsNoOneIn() {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // Only requests whose r query parameter is apispeed/sms are intercepted; they get HTTP 200
        // with code 0 and null data, and every other request goes on to the server.
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> "apispeed/sms".equals(chain.request().url().queryParameter("r"))
                ? new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), "{\"code\":0,\"message\":\"not sent\",\"data\":null}")).build()
                : chain.proceed(chain.request())).build());
        try {
            LoginActivity login = start();
            sendCode(login, "13655530304");
            waitFor("the code field", () -> shown(login, R.id.verification_code_group));
            ((EditText) login.findViewById(R.id.verification_code)).setText("0");
            login.findViewById(R.id.login_button).performClick();
            assertEquals(login.getString(R.string.verification_code_invalid), toast());
        } finally {
            // Puts the original client back so later tests reach the fake server without the
            // interceptor.
            OkGo.getInstance().setOkHttpClient(client);
        }
    }

    @Test
    public void unpaidAccountIsOfferedTheVipPage() {
        login("13655530401", false);
        LoginActivity login = start();
        waitFor("the activation group", () -> shown(login, R.id.group_activate));
        login.findViewById(R.id.activate_button).performClick();
        // The activate button opens the server's vipcard page, passed in the EXT_-prefixed url
        // extra.
        assertEquals(Api.getUrl("mespeed/vipcard"),
                shadowOf(login).getNextStartedActivity().getStringExtra(MyApplication.EXT_ + "url"));
    }

    @Test
    public void paidInvalidOfflineAndForcedUpdateAnswers() throws Exception {
        login("13655530402", true);
        start();
        // This account passes the check, and LoginActivity moves on to MapActivity.
        waitForStart(MapActivity.class);

        login("13655530403", false);
        // Setting the server state to 0 makes the account check answer with the user_invalid
        // message.
        server.account("13655530403").state = 0;
        LoginActivity invalid = start();
        waitFor("the message", () -> shown(invalid, R.id.message));
        assertEquals(invalid.getString(R.string.user_invalid), ((TextView) invalid.findViewById(R.id.message)).getText().toString());

        login("13655530404", false);
        // The one-element array lets the interceptor read the current value; every request throws
        // IOException until the flag is cleared.
        boolean[] offline = {true};
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (offline[0]) throw new IOException("offline");
            return chain.proceed(chain.request());
        }).build());
        LoginActivity retry = start();
        waitFor("the retry dialog", () -> retry.getSupportFragmentManager().findFragmentByTag(RetryDialogFragment.TAG) != null);
        offline[0] = false;
        // Counts vipandupdate requests so the test can show that the retry tap sends exactly one
        // more.
        int asked = server.requests("vipandupdate").size();
        tap(retry, RetryDialogFragment.TAG, R.id.go_button);
        waitFor("the activation group", () -> shown(retry, R.id.group_activate));
        assertEquals(asked + 1, server.requests("vipandupdate").size());

        byte[] apk = new byte[2048];
        // Adds a release with code 2, name 2.0, the third argument true and a 2048-byte file. The
        // install message joins the name with the rounded size in brackets.
        server.addRelease(2, "2.0", true, apk);
        LoginActivity forced = start();
        waitFor("the upgrade dialog", () -> forced.getSupportFragmentManager().findFragmentByTag(UpgradeDialogFragment.TAG) != null);
        assertTrue(shown(forced, R.id.group_install));
        // With this release the install group is shown in place of the activation group.
        assertFalse(shown(forced, R.id.group_activate));
        assertEquals("2.0 (" + AppUtil.getRoundSizeText(apk.length) + ")",
                ((TextView) forced.findViewById(R.id.install_message)).getText().toString());
    }

    @Test
    public void installAfterTheSettingsPageWaitsForThePermissionAndSurvivesRecreation() throws Exception {
        login("13655530405", false);
        server.addRelease(2, "2.0", true, new byte[2048]);
        LoginActivity forced = start();
        waitFor("the upgrade dialog", () -> forced.getSupportFragmentManager().findFragmentByTag(UpgradeDialogFragment.TAG) != null);
        forced.findViewById(R.id.group_install).performClick();
        // The install tap asks for the unknown-sources permission first; OK on that dialog opens
        // the system settings page.
        tap(forced, PermitDialogFragment.TAG, R.id.ok);
        Intent settings = shadowOf(forced).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // Recreated while on the settings page: the result comes after onStart, before the server answers.
        mController.pause().stop().destroy();
        // Only create and start run, so the results below arrive after onStart and before any
        // resume.
        mController = Robolectric.buildActivity(LoginActivity.class).create().start();
        // A cancelled result while the permission is still missing must not start anything.
        shadowOf(mController.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(mController.get()).getNextStartedActivity());
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        // Once the package manager reports the permission, an OK result starts the installer on a
        // file named from the version name and code.
        shadowOf(mController.get()).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertTrue(install.getDataString().endsWith("/RawanYol_2.0_2.apk"));
        mController.resume();
    }

    @After
    public void stop() {
        // Tears down the last screen so its lifecycle work cannot spill into the next test.
        if (mController != null) mController.pause().stop().destroy();
    }
}
