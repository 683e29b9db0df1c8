/*
 * Checks that each WebActivity-based screen loads its server page, registers the "qtry" bridge,
 * shows its title and handles back inside page history before closing. WebActivity gets its
 * address and title from WebActivity.start; the others are started by plain intents. The second
 * test draws with native graphics and checks that About's four buttons each fit inside the
 * window's width.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.server.Api;
import com.jalroza.rawanyol.util.server.JsInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The web screens. */
public class WebScreensTest extends AppTest {

    @Test
    public void eachScreenLoadsItsPageWithTheBridgeShowsItsTitleAndGoesBackInThePage() {
        login("13812345678", true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(from, Api.getUrl("static/help"), "Help");
        check(WebActivity.class, shadowOf(from).getNextStartedActivity(), Api.getUrl("static/help"), "Help");
        check(AboutActivity.class, new Intent(app(), AboutActivity.class), Api.getUrl("static/about"), app().getString(R.string.about));
        check(FeedbackActivity.class, new Intent(app(), FeedbackActivity.class), Api.getUrl("mespeed/feedback&app=rs"), app().getString(R.string.feedback));
        check(ShareAppActivity.class, new Intent(app(), ShareAppActivity.class), Api.getUrl("mespeed/shareapp"), app().getString(R.string.share_app));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its real width
    public void aboutsFourButtonsEachLieWhollyOnANarrowScreen() {
        login("13812345677", false);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idleFor(0);
        // The decor view's width serves as the screen width the buttons must fit in.
        int width = about.getWindow().getDecorView().getWidth();
        for (int id : new int[] {R.id.help, R.id.agreement, R.id.privacy, R.id.settings}) {
            View button = about.findViewById(id);
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            // Each button needs a non-zero width, a left edge at or after 0 and a right edge
            // within the width; its resource name is the failure message.
            assertTrue(about.getResources().getResourceEntryName(id), button.getWidth() > 0 && at[0] >= 0 && at[0] + button.getWidth() <= width);
        }
    }

    /**
     * Builds the screen, checks its title, page address and bridge, then presses back twice
     * against a two-entry history.
     */
    private static void check(Class<? extends BaseCompatActivity> cls, Intent intent, String url, String title) {
        BaseCompatActivity screen = Robolectric.buildActivity(cls, intent).setup().get();
        assertEquals(title, screen.getSupportActionBar().getTitle().toString());
        ViewGroup container = screen.findViewById(R.id.web_container);
        waitFor("the page", () -> container.getChildCount() > 0);
        idleFor(0);
        WebView page = (WebView) container.getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("qtry") instanceof JsInterface);

        // The page's history, as a WebView keeps it: the page, then a link followed in it.
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).pushEntryToHistory(url + "&page=2");
        screen.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // With no earlier page left, the second back press finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
