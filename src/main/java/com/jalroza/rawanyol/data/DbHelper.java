package com.jalroza.rawanyol.data;

import android.content.Context;

import androidx.room.Room;

import com.jalroza.rawanyol.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DbHelper {

    // Time of the data the app ships with; stored data older than this is out of date.
    private static final String DB_TIME = "2022-10-14 00:58:00";

    public enum State {
        CLOSED, READY, ERROR
    }

    private State mState = State.CLOSED;
    private Database mDb;

    public void open(Context context, String name) {
        closeDbIfOpen();
        try {
            mDb = Room.databaseBuilder(context, Database.class, name)
                    .allowMainThreadQueries()
                    .build();
            // Room opens lazily; open now so a broken database shows up here.
            mDb.getOpenHelper().getWritableDatabase();
            mState = State.READY;
        } catch (Exception e) {
            mDb = null;
            mState = State.ERROR;
        }
    }

    public State getState() {
        return mState;
    }

    public Database getDb() {
        return mDb;
    }

    /**
     * @return whether the stored data is at least as new as the data the app ships with
     */
    public boolean isDbNotOld() {
        Latest latest = mDb.latestDao().find();
        return latest != null && latest.localDbTime != null
                && !Util.timeLaterThan(DB_TIME, latest.localDbTime);
    }

    public void closeDbIfOpen() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
        mDb = null;
        mState = State.CLOSED;
    }

    /**
     * Copies geoDb into place as the database called name, then opens it.
     */
    public Database prepareDb(Context context, String name, File geoDb) {
        closeDbIfOpen();
        context.deleteDatabase(name);
        File dest = context.getDatabasePath(name);
        //noinspection ResultOfMethodCallIgnored
        dest.getParentFile().mkdirs();
        try (FileInputStream in = new FileInputStream(geoDb);
             FileOutputStream out = new FileOutputStream(dest)) {
            AppUtil.copyFile(in, out);
        } catch (Exception e) {
            mState = State.ERROR;
            return null;
        }
        open(context, name);
        return mDb;
    }
}
