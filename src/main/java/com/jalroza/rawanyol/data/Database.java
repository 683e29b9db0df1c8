/*
 * Room database at schema version 1 over the User and Latest entities, with one DAO for each.
 */
package com.jalroza.rawanyol.data;

import androidx.room.RoomDatabase;

@androidx.room.Database(entities = {User.class, Latest.class}, version = 1, exportSchema = false)
public abstract class Database extends RoomDatabase {

    public abstract LatestDao latestDao();

    public abstract UserDao userDao();
}
