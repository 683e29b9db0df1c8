/*
 * Tests SimpleBaiduTTS, which turns the navigation engine's Chinese prompts into playlists of
 * voice-pack clips. FileMap matches the parts of a prompt to clip file names and leaves results in
 * the static sRows and sNotFoundPartList. Parts with no clip are reported to the server's addtts
 * endpoint, and AlertIcons picks the left and right icons shown on MapActivity. Mute and unmute
 * change the volume. A separate test checks that a sound file is handed to the player as an open
 * descriptor and that successive sounds each start on ShadowMediaPlayer.
 */
package com.jalroza.rawanyol.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.AlertIcons;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.speed.ui.MapActivity;
import com.jalroza.rawanyol.speed.ui.MapTest;
import com.jalroza.rawanyol.tts.FileMap;
import com.jalroza.rawanyol.tts.SimpleTts;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The navigation engine's Chinese prompts spoken as Uyghur voice-pack clips; its rules. */
public class SimpleBaiduTTSTest extends AppTest {

    /**
     * Joins clip names with "+", so an empty list gives "" as the expected value.
     */
    private static String names(List<FileMap.Row> rows) {
        List<String> names = new ArrayList<>();
        for (FileMap.Row row : rows) names.add(row.fileName);
        return String.join("+", names);
    }

    private static int icon(MapActivity map, int id) {
        // The drawable's source resource id tells which mipmap the ImageView shows.
        return shadowOf(((ImageView) map.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void promptBecomesAClipPlaylistUnknownPartIsReportedIconsShownAndMuteWorks() {
        MapActivity map = MapTest.readyMap("13800138008", null);
        SimpleBaiduTTS tts = SimpleBaiduTTS.getInstance(app());
        server.clearRequests();
        // This prompt holds a speed, two distances, a service-area phrase and a continue phrase.
        // All but the service-area part have clips, as the joined names show.
        tts.playTTSText("当前时速六十，前方五百米，2公里，接近服务区，请沿当前道路继续行驶", null, 0, null);
        assertEquals("当前时速+60kmt+500m+2km+请沿+继续行驶", names(FileMap.sRows));
        waitFor("addtts", () -> !server.requests("addtts").isEmpty());
        // The part without a clip is sent in the notFounds field of the addtts request.
        assertEquals("接近服务区", server.requests("addtts").get(0).get("notFounds"));
        idleFor(0);
        assertEquals(R.mipmap.i_aram, icon(map, R.id.left));
        assertEquals(R.mipmap.i_oburni, icon(map, R.id.right));

        tts.mute();
        assertEquals(0, tts.getCurrentVolume());
        tts.unmute();
        // Unmuting restores 50, the volume in force before mute in this setup.
        assertEquals(50, tts.getCurrentVolume());
    }

    @Test
    public void playAudioHandsTheMediaPlayerAnOpenDescriptorAndPlaysEverySound() throws Exception {
        File sound = new File(app().getCacheDir(), "sound.wav");
        Files.write(sound.toPath(), new byte[] {1, 2, 3});
        FileDescriptor[] handed = new FileDescriptor[1];
        // The anonymous subclass captures the descriptor that the path overload opens. valid()
        // shows it was still open when handed over.
        new SimpleBaiduTTS() {
            @Override
            public int playAudio(FileDescriptor fd) {
                handed[0] = fd;
                return 0;
            }
        }.playAudio(sound.getPath(), null);
        assertTrue(handed[0].valid());

        // The players check their states as a device does; each sound lasts 100 ms.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each new player is recorded and made to emulate a device's reaction to calls made in the
        // wrong state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        // Every source reports a 100 ms duration, so a 200 ms advance lets a sound finish before
        // the next one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SimpleTts tts = new SimpleTts(null, 0);
        // Two sounds are played in turn; after each, some player must be STARTED, so a later sound
        // still plays after an earlier one completed.
        for (int i = 0; i < 2; i++) {
            tts.playAudio(handed[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("sound " + i, players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void fileMapFindsClipsForSpeedsSpokenOrDigitDistancesAndContinuePhrases() {
        List<File> files = new ArrayList<>();
        // FileMap sees only file names, so bare File objects named like the clips are enough.
        // 继续行驶2 is a separate clip from 继续行驶.
        for (String name : new String[] {"当前时速", "60kmt", "50m", "350m", "500m", "1500m", "1km", "2km", "3km", "请沿", "继续行驶", "继续行驶2"}) {
            files.add(new File(name));
        }
        FileMap map = new FileMap(files);
        // Each case pairs a prompt with the expected joined clip names. A distance with no exact
        // clip is expected on a nearby one; for example, the 480-metre prompt maps to 500m. Spoken
        // and digit forms such as 两千五百米 and 2公里 reach the same clip, and the last case has no
        // clip, so it gives "".
        String[][] cases = {
                {"当前时速六十", "当前时速+60kmt"},
                {"前方五百米", "500m"},
                {"前方四百八十米", "500m"},
                {"十五米", "50m"},
                {"三百五十米", "350m"},
                {"一点五公里", "1500m"},
                {"两千五百米", "2km"},
                {"2公里", "2km"},
                {"1公里", "1km"},
                {"3公里", "3km"},
                {"请沿当前道路继续行驶", "请沿+继续行驶"},
                {"沿当前道路继续行驶2公里", "请沿+2km+继续行驶2"},
                {"前方有测速", ""},
        };
        for (String[] c : cases) assertEquals(c[0], c[1], names(map.getByText(c[0])));
        // Only the prompt with no clip is recorded as not found.
        assertEquals("[前方有测速]", FileMap.sNotFoundPartList.toString());
    }

    @Test
    public void alertIconsPickLeftAndRightKeysElseTheDefaults() {
        AlertIcons icons = AlertIcons.getInstance();
        // getIconsFor returns the left and right icons. Text containing no key gets the default
        // pair i_dikkat and i_asta, as the third case shows.
        assertArrayEquals(new int[] {R.mipmap.i_tonel, R.mipmap.i_asta}, icons.getIconsFor("前方隧道", null));
        assertArrayEquals(new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_surat110}, icons.getIconsFor("限速110", null));
        assertArrayEquals(new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta}, icons.getIconsFor("你好", null));
        // A text holding several keys shows the longest key's sign.
        assertArrayEquals(new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_surat80}, icons.getIconsFor("有限速八十拍照", null));
        assertArrayEquals(new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_surat120}, icons.getIconsFor("有限速一百二十拍照", null));
        assertArrayEquals(new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_surat110}, icons.getIconsFor("前方限速一百一十", null));
        assertArrayEquals(new int[] {R.mipmap.i_tasma, R.mipmap.i_asta}, icons.getIconsFor("请系好安全带", null));
    }
}
