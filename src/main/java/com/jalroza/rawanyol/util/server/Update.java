/*
 * Applies a server update to the locally stored Latest row. It loads that row or creates it, then
 * either swaps in the server's Latest while keeping the local bookkeeping fields, or zeroes
 * version and size when the server sent none. Non-empty till values then advance the stored small
 * and large update markers before the row is written back.
 */
package com.jalroza.rawanyol.util.server;

import android.text.TextUtils;

import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.LatestDao;

public class Update {
    private static final String TAG = "Update";
    public String tillSmall;
    public String tillLarge;
    public String sinceSmall;
    public String sinceLarge;
    public Latest latest;

    public void updateLocalDb(Database database) {
        LatestDao latestDao = database.latestDao();
        Latest dbLatest = makeSureDbLatest(latestDao);

        if (latest != null) {
            // keep the local bookkeeping fields from the stored row
            latest.id = dbLatest.id;
            latest.localDbTime = dbLatest.localDbTime;
            latest.lastAdId = dbLatest.lastAdId;
            latest.lastLargeUpdate = dbLatest.lastLargeUpdate;
            latest.lastSmallUpdate = dbLatest.lastSmallUpdate;
            // The server object replaces the stored one, so its id must be copied over before
            // update() is called.
            dbLatest = latest;
        } else {
            // No server Latest: only version and size are reset, and every other stored field
            // stays.
            dbLatest.v = 0;
            dbLatest.size = 0;
        }
        // Empty or null till values leave the markers unchanged; non-empty ones override even the
        // values just copied from the stored row.
        if (!TextUtils.isEmpty(tillSmall)) {
            dbLatest.lastSmallUpdate = tillSmall;
        }
        if (!TextUtils.isEmpty(tillLarge)) {
            dbLatest.lastLargeUpdate = tillLarge;
        }

        latestDao.update(dbLatest);
    }

    private Latest makeSureDbLatest(LatestDao latestDao) {
        Latest latest = latestDao.find();
        if (latest == null) {
            // no row stored yet: create the default one
            latest = new Latest();
            latest.id = 1;
            latest.localDbTime = "2022-10-14 00:58:00";
            latestDao.insert(latest);
        }
        return latest;
    }
}
