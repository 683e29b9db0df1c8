/*
 * Exercises TtsActivity, the voice-pack chooser, against the test server. Packs are listed,
 * downloaded, played and chosen, and a pack whose file was deleted cannot be chosen. Playback is
 * observed through FileMap.sRows, the static list of clip rows found by the latest text lookup.
 * The second test steps the main looper one task at a time to catch a status that is only briefly
 * shown. The third runs offline and expects the network message.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.tts.FileMap;
import com.jalroza.rawanyol.tts.SimpleTts;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Voice-pack choice. */
public class TtsTest extends AppTest {

    @Test
    public void listsDownloadsPlaysAndChoosesPacks() {
        grantAll();
        login("13812345678", true);
        TtsActivity tts = Robolectric.buildActivity(TtsActivity.class).setup().get();
        View first = tts.findViewById(R.id.tts_1), second = tts.findViewById(R.id.tts_2);
        // Both pack rows stay hidden until the pack list has arrived from the server.
        waitFor("the packs", () -> first.getVisibility() == View.VISIBLE && second.getVisibility() == View.VISIBLE);
        assertEquals("Stand-in voice 1", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // Before a pack is downloaded it cannot be played or chosen.
        assertEquals(View.GONE, first.findViewById(R.id.play).getVisibility());
        assertFalse(first.findViewById(R.id.choose).isEnabled());

        download(first);
        // The percentage is shown with one decimal, reaching 100.0% when the download completes.
        assertEquals("100.0%", ((TextView) first.findViewById(R.id.percent)).getText().toString());
        download(second);
        first.findViewById(R.id.play).performClick();
        // Playing a pack looks up only the welcome text, giving one row named after it.
        assertEquals(1, FileMap.sRows.size());
        assertEquals(SimpleTts.TEXT_WELCOME, FileMap.sRows.get(0).fileName);

        TextView message = tts.findViewById(R.id.message);
        RadioButton choose = second.findViewById(R.id.choose);
        choose.performClick();
        // A successful choice clears the message line, which is what this wait detects.
        waitFor("the chosen voice", () -> message.length() == 0);
        assertTrue(choose.isChecked());
        assertEquals("Stand-in voice 2", SimpleTts.getPrefName(tts));
        assertTrue(app().isTtsInitialized());

        // Deleting the first pack's file makes choosing it fail. The screen shows failed_to_set,
        // the radio button stays unchecked and TTS reports not initialised.
        assertTrue(new File(Util.getInstance(tts).checkDir(), "rawanyol-voice-1.dat").delete());
        first.findViewById(R.id.choose).performClick();
        waitFor("the failure", () -> tts.getString(R.string.failed_to_set).equals(message.getText().toString()));
        assertFalse(((RadioButton) first.findViewById(R.id.choose)).isChecked());
        assertFalse(app().isTtsInitialized());
    }

    @Test
    public void aDownloadedPackIsCheckedOffTheScreensThreadWhichShowsTheCheck() throws Exception {
        grantAll();
        login("13812345679", true);
        TtsActivity tts = Robolectric.buildActivity(TtsActivity.class).setup().get();
        View first = tts.findViewById(R.id.tts_1);
        waitFor("the packs", () -> first.getVisibility() == View.VISIBLE);
        first.findViewById(R.id.download).performClick();
        // One screen task at a time: the "checking" status must be on screen between two of them.
        Set<String> shown = new HashSet<>();
        // A 15-second deadline keeps the loop from spinning forever if the download never ends.
        long end = System.currentTimeMillis() + 15000;
        while (first.findViewById(R.id.play).getVisibility() != View.VISIBLE) {
            assertTrue("timed out waiting for the download", System.currentTimeMillis() < end);
            // When the looper is idle the download is still working on another thread, so the loop
            // sleeps. Otherwise it runs exactly one queued task and records the status, so text
            // shown between two tasks is seen rather than skipped.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            shown.add(((TextView) first.findViewById(R.id.status)).getText().toString());
        }
        // On failure, the message lists every status text that was seen.
        assertTrue(shown.toString(), shown.contains("تەكشۈرىۋاتىدۇ"));
    }

    @Test
    public void networkErrorShowsTheNetworkMessage() {
        grantAll();
        login("13812345679", true);
        offline(() -> {
            TtsActivity tts = Robolectric.buildActivity(TtsActivity.class).setup().get();
            TextView message = tts.findViewById(R.id.message);
            // The message line stays empty until the pack-list request fails.
            waitFor("the network message", () -> message.length() > 0);
            assertEquals(tts.getString(R.string.check_your_network_and_retry), message.getText().toString());
        });
    }

    /**
     * Downloads one pack row and waits for its play button. It then checks that choose is enabled
     * and the download button is gone.
     */
    private static void download(View group) {
        group.findViewById(R.id.download).performClick();
        waitFor("the download", () -> group.findViewById(R.id.play).getVisibility() == View.VISIBLE);
        assertTrue(group.findViewById(R.id.choose).isEnabled());
        assertEquals(View.GONE, group.findViewById(R.id.download).getVisibility());
    }
}
