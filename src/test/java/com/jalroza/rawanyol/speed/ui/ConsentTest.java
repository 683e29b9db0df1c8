/*
 * Tests the consent dialog that LauncherActivity shows on the first start. launch builds the
 * launcher, runs its pending posts and returns the AgreeDialogFragment found by tag, or null when
 * none was shown. The first test follows both links in the message, agrees, and checks that the
 * choice is stored and that the app moves on to PrepActivity. A second launch in the same test
 * then finds no dialog. The second test declines and checks that the launcher finishes with
 * nothing started and nothing stored.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.server.Api;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Consent on the first start. */
public class ConsentTest extends AppTest {

    private AgreeDialogFragment launch(LauncherActivity[] launcher) {
        launcher[0] = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // idleFor(0) still runs the main looper once, so a dialog shown through a post is added
        // before the lookup by tag.
        idleFor(0);
        return (AgreeDialogFragment) launcher[0].getSupportFragmentManager().findFragmentByTag(AgreeDialogFragment.TAG);
    }

    @Test
    public void agreeIsStoredAndLeadsOnAndTheNextStartSkipsTheDialog() {
        LauncherActivity[] launcher = new LauncherActivity[1];
        AgreeDialogFragment dialog = launch(launcher);
        assertNotNull(dialog);
        TextView message = dialog.getDialog().findViewById(R.id.message);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // The first link opens the agreement page and the second the privacy page, each passed to
        // the started activity as its url extra.
        assertEquals(2, links.length);
        links[0].onClick(message);
        Intent web = shadowOf(launcher[0]).getNextStartedActivity();
        assertEquals(Api.urlAgreement(), web.getStringExtra(MyApplication.EXT_ + "url"));
        links[1].onClick(message);
        assertEquals(Api.urlPrivacy(), shadowOf(launcher[0]).getNextStartedActivity().getStringExtra(MyApplication.EXT_ + "url"));

        dialog.getDialog().findViewById(R.id.agree).performClick();
        assertTrue(LauncherActivity.isAgreed(launcher[0]));
        assertEquals(PrepActivity.class.getName(), shadowOf(launcher[0]).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher[0].isFinishing());

        // The agreement stored by the first launch makes the launcher go straight on, with no
        // dialog.
        assertNull(launch(launcher));
        assertEquals(PrepActivity.class.getName(), shadowOf(launcher[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notAgreeClosesTheApp() {
        LauncherActivity[] launcher = new LauncherActivity[1];
        launch(launcher).getDialog().findViewById(R.id.not_agree).performClick();
        assertTrue(launcher[0].isFinishing());
        assertFalse(LauncherActivity.isAgreed(launcher[0]));
        assertNull(shadowOf(launcher[0]).getNextStartedActivity());
    }
}
