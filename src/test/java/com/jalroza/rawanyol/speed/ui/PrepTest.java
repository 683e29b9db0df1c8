/*
 * Launches PrepActivity with all permissions granted and checks the whole successful path. The
 * pack list is fetched once, TTS is initialised, the status shows the preparing text, a voice-pack
 * preference is stored, and LoginActivity is started.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.tts.SimpleTts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Voice-data preparation. */
public class PrepTest extends AppTest {

    @Test
    public void grantedDownloadsTheCheckedPackStartsTtsAndGoesToLogin() {
        grantAll();
        server.clearRequests();
        PrepActivity prep = Robolectric.buildActivity(PrepActivity.class).setup().get();
        waitForStart(LoginActivity.class);
        assertEquals(1, server.requests("dat2").size());
        assertTrue(app().isTtsInitialized());
        assertEquals(getString(R.string.preparing_tts), ((TextView) prep.findViewById(R.id.tts_message)).getText().toString());
        // A non-null preference file name shows the downloaded pack was recorded as the current
        // voice.
        assertTrue(SimpleTts.getPrefFileName(prep) != null);
    }

    /**
     * Shorthand for reading a string resource from the test application.
     */
    private static String getString(int id) {
        return app().getString(id);
    }
}
