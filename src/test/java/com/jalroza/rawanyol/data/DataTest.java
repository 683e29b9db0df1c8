package com.jalroza.rawanyol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalroza.rawanyol.AppTest;

import org.junit.Test;

/** The local database: open on a fresh start, row counts for the developer's debug info. */
public class DataTest extends AppTest {

    @Test
    public void freshStartOpensTheDatabaseAndCountsItsRows() {
        assertTrue(app().isDbReady());
        assertEquals("latest: 0, user: 0", app().getCounts());
        login("13655531301", false);
        assertEquals("latest: 0, user: 1", app().getCounts());
    }
}
