/*
 * Collects a one-time snapshot for debugging, all in the constructor. It takes screen width,
 * height and density from the activity's display metrics, the latest and user rows from the
 * database, the in-memory user and counts from MyApplication, and the version code and name from
 * AppUtil.
 */
package com.jalroza.rawanyol.util;

import android.util.DisplayMetrics;

import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.ui.BaseCompatActivity;

public class DebugInfo {
    public int v;
    public String vn;
    public final int width;
    public final int height;
    public final float density;
    public String DB_TIME = "2022-10-14 00:58:00";
    public Latest latest;
    public User user;
    public User userDb;
    public String counts;

    public DebugInfo(BaseCompatActivity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        density = displayMetrics.density;
        latest = MyApplication.database().latestDao().find();
        // user comes from the application's in-memory state while userDb is read from the
        // database, so the two can differ.
        user = MyApplication.getStatic().user;
        userDb = MyApplication.database().userDao().find();
        counts = MyApplication.getStatic().getCounts();
        v = AppUtil.getVersionCode(activity);
        vn = AppUtil.getVersionName(activity);
    }
}
