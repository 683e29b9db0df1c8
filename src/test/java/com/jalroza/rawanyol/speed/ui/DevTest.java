/*
 * Drives the developer-tools path from start to finish under Robolectric. The fake server marks a
 * logged-in account as a developer, and the test waits until the app reports the developer flag
 * before it builds MeActivity. Seven taps on the activator open DevActivity, and the test then
 * uses its info text, two switches, the TTS demo and the SQL screen in turn. Once the LOG flag is
 * set, a fresh MapActivity shows that the GPS button toggles the log panel.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalroza.rawanyol.AppTest;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.tts.FileMap;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Developer tools (VIP, developer account). */
public class DevTest extends AppTest {

    @Test
    public void sevenTapsOpenDevToolsWhoseInfoTogglesTtsDemoSqlAndLogViewerWork() {
        String tel = "13800138026";
        MapTest.loggedIn(tel, true);
        // The flag is set only on the server's record, so it reaches the app through retrieveVip.
        // MeActivity is built after the wait so that the activator is already visible.
        server.account(tel).isDev = 1;
        app().retrieveVip();
        waitFor("the developer flag", () -> app().user.isDeveloper());

        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        View activator = me.findViewById(R.id.dev_activator);
        assertEquals(View.VISIBLE, activator.getVisibility());
        // Exactly seven taps are needed; next() then expects DevActivity as the activity started
        // next.
        for (int i = 0; i < 7; i++) activator.performClick();
        DevActivity dev = next(DevActivity.class);
        assertTrue(((TextView) dev.findViewById(R.id.db_info)).getText().toString().contains(app().getCounts()));
        dev.findViewById(R.id.toggleCruiseAnyway).performClick();
        dev.findViewById(R.id.toggleTtsIgnoreNotFound).performClick();
        assertTrue(MeActivity.Dev.CRUISE_ANYWAY.isTrue && MeActivity.Dev.IGNORE_TTS_NOT_FOUND.isTrue);

        dev.findViewById(R.id.demoTts).performClick();
        TtsDemoActivity demo = next(TtsDemoActivity.class);
        ((EditText) demo.findViewById(R.id.ttsText)).setText("电子狗已关闭");
        demo.findViewById(R.id.buttonWav).performClick();
        // The WAV button stores the typed text as the file name of the first FileMap row.
        assertEquals("电子狗已关闭", FileMap.sRows.get(0).fileName);

        dev.findViewById(R.id.demoSql).performClick();
        SqlActivity sql = next(SqlActivity.class);
        ((EditText) sql.findViewById(R.id.txtSql)).setText("select * from User");
        sql.findViewById(R.id.btnGo).performClick();
        // The dump of the User table must hold the logged-in phone number after a comma separator.
        assertTrue(((TextView) sql.findViewById(R.id.message)).getText().toString().contains(", " + tel));

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        View gps = map.findViewById(R.id.gps);
        gps.performClick();
        assertTrue(MeActivity.Dev.LOG.isTrue);
        assertEquals(View.VISIBLE, map.findViewById(R.id.log_viewer).getVisibility());
        View log = map.findViewById(R.id.log);
        assertEquals(View.VISIBLE, log.getVisibility());
        // A second tap hides the log view again, so the GPS button works as a toggle while LOG is
        // on.
        gps.performClick();
        assertEquals(View.GONE, log.getVisibility());
    }
}
