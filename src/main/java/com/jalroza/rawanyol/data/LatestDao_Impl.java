package com.jalroza.rawanyol.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LatestDao_Impl implements LatestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Latest> __insertionAdapterOfLatest;

  private final EntityDeletionOrUpdateAdapter<Latest> __deletionAdapterOfLatest;

  private final EntityDeletionOrUpdateAdapter<Latest> __updateAdapterOfLatest;

  public LatestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLatest = new EntityInsertionAdapter<Latest>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Latest` (`id`,`localDbTime`,`lastLargeUpdate`,`lastSmallUpdate`,`v`,`vn`,`url`,`patchUrl`,`size`,`patchSize`,`isForce`,`lastAdId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Latest value) {
        stmt.bindLong(1, value.id);
        if (value.localDbTime == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.localDbTime);
        }
        if (value.lastLargeUpdate == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lastLargeUpdate);
        }
        if (value.lastSmallUpdate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lastSmallUpdate);
        }
        stmt.bindLong(5, value.v);
        if (value.vn == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.vn);
        }
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.patchUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.patchUrl);
        }
        stmt.bindLong(9, value.size);
        stmt.bindLong(10, value.patchSize);
        stmt.bindLong(11, value.isForce);
        stmt.bindLong(12, value.lastAdId);
      }
    };
    this.__deletionAdapterOfLatest = new EntityDeletionOrUpdateAdapter<Latest>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Latest` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Latest value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfLatest = new EntityDeletionOrUpdateAdapter<Latest>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Latest` SET `id` = ?,`localDbTime` = ?,`lastLargeUpdate` = ?,`lastSmallUpdate` = ?,`v` = ?,`vn` = ?,`url` = ?,`patchUrl` = ?,`size` = ?,`patchSize` = ?,`isForce` = ?,`lastAdId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Latest value) {
        stmt.bindLong(1, value.id);
        if (value.localDbTime == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.localDbTime);
        }
        if (value.lastLargeUpdate == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lastLargeUpdate);
        }
        if (value.lastSmallUpdate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lastSmallUpdate);
        }
        stmt.bindLong(5, value.v);
        if (value.vn == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.vn);
        }
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.patchUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.patchUrl);
        }
        stmt.bindLong(9, value.size);
        stmt.bindLong(10, value.patchSize);
        stmt.bindLong(11, value.isForce);
        stmt.bindLong(12, value.lastAdId);
        stmt.bindLong(13, value.id);
      }
    };
  }

  @Override
  public void insert(Latest... latest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLatest.insert(latest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Latest> latest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLatest.insert(latest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Latest latest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLatest.handle(latest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Latest... latest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLatest.handleMultiple(latest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Latest find() {
    final String _sql = "SELECT * FROM latest LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocalDbTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localDbTime");
      final int _cursorIndexOfLastLargeUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLargeUpdate");
      final int _cursorIndexOfLastSmallUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSmallUpdate");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "v");
      final int _cursorIndexOfVn = CursorUtil.getColumnIndexOrThrow(_cursor, "vn");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPatchUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "patchUrl");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfPatchSize = CursorUtil.getColumnIndexOrThrow(_cursor, "patchSize");
      final int _cursorIndexOfIsForce = CursorUtil.getColumnIndexOrThrow(_cursor, "isForce");
      final int _cursorIndexOfLastAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAdId");
      final Latest _result;
      if(_cursor.moveToFirst()) {
        _result = new Latest();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfLocalDbTime)) {
          _result.localDbTime = null;
        } else {
          _result.localDbTime = _cursor.getString(_cursorIndexOfLocalDbTime);
        }
        if (_cursor.isNull(_cursorIndexOfLastLargeUpdate)) {
          _result.lastLargeUpdate = null;
        } else {
          _result.lastLargeUpdate = _cursor.getString(_cursorIndexOfLastLargeUpdate);
        }
        if (_cursor.isNull(_cursorIndexOfLastSmallUpdate)) {
          _result.lastSmallUpdate = null;
        } else {
          _result.lastSmallUpdate = _cursor.getString(_cursorIndexOfLastSmallUpdate);
        }
        _result.v = _cursor.getInt(_cursorIndexOfV);
        if (_cursor.isNull(_cursorIndexOfVn)) {
          _result.vn = null;
        } else {
          _result.vn = _cursor.getString(_cursorIndexOfVn);
        }
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _result.url = null;
        } else {
          _result.url = _cursor.getString(_cursorIndexOfUrl);
        }
        if (_cursor.isNull(_cursorIndexOfPatchUrl)) {
          _result.patchUrl = null;
        } else {
          _result.patchUrl = _cursor.getString(_cursorIndexOfPatchUrl);
        }
        _result.size = _cursor.getInt(_cursorIndexOfSize);
        _result.patchSize = _cursor.getInt(_cursorIndexOfPatchSize);
        _result.isForce = _cursor.getInt(_cursorIndexOfIsForce);
        _result.lastAdId = _cursor.getInt(_cursorIndexOfLastAdId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM latest";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
