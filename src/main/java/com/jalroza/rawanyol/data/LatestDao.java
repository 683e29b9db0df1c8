/*
 * Room access to the latest table. The queries treat it as holding one row: find takes the first
 * row, and count shows whether any row exists.
 */
package com.jalroza.rawanyol.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface LatestDao {

    @Query("SELECT * FROM latest LIMIT 1")
    Latest find();

    @Query("SELECT COUNT(*) FROM latest")
    int count();

    @Insert
    void insert(Latest... latest);

    @Insert
    void insertAll(List<Latest> latest);

    @Delete
    void delete(Latest latest);

    @Update
    void update(Latest... latest);
}
