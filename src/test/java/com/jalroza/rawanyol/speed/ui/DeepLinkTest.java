package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 15: deep links into MapActivity. */
public class DeepLinkTest extends AppTest {

    private static Intent link(String uri) {
        return new Intent(app(), MapActivity.class).setData(Uri.parse(uri));
    }

    @Test
    public void allowedPageOpensOtherHostsDoNotAndASharedPointOffersGoToVipOnly() {
        String url = "https://app-site.example/news?id=7";
        MapActivity map = MapTest.readyMap("13800138015", link("rawanyol://open?url=" + Uri.encode(url) + "&title=T"));
        Intent web = waitForStart(WebActivity.class);
        assertEquals(url, web.getStringExtra(MyApplication.EXT_ + "url"));
        assertEquals("T", web.getStringExtra(MyApplication.EXT_ + "title"));

        map.onNewIntent(link("rawanyol://open?url=" + Uri.encode("https://elsewhere.example/x") + "&title=T"));
        idleFor(0);
        assertNull(shadowOf(app()).getNextStartedActivity());

        String share = "wechatnav://route?fromcoord=43.76,87.61&tocoord=43.786131,87.624421&to=" + Uri.encode("大巴扎");
        map.onNewIntent(link(share));
        idleFor(0);
        HandleShareDialogFragment dialog = (HandleShareDialogFragment) map.getSupportFragmentManager().findFragmentByTag(HandleShareDialogFragment.TAG);
        assertEquals("大巴扎", ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
        dialog.getDialog().findViewById(R.id.go_button).performClick();
        idleFor(0);
        assertFalse(dialog.isAdded());

        app().user.vipUntil = null;
        map.onNewIntent(link(share));
        idleFor(0);
        dialog = (HandleShareDialogFragment) map.getSupportFragmentManager().findFragmentByTag(HandleShareDialogFragment.TAG);
        dialog.getDialog().findViewById(R.id.go_button).performClick();
        idleFor(0);
        assertTrue(dialog.isAdded());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(app().getString(R.string.only_for_vip), toast.getText().toString());
    }

    @Test
    public void theSharedPointDialogOutlivesTheScreenBeingRecreated() {
        MapTest.loggedIn("13800138028", true);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        waitFor("the mask cleared", () -> controller.get().findViewById(R.id.mask).getVisibility() == View.GONE);
        controller.get().onNewIntent(link("wechatnav://route?tocoord=43.786131,87.624421&to=" + Uri.encode("大巴扎")));
        idleFor(0);

        controller.recreate(); // e.g. the screen rotates
        idleFor(0);
        MapActivity map = controller.get();
        HandleShareDialogFragment dialog = (HandleShareDialogFragment) map.getSupportFragmentManager().findFragmentByTag(HandleShareDialogFragment.TAG);
        assertEquals("大巴扎", ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
        dialog.getDialog().findViewById(R.id.go_button).performClick();
        idleFor(0);
        assertFalse(dialog.isAdded());
    }
}
