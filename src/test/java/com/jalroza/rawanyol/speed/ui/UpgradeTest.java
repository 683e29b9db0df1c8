/*
 * Tests the app update flow started from MeActivity. AppUtil.getApk supplies the installed APK,
 * and server.addRelease registers a newer release. me() lets LoginActivity finish its server
 * exchange before building MeActivity. In the patch case a jbsdiff patch from the installed APK is
 * fetched and applied instead of the full file. Installing needs the unknown-sources permission,
 * asked through Settings, before an ACTION_INSTALL_PACKAGE intent with a FileProvider content URI
 * is started. Other cases cover the already-latest toast, reuse of a valid local download and a
 * failed download.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import io.sigpipe.jbsdiff.Diff;

/** App update from MeActivity after LoginActivity stored the latest release; the installed APK is AppUtil.getApk's. */
public class UpgradeTest extends AppTest {
    /**
     * The content URI for the file named after version name 2.0 and code 2, matching addRelease(2,
     * "2.0", ...).
     */
    private static final String INSTALLER = "content://com.jalroza.rawanyol.speed.fileprovider/rawanyol/RawanYol_2.0_2.apk";

    private static MeActivity me() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waiting for the activation group ensures LoginActivity has finished with the server
        // before MeActivity reads what it stored.
        waitFor("the VIP answer", () -> login.findViewById(R.id.group_activate).isShown());
        return Robolectric.buildActivity(MeActivity.class).setup().get();
    }

    /**
     * Consumes the next started activity and expects the package installer opened on INSTALLER.
     */
    private static void assertInstallerStarted(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals(INSTALLER, intent.getDataString());
    }

    @Test
    public void patchIsAppliedToTheInstalledApkAndInstalledAfterThePermission() throws Exception {
        byte[] old = Files.readAllBytes(AppUtil.getApk(app()).toPath());
        // The new APK is the installed bytes plus 100 zero bytes, so it differs while the patch
        // stays small.
        byte[] apk = Arrays.copyOf(old, old.length + 100);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(old, apk, patch);
        server.addRelease(2, "2.0", false, apk, 1, patch.toByteArray());
        login("13655531101", false);
        MeActivity me = me();
        // Counting earlier patch requests lets the later assertion measure only this upgrade's
        // fetch.
        int patches = server.requests("files/RawanYol_patch_1_2.dat").size();

        me.findViewById(R.id.upgrade).performClick();
        LoginTest.tap(me, UpgradeDialogFragment.TAG, R.id.download);
        LoginTest.tap(me, PermitDialogFragment.TAG, R.id.ok);
        // The stored APK equals the new one byte for byte, which shows the patch was applied to
        // the installed APK.
        assertArrayEquals(apk, Files.readAllBytes(me.getLatest().getApkFile().toPath()));
        assertEquals(patches + 1, server.requests("files/RawanYol_patch_1_2.dat").size());
        // The full APK was never requested.
        assertEquals(0, server.requests("files/RawanYol_2.0_2.apk").size());

        Intent settings = shadowOf(me).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + me.getPackageName(), settings.getDataString());
        // Returning RESULT_OK from the settings screen stands for the permission being granted,
        // after which the installer starts.
        shadowOf(me).receiveResult(settings, Activity.RESULT_OK, null);
        assertInstallerStarted(me);
    }

    @Test
    public void latestVersionToastOrFullDownloadNotFetchedAgain() throws Exception {
        login("13655531102", false);
        MeActivity me = me();
        me.findViewById(R.id.upgrade).performClick();
        // With no newer release registered, the upgrade button only shows the using_latest_version
        // toast.
        assertEquals(me.getString(R.string.using_latest_version), LoginTest.toast());

        byte[] apk = new byte[3000];
        server.addRelease(2, "2.0", false, apk);
        MeActivity me2 = me();
        // The permission is already granted, so the installer starts without a settings detour.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        int downloads = server.requests("files/RawanYol_2.0_2.apk").size();
        me2.findViewById(R.id.upgrade).performClick();
        LoginTest.tap(me2, UpgradeDialogFragment.TAG, R.id.download);
        LoginTest.tap(me2, PermitDialogFragment.TAG, R.id.ok);
        // The downloaded file has all 3000 bytes.
        assertEquals(apk.length, me2.getLatest().getApkFile().length());
        assertInstallerStarted(me2);

        // Opened again, the valid local file goes to the installer; download fetches nothing.
        me2.findViewById(R.id.upgrade).performClick();
        // Reopened with a valid local file, the upgrade button goes straight to the permit dialog
        // and then the installer.
        LoginTest.tap(me2, PermitDialogFragment.TAG, R.id.ok);
        assertInstallerStarted(me2);
        // Tapping download again also goes to the installer without fetching.
        LoginTest.tap(me2, UpgradeDialogFragment.TAG, R.id.download);
        LoginTest.tap(me2, PermitDialogFragment.TAG, R.id.ok);
        assertInstallerStarted(me2);
        // The 300 ms idle gives any stray download time to appear in the count before it is
        // checked.
        idleFor(300);
        assertEquals(downloads + 1, server.requests("files/RawanYol_2.0_2.apk").size());
    }

    @Test
    public void failedDownloadEnablesTheButtonAgainWithAMessage() throws Exception {
        server.addRelease(2, "2.0", false, new byte[3000]);
        login("13655531103", false);
        MeActivity me = me();
        // The release's file is not held where the row points: the server answers 404.
        Latest latest = MyApplication.database().latestDao().find();
        latest.url += ".missing";
        MyApplication.database().latestDao().update(latest);

        me.findViewById(R.id.upgrade).performClick();
        LoginTest.tap(me, UpgradeDialogFragment.TAG, R.id.download);
        UpgradeDialogFragment dialog = (UpgradeDialogFragment) me.getSupportFragmentManager().findFragmentByTag(UpgradeDialogFragment.TAG);
        TextView download = dialog.getDialog().findViewById(R.id.download);
        // On failure the button is enabled again and labelled download, and a network toast is
        // shown.
        waitFor("the download's failure", download::isEnabled);
        assertEquals(me.getString(R.string.download), download.getText().toString());
        assertEquals(me.getString(R.string.check_your_network_and_retry), LoginTest.toast());
    }
}
