/*
 * Implements the beacon DAO on a Room database over two SQLite tables, pulsate_beacon and
 * pulsate_active_beacon. The four write methods run on the caller's thread, each inside its own
 * transaction. They use insertion adapters and shared delete statements that the constructor
 * builds once. Read methods bind their argument when called, but the query runs only when the
 * returned stream is subscribed. getAllBeacons keeps re-emitting whenever pulsate_beacon changes,
 * while the other reads emit once. The single-row reads signal EmptyResultSetException when no row
 * matches.
 */
package com.obvora.internal.data.room.beacon;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PulsateBeaconDao_Impl implements PulsateBeaconDao {
  /**
   * Database every statement runs against; its beginTransaction/endTransaction pair wraps each
   * write below.
   */
  private final RoomDatabase __db;

  /**
   * Turns each PulsateBeaconDBO into one bound INSERT; shared by every insertBeacons call.
   */
  private final EntityInsertionAdapter<PulsateBeaconDBO> __insertionAdapterOfPulsateBeaconDBO;

  /**
   * Same for active-beacon rows, used by insertActiveBeacon.
   */
  private final EntityInsertionAdapter<PulsateActiveBeaconDBO> __insertionAdapterOfPulsateActiveBeaconDBO;

  /**
   * Precompiled statements reused across calls; every acquire() must be matched by release(),
   * which the delete methods do in their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteActiveBeacon;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBeacons;

  public PulsateBeaconDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateBeaconDBO = new EntityInsertionAdapter<PulsateBeaconDBO>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing row on a primary or unique key
        // replaces it instead of failing the insert.
        return "INSERT OR REPLACE INTO `pulsate_beacon` (`uid`,`uuid`,`major`,`minor`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateBeaconDBO value) {
        // Placeholders are numbered from 1 in the INSERT's column order (uid=1, uuid=2, major=3,
        // minor=4); a null field is stored as SQL NULL.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.uuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uuid);
        }
        if (value.major == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.major);
        }
        if (value.minor == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.minor);
        }
      }
    };
    this.__insertionAdapterOfPulsateActiveBeaconDBO = new EntityInsertionAdapter<PulsateActiveBeaconDBO>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders, filled by bind below in this column order: uid=1 through event=6.
        return "INSERT OR REPLACE INTO `pulsate_active_beacon` (`uid`,`id1`,`id2`,`id3`,`time_millis`,`event`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateActiveBeaconDBO value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.id1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id1);
        }
        if (value.id2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.id2);
        }
        if (value.id3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id3);
        }
        // time_millis is a boxed Long, so it is tested for null before bindLong unboxes it;
        // unboxing null would throw NullPointerException.
        if (value.time_millis == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.time_millis);
        }
        if (value.event == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.event);
        }
      }
    };
    this.__preparedStmtOfDeleteActiveBeacon = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Compiled once and rebound with a fresh uid on each deleteActiveBeacon call.
        final String _query = "DELETE FROM pulsate_active_beacon WHERE uid=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllBeacons = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears pulsate_beacon only; rows in pulsate_active_beacon are left as they are.
        final String _query = "DELETE FROM pulsate_beacon";
        return _query;
      }
    };
  }

  @Override
  public void insertBeacons(final List<PulsateBeaconDBO> beacons) {
    // Room check that throws if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws partway through the list, setTransactionSuccessful is skipped and
    // endTransaction rolls back, so the batch is stored entirely or not at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateBeaconDBO.insert(beacons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertActiveBeacon(final PulsateActiveBeaconDBO activeBeacon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insertBeacons, applied to one row.
      __insertionAdapterOfPulsateActiveBeaconDBO.insert(activeBeacon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteActiveBeacon(final String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActiveBeacon.acquire();
    int _argIndex = 1;
    // A null uid binds NULL, and uid=NULL is never true in SQL, so the delete then matches no
    // rows.
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      // Row count is discarded; deleting a uid that isn't stored is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends and inside finally, so the shared statement is
      // returned even when the delete throws.
      __preparedStmtOfDeleteActiveBeacon.release(_stmt);
    }
  }

  @Override
  public void deleteAllBeacons() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBeacons.acquire();
    __db.beginTransaction();
    try {
      // Removes every known beacon in one statement; subscribers of getAllBeacons receive an empty
      // list afterwards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBeacons.release(_stmt);
    }
  }

  @Override
  public Single<PulsateBeaconDBO> getBeacon(final String uid) {
    final String _sql = "SELECT `pulsate_beacon`.`uid` AS `uid`, `pulsate_beacon`.`uuid` AS `uuid`, `pulsate_beacon`.`major` AS `major`, `pulsate_beacon`.`minor` AS `minor` FROM pulsate_beacon WHERE uid=?";
    // Bound now from the uid passed in. The query runs only on subscription, and each
    // re-subscription runs it again with this same uid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    return Single.fromCallable(new Callable<PulsateBeaconDBO>() {
      @Override
      public PulsateBeaconDBO call() throws Exception {
        // Runs on the subscriber's thread; the cursor is closed in finally even if reading a
        // column throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if a column is missing from the result, which fails the Single rather than
          // reading a wrong column.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "major");
          final int _cursorIndexOfMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "minor");
          final PulsateBeaconDBO _result;
          // Only the first row is read; if several rows match uid, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpMajor;
            _tmpMajor = _cursor.getString(_cursorIndexOfMajor);
            final String _tmpMinor;
            _tmpMinor = _cursor.getString(_cursorIndexOfMinor);
            // uid is not a constructor argument, so it is set on the object after construction.
            _result = new PulsateBeaconDBO(_tmpUuid,_tmpMajor,_tmpMinor);
            _result.uid = _cursor.getString(_cursorIndexOfUid);
          } else {
            _result = null;
          }
          // A missing row reaches the subscriber as an error, because a Single cannot emit null.
          if (_result == null) {
            throw new androidx.room.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, because
      // re-subscribing to the Single still needs the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<PulsateBeaconDBO>> getAllBeacons() {
    final String _sql = "SELECT `pulsate_beacon`.`uid` AS `uid`, `pulsate_beacon`.`uuid` AS `uuid`, `pulsate_beacon`.`major` AS `major`, `pulsate_beacon`.`minor` AS `minor` FROM pulsate_beacon";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs call() and emits a new list whenever Room sees pulsate_beacon change, for example
    // after insertBeacons or deleteAllBeacons; writes to pulsate_active_beacon don't trigger it.
    return RxRoom.createObservable(__db, new String[]{"pulsate_beacon"}, new Callable<List<PulsateBeaconDBO>>() {
      @Override
      public List<PulsateBeaconDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "major");
          final int _cursorIndexOfMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "minor");
          // Capacity comes from the row count; an empty table gives an empty list, not an error.
          final List<PulsateBeaconDBO> _result = new ArrayList<PulsateBeaconDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateBeaconDBO _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpMajor;
            _tmpMajor = _cursor.getString(_cursorIndexOfMajor);
            final String _tmpMinor;
            _tmpMinor = _cursor.getString(_cursorIndexOfMinor);
            // Same mapping as getBeacon: constructor from uuid, major and minor, then uid
            // assigned.
            _item = new PulsateBeaconDBO(_tmpUuid,_tmpMajor,_tmpMinor);
            _item.uid = _cursor.getString(_cursorIndexOfUid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<PulsateActiveBeaconDBO>> getAllActiveBeacons() {
    final String _sql = "SELECT `pulsate_active_beacon`.`uid` AS `uid`, `pulsate_active_beacon`.`id1` AS `id1`, `pulsate_active_beacon`.`id2` AS `id2`, `pulsate_active_beacon`.`id3` AS `id3`, `pulsate_active_beacon`.`time_millis` AS `time_millis`, `pulsate_active_beacon`.`event` AS `event` FROM pulsate_active_beacon";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike getAllBeacons, this emits one snapshot and ignores later changes to
    // pulsate_active_beacon.
    return Single.fromCallable(new Callable<List<PulsateActiveBeaconDBO>>() {
      @Override
      public List<PulsateActiveBeaconDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id1");
          final int _cursorIndexOfId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "id2");
          final int _cursorIndexOfId3 = CursorUtil.getColumnIndexOrThrow(_cursor, "id3");
          final int _cursorIndexOfTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "time_millis");
          final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
          // Empty table gives an empty list rather than an EmptyResultSetException.
          final List<PulsateActiveBeaconDBO> _result = new ArrayList<PulsateActiveBeaconDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateActiveBeaconDBO _item;
            final String _tmpId1;
            _tmpId1 = _cursor.getString(_cursorIndexOfId1);
            final String _tmpId2;
            _tmpId2 = _cursor.getString(_cursorIndexOfId2);
            final String _tmpId3;
            _tmpId3 = _cursor.getString(_cursorIndexOfId3);
            final String _tmpEvent;
            _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
            // time_millis and uid are not constructor arguments and are assigned on the object
            // after construction.
            _item = new PulsateActiveBeaconDBO(_tmpId1,_tmpId2,_tmpId3,_tmpEvent);
            _item.uid = _cursor.getString(_cursorIndexOfUid);
            final Long _tmpTime_millis;
            // Tested with isNull so a NULL time_millis stays null instead of becoming whatever
            // number getLong returns.
            if (_cursor.isNull(_cursorIndexOfTimeMillis)) {
              _tmpTime_millis = null;
            } else {
              _tmpTime_millis = _cursor.getLong(_cursorIndexOfTimeMillis);
            }
            _item.time_millis = _tmpTime_millis;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateActiveBeaconDBO> getActiveBeacon(final String uid) {
    final String _sql = "SELECT `pulsate_active_beacon`.`uid` AS `uid`, `pulsate_active_beacon`.`id1` AS `id1`, `pulsate_active_beacon`.`id2` AS `id2`, `pulsate_active_beacon`.`id3` AS `id3`, `pulsate_active_beacon`.`time_millis` AS `time_millis`, `pulsate_active_beacon`.`event` AS `event` FROM pulsate_active_beacon WHERE uid=?";
    // One placeholder, bound immediately from uid; null binds NULL, so no row matches and the
    // Single fails with EmptyResultSetException.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    return Single.fromCallable(new Callable<PulsateActiveBeaconDBO>() {
      @Override
      public PulsateActiveBeaconDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id1");
          final int _cursorIndexOfId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "id2");
          final int _cursorIndexOfId3 = CursorUtil.getColumnIndexOrThrow(_cursor, "id3");
          final int _cursorIndexOfTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "time_millis");
          final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
          final PulsateActiveBeaconDBO _result;
          // Only the first matching row is mapped.
          if(_cursor.moveToFirst()) {
            final String _tmpId1;
            _tmpId1 = _cursor.getString(_cursorIndexOfId1);
            final String _tmpId2;
            _tmpId2 = _cursor.getString(_cursorIndexOfId2);
            final String _tmpId3;
            _tmpId3 = _cursor.getString(_cursorIndexOfId3);
            final String _tmpEvent;
            _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
            _result = new PulsateActiveBeaconDBO(_tmpId1,_tmpId2,_tmpId3,_tmpEvent);
            _result.uid = _cursor.getString(_cursorIndexOfUid);
            final Long _tmpTime_millis;
            // Same null handling for time_millis as in getAllActiveBeacons.
            if (_cursor.isNull(_cursorIndexOfTimeMillis)) {
              _tmpTime_millis = null;
            } else {
              _tmpTime_millis = _cursor.getLong(_cursorIndexOfTimeMillis);
            }
            _result.time_millis = _tmpTime_millis;
          } else {
            _result = null;
          }
          // No match ends the Single with EmptyResultSetException, whose message includes the SQL
          // text.
          if (_result == null) {
            throw new androidx.room.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed on both the success and the error path.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
