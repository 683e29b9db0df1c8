package com.jalroza.rawanyol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalroza.rawanyol.AppTest;

import org.junit.Test;

import java.io.File;

/** The local database: open on a fresh start, row counts for the developer's debug info. */
public class DataTest extends AppTest {

    @Test
    public void freshStartOpensTheDatabaseAndCountsItsRows() {
        assertTrue(app().isDbReady());
        assertEquals("latest: 0, user: 0", app().getCounts());
        login("13655531301", false);
        assertEquals("latest: 0, user: 1", app().getCounts());
    }

    @Test
    public void dataFilesReportAMissingPermissionOrFolderAsAFailure() {
        Util util = Util.getInstance(app());
        assertFalse(util.write("test.txt", new String[] {"a"}));
        assertEquals(Util.Error.NO_PERMISSION, util.getError());

        grantAll();
        // The storage holds nothing yet; without it the data folder cannot be made.
        File ext = Environment.getExternalStorageDirectory();
        assertTrue(java.util.Arrays.toString(ext.list()), ext.delete());
        assertFalse(util.log("test", "no folder"));
        assertEquals(Util.Error.DATA_DIR_NOT_FOUND, util.getError());
        assertFalse(util.write("test.txt", new String[] {"a"}));
        assertEquals(Util.Error.DATA_DIR_NOT_FOUND, util.getError());
    }
}
