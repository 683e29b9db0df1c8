/*
 * Room access to the user table: one row or null, a row count, insert and update.
 */
package com.jalroza.rawanyol.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface UserDao {

    @Query("SELECT * FROM user LIMIT 1")
    User find();

    @Query("SELECT COUNT(*) FROM user")
    int count();

    @Insert
    void insert(User user);

    @Update
    void update(User user);
}
