/*
 * Checks User.setVipAndState. It copies state, isDev and freeNaviCount from the server's user.
 * vipUntil takes the remote date only while that date lies in the future, so a past remote date
 * clears a still-valid local one.
 */
package com.jalroza.rawanyol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalroza.rawanyol.AppTest;

import org.junit.Test;

/** The server's account answer copied into the local user: an expired VIP date is dropped. */
public class UserTest extends AppTest {

    @Test
    public void vipDateIsKeptOnlyWhileNotExpiredAndStateIsCopied() {
        User remote = new User();
        remote.state = 2;
        remote.isDev = 1;
        remote.freeNaviCount = 3;
        remote.vipUntil = "2000-01-01 00:00:00";
        User user = new User();
        user.vipUntil = "2099-01-01 00:00:00";
        user.setVipAndState(remote);
        assertNull(user.vipUntil);
        assertEquals(2, user.state);
        assertEquals(1, user.isDev);
        assertEquals(3, user.freeNaviCount);

        // A future remote date replaces the local value; a null remote date clears it.
        remote.vipUntil = "2099-12-31 23:59:59";
        user.setVipAndState(remote);
        assertEquals("2099-12-31 23:59:59", user.vipUntil);
        remote.vipUntil = null;
        user.setVipAndState(remote);
        assertNull(user.vipUntil);
    }
}
