/*
 * Room entity for the local user. The @Ignore fields (developer flag, state, VIP expiry, free
 * counts, message) are not stored; setVipAndState copies them from a server-side User. Also turns
 * the remote and device ids into display strings.
 */
package com.jalroza.rawanyol.data;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity
public class User {

    @PrimaryKey
    public int id;

    public String name;
    public String device;
    public String tel;
    public int hash;

    public int remoteId;

    @Ignore
    public int isDev;
    @Ignore
    public int state; //1 means active
    @Ignore
    public String vipUntil;
    @Ignore
    public int freeNaviCount;
    @Ignore
    public int freeDzg;
    @Ignore
    public String noDzgMsg;
    public int deviceId;

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", device='" + device + '\'' +
                ", tel='" + tel + '\'' +
                ", hash=" + hash +
                ", remoteId=" + remoteId +
                ", isDev=" + isDev +
                ", state=" + state +
                ", vipUntil=" + vipUntil +
                ", freeNaviCount=" + freeNaviCount +
                ", freeDzg=" + freeDzg +
                ", noDzgMsg=" + noDzgMsg +
                '}';
    }

    public boolean isDeveloper() {
        return isDev > 0;
    }

    public boolean isStateValid() {
        return state == 1;
    }

    public void setVipAndState(User remote) {
        // These fields are taken from the server object as they are; only vipUntil is filtered.
        state = remote.state;
        isDev = remote.isDev;
        freeNaviCount = remote.freeNaviCount;
        freeDzg = remote.freeDzg;
        noDzgMsg = remote.noDzgMsg;

        Date d = Util.parseDate(remote.vipUntil);
        // vipUntil stays null unless the server date parses and is now or later.
        vipUntil = null;

        // Keep the VIP date only while it has not expired
        if (d != null && (new Date()).compareTo(d) <= 0)
            vipUntil = "" + remote.vipUntil;
    }

    public String getRid() {
        String s = String.valueOf(remoteId);
        // Reverses the digits and adds 9 minus the last digit, e.g. 123 gives "R3216".
        return "R" + TextUtils.getReverse(s, 0, s.length()) + (9 - remoteId % 10);
    }

    public String getDid() {
        String s = String.valueOf(deviceId);
        // Same scheme as getRid, e.g. 45 gives "D544".
        return "D" + TextUtils.getReverse(s, 0, s.length()) + (9 - deviceId % 10);
    }

    public String getFullIdString() {
        return "ID: " + getRid() + " (" + getDid() + ")";
    }

    public String getRidEnc() {
        if (remoteId >= 1000000) {
            // For example, 1234567 gives "R12345670" followed by 2. remoteId * 10 is int
            // arithmetic, so it wraps for ids above 214748364.
            return "R" + (remoteId * 10) + (9 - remoteId % 10);
        }

        // Splits the id into its low five digits and the rest, e.g. 123456 gives before 23456 and
        // after 1, so the result is "R01" followed by 391391 - 70368 = 321023.
        int before = remoteId % 100000;
        int after = (remoteId - before) / 100000;

        return "R0" + after + ((391391 - before * 3));
    }

    // Splits input into groups of three characters counted from the end, joined by sep
    public static String sep(String input, String sep) {
        // An empty separator returns the input unchanged.
        if (TextUtils.isEmpty(sep))
            return input;

        int len = input.length();
        // The leftover length%3 characters come first, so "1234567" with "," gives "1,234,567",
        // and "123456" gives "123,456" with no leading separator.
        int first = len % 3;
        int pieceLen = (len - first) / 3;
        StringBuilder sb = new StringBuilder();

        if (first > 0)
            sb.append(input.substring(0, first));

        for (int i = 0; i < pieceLen; i++) {
            if (i > 0 || first > 0)
                sb.append(sep);

            sb.append(input.substring(i * 3 + first, i * 3 + first + 3));
        }

        return sb.toString();
    }
}
