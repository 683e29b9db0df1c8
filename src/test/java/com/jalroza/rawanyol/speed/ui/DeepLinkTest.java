/*
 * Tests links that reach MapActivity through intent data, at creation or through onNewIntent; link
 * builds such an intent for a URI. The first test sends an open link to an allowed site and checks
 * that WebActivity starts with url and title extras, while a link to another host starts nothing.
 * It also checks that a wechatnav route link shows the shared-point dialog, whose go button works
 * only with VIP. The other tests cover a clipboard share link cleared on go, the short text form
 * of a point read back, and the dialog surviving a recreate.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.ClipboardHandler;
import com.jalroza.rawanyol.util.ShortLatLon;
import com.jalroza.rawanyol.util.server.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Deep links into MapActivity. */
public class DeepLinkTest extends AppTest {

    private static Intent link(String uri) {
        return new Intent(app(), MapActivity.class).setData(Uri.parse(uri));
    }

    @Test
    public void allowedPageOpensOtherHostsDoNotAndASharedPointOffersGoToVipOnly() {
        String url = "https://app-site.example/news?id=7";
        // The url is encoded so its own ? and = stay inside the url parameter rather than
        // splitting the link's query.
        MapActivity map = MapTest.readyMap("13800138015", link("rawanyol://open?url=" + Uri.encode(url) + "&title=T"));
        // waitForStart skips any other activity the map starts on its way up.
        Intent web = waitForStart(WebActivity.class);
        assertEquals(url, web.getStringExtra(MyApplication.EXT_ + "url"));
        assertEquals("T", web.getStringExtra(MyApplication.EXT_ + "title"));

        map.onNewIntent(link("rawanyol://open?url=" + Uri.encode("https://elsewhere.example/x") + "&title=T"));
        idleFor(0);
        // Nothing is started because this host is not accepted for in-app pages.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // tocoord gives the target point and to gives its name, which the dialog shows as its
        // message.
        String share = "wechatnav://route?fromcoord=43.76,87.61&tocoord=43.786131,87.624421&to=" + Uri.encode("大巴扎");
        map.onNewIntent(link(share));
        idleFor(0);
        HandleShareDialogFragment dialog = (HandleShareDialogFragment) map.getSupportFragmentManager().findFragmentByTag(HandleShareDialogFragment.TAG);
        assertEquals("大巴扎", ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
        dialog.getDialog().findViewById(R.id.go_button).performClick();
        idleFor(0);
        // With VIP, go closes the dialog.
        assertFalse(dialog.isAdded());

        app().user.vipUntil = null;
        map.onNewIntent(link(share));
        idleFor(0);
        dialog = (HandleShareDialogFragment) map.getSupportFragmentManager().findFragmentByTag(HandleShareDialogFragment.TAG);
        dialog.getDialog().findViewById(R.id.go_button).performClick();
        idleFor(0);
        // Without VIP, go leaves the dialog open and shows the VIP-only toast.
        assertTrue(dialog.isAdded());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(app().getString(R.string.only_for_vip), toast.getText().toString());
    }

    @Test
    public void aShareLinkOnTheClipboardIsClearedAndItsDialogClosedOnGo() {
        MapActivity map = MapTest.readyMap("13800138016", null);
        ClipboardManager clipboard = (ClipboardManager) map.getSystemService(Context.CLIPBOARD_SERVICE);
        // A text starting with the share URL prefix is what makes isShare true.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", Api.getShareUrlPrefix() + "route?s=12&v=1"));
        ClipboardHandler handler = new ClipboardHandler(map);
        assertTrue(handler.isShare());
        HandleShareDialogFragment dialog = new HandleShareDialogFragment(handler);
        dialog.setData(new MapPoint("大巴扎", 43.786131, 87.624421), null);
        dialog.show(map.getSupportFragmentManager(), HandleShareDialogFragment.TAG);
        idleFor(0);
        dialog.getDialog().findViewById(R.id.go_button).performClick();
        idleFor(0);
        assertFalse(dialog.isAdded());
        // Going clears the clipboard share, so isShare turns false.
        assertFalse(handler.isShare());
    }

    @Test
    public void aPointWrittenAsShortTextReadsBack() {
        ShortLatLon written = new ShortLatLon(43.786131, 87.624421);
        ShortLatLon read = new ShortLatLon(written.getShortString());
        // The tolerance of 2e-6 degrees allows for the rounding of the short text form.
        assertEquals(43.786131, read.getLat(), 2e-6);
        assertEquals(87.624421, read.getLon(), 2e-6);

        // South-west of the base point, the text has minus signs.
        String south = new ShortLatLon(30.5, 70.25).getShortString();
        // The text with minus signs must still match the pattern used to recognise a point.
        assertTrue(south, south.matches(ShortLatLon.PATTERN_LAT_LON));
        assertEquals(30.5, new ShortLatLon(south).getLat(), 2e-6);
        assertEquals(70.25, new ShortLatLon(south).getLon(), 2e-6);
    }

    @Test
    public void theSharedPointDialogOutlivesTheScreenBeingRecreated() {
        MapTest.loggedIn("13800138028", true);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        waitFor("the mask cleared", () -> controller.get().findViewById(R.id.mask).getVisibility() == View.GONE);
        controller.get().onNewIntent(link("wechatnav://route?tocoord=43.786131,87.624421&to=" + Uri.encode("大巴扎")));
        idleFor(0);

        // The fragment manager restores the dialog after recreate, so its point and name must
        // survive the saved state.
        controller.recreate(); // e.g. the screen rotates
        idleFor(0);
        MapActivity map = controller.get();
        HandleShareDialogFragment dialog = (HandleShareDialogFragment) map.getSupportFragmentManager().findFragmentByTag(HandleShareDialogFragment.TAG);
        // The restored dialog still shows the shared name, and go still closes it.
        assertEquals("大巴扎", ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
        dialog.getDialog().findViewById(R.id.go_button).performClick();
        idleFor(0);
        assertFalse(dialog.isAdded());
    }
}
