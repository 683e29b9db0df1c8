/*
 * Runs PrepActivity, the voice-data preparation screen, through a refused storage permission and
 * through failed and then successful voice-pack downloads. It uses Robolectric shadows and the
 * `server` object from AppTest. The first test sends a denial back into the activity and checks
 * that the grant button asks again. The second test wraps OkGo's shared OkHttp client with an
 * interceptor steered by mFault, so each retry can fail in a different way. A clean download then
 * moves the app on to LoginActivity, and a second launch reuses the file it kept.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.R;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.ResponseBody;

/** Voice-data preparation, its error paths and the download check (util/downloader/DownloadFragment). */
public class PrepErrorsTest extends AppTest {
    /**
     * The interceptor reads this on OkHttp's worker threads while the test thread writes it, hence
     * volatile. null passes responses through, "network" throws before any request is sent, and
     * "size" or "crc" corrupt downloads under /files/.
     */
    private volatile String mFault;

    @Test
    public void deniedShowsGrantWhichAsksAgain() {
        // The device's storage permission group, listed by PermissionX's dialog.
        PermissionGroupInfo group = new PermissionGroupInfo();
        // Registering the group gives PermissionX's dialog a group and a label resource to show;
        // getIdentifier yields 0 if the system has no such string.
        group.name = "android.permission-group.STORAGE";
        group.labelRes = Resources.getSystem().getIdentifier("permgrouplab_storage", "string", "android");
        shadowOf(app().getPackageManager()).addPermissionGroupInfo(group);
        PrepActivity prep = Robolectric.buildActivity(PrepActivity.class).setup().get();
        idleFor(0);
        // The request PrepActivity made on start. Its code and permissions are echoed back with
        // two denials, one for each of the two permissions the result array assumes.
        ShadowActivity.PermissionsRequest request = shadowOf(prep).getLastRequestedPermission();
        prep.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idleFor(0);
        // Declines PermissionX's explanation dialog, which leaves the screen showing the grant
        // button and the toast.
        ShadowDialog.getLatestDialog().findViewById(com.permissionx.guolindev.R.id.negativeBtn).performClick();
        idleFor(0);
        View grant = prep.findViewById(R.id.grant);
        assertEquals(View.VISIBLE, grant.getVisibility());
        assertEquals(app().getString(R.string.grant_storage_permissions),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        grant.performClick();
        idleFor(0);
        // A different request object proves that tapping grant issued a fresh permission request.
        assertNotSame(request, shadowOf(prep).getLastRequestedPermission());
    }

    @Test
    public void networkErrorAndBadDownloadsOfferRetryAndAValidFileIsKept() {
        grantAll();
        // The interceptor is added to a rebuilt copy of OkGo's client and installed back, so every
        // OkGo call the app makes for the rest of this test passes through it.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if ("network".equals(mFault)) throw new IOException("unreachable");
            okhttp3.Response response = chain.proceed(chain.request());
            // Only paths under /files/ are tampered with. The dat2 listing passes untouched, so
            // the failures come from checking the downloaded file itself.
            if (mFault == null || !chain.request().url().encodedPath().startsWith("/files/")) return response;
            byte[] body = response.body().bytes();
            // Raising the last byte keeps the length but changes the content, which is the "crc"
            // case. For "size" the body is also cut to its first 10 bytes, so a 1000-byte file
            // arrives as 10 bytes.
            body[body.length - 1]++;
            body = "size".equals(mFault) ? Arrays.copyOf(body, 10) : body;
            // A new body is needed because bytes() consumed the original; its media type is left
            // null.
            return response.newBuilder().body(ResponseBody.create(null, body)).build();
        }).build());
        mFault = "network";
        server.clearRequests();
        PrepActivity prep = Robolectric.buildActivity(PrepActivity.class).setup().get();
        TextView message = prep.findViewById(R.id.tts_message);
        View retry = prep.findViewById(R.id.tts_retry);
        waitFor("the network message", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.check_your_network_and_retry), message.getText().toString());
        for (String fault : new String[] {"size", "crc"}) {
            mFault = fault;
            retry.performClick();
            waitFor("the failed download", () -> retry.getVisibility() == View.VISIBLE);
            assertEquals("Failed: " + (fault.equals("size") ? "SIZE_MISMATCH" : "INVALID_CHECKSUM"), message.getText().toString());
        }
        // Across the network, size and crc attempts the listing was fetched once; the retries only
        // downloaded the file again.
        assertEquals(1, server.requests("dat2").size());
        mFault = null;
        retry.performClick();
        waitForStart(LoginActivity.class);
        // Three file requests: the "network" fault throws before reaching the server, so only the
        // size, crc and clean attempts count.
        assertEquals(3, server.requests("files/rawanyol-voice-1.dat").size());

        // Clearing the request log lets the next launch prove that the valid file kept on disk is
        // not downloaded again.
        server.clearRequests();
        Robolectric.buildActivity(PrepActivity.class).setup();
        waitForStart(LoginActivity.class);
        assertTrue(server.requests("files/rawanyol-voice-1.dat").isEmpty());
    }
}
