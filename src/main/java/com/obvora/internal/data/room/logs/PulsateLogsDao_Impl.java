/*
 * Stores and reads three kinds of log record in three SQLite tables through Room: general tagged
 * logs, geofence event logs and beacon event logs. Writes run synchronously on the caller's
 * thread. Each insert goes through a per-table EntityInsertionAdapter and each delete through a
 * reusable SharedSQLiteStatement, and both are wrapped in a transaction that rolls back if the
 * statement throws. Reads bind their arguments at once but defer the query into an RxJava Single,
 * so the SQL runs each time the Single is subscribed, on the subscribing thread unless subscribeOn
 * moves it. Reads map cursor columns onto record objects by column name, and the two single-record
 * lookups fail with EmptyResultSetException instead of emitting nothing.
 */
package com.obvora.internal.data.room.logs;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one database handle plus seven statement helpers, three insert adapters and four delete
 * statements. All are created once in the constructor and shared by every call on this instance,
 * so their compiled statements are reused across calls.
 */
public final class PulsateLogsDao_Impl implements PulsateLogsDao {
  /**
   * Every statement and query runs against this database, and its beginTransaction,
   * setTransactionSuccessful and endTransaction calls bracket every write below.
   */
  private final RoomDatabase __db;

  /**
   * Writes general log rows. The column order in its INSERT fixes the 1-based positions that its
   * bind method fills.
   */
  private final EntityInsertionAdapter<PulsateLogDBO> __insertionAdapterOfPulsateLogDBO;

  /**
   * Writes geofence log rows; the ten columns of its INSERT must line up one-to-one with the ten
   * positions bound in its bind method.
   */
  private final EntityInsertionAdapter<PulsateGeofenceLogDBO> __insertionAdapterOfPulsateGeofenceLogDBO;

  /**
   * Writes beacon log rows; the nine columns of its INSERT must line up one-to-one with the nine
   * positions bound in its bind method.
   */
  private final EntityInsertionAdapter<PulsateBeaconLogDBO> __insertionAdapterOfPulsateBeaconLogDBO;

  /**
   * Compiled on first use and lent out through acquire and release, so the same compiled statement
   * serves repeated calls instead of being rebuilt each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateLogs;

  /**
   * The only delete with a parameter; deletePulsateLogsForTag binds the tag after each acquire and
   * before executing.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateLogsForTag;

  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateGeofenceLogs;

  private final SharedSQLiteStatement __preparedStmtOfDeletePulsateBeaconLogs;

  /**
   * No SQL is compiled here: each helper calls its createQuery only when it is first acquired, so
   * the constructor does not touch the database.
   */
  public PulsateLogsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclasses supply only the SQL text and the field-to-position binding;
    // acquiring the statement, executing the insert and releasing it happen inside
    // EntityInsertionAdapter.insert.
    this.__insertionAdapterOfPulsateLogDBO = new EntityInsertionAdapter<PulsateLogDBO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides with an existing row on a primary key or unique
        // constraint deletes and replaces that row instead of failing, so writing a record whose
        // key already exists overwrites the stored one.
        return "INSERT OR REPLACE INTO `pulsate_logs` (`uid`,`tag`,`message`,`time`) VALUES (?,?,?,?)";
      }

      // Positions 1 to 4 follow the column list in createQuery: uid, tag, message, time. Every
      // field is checked for null first, because bindLong takes a primitive and bindString does
      // not accept null, so a missing value is written as SQL NULL.
      @Override
      public void bind(final SupportSQLiteStatement stmt, final PulsateLogDBO value) {
        // Unboxing a null Long for bindLong would throw NullPointerException, hence the explicit
        // NULL branch; the same pattern repeats for every nullable field in all three adapters.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.uid);
        }
        if (value.tag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tag);
        }
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        if (value.time == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.time);
        }
      }
    };
    // Same insert-or-replace pattern as the general log adapter, over the geofence table's ten
    // columns.
    this.__insertionAdapterOfPulsateGeofenceLogDBO = new EntityInsertionAdapter<PulsateGeofenceLogDBO>(__db) {
      @Override
      public String createQuery() {
        // Ten column names, ten placeholders and ten bound positions must stay in step. Adding a
        // column means extending the column list, the VALUES list and the bind method together, or
        // later positions shift onto the wrong columns.
        return "INSERT OR REPLACE INTO `pulsate_geofence_logs` (`logUuid`,`geofenceGuid`,`geofenceName`,`geofenceEvent`,`geofenceEventTime`,`geofenceTriggeringLat`,`geofenceTriggeringLng`,`geofenceEventStatus`,`geofenceEventStatusMessage`,`geofenceEventDetails`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final PulsateGeofenceLogDBO value) {
        if (value.logUuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.logUuid);
        }
        if (value.geofenceGuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.geofenceGuid);
        }
        if (value.geofenceName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.geofenceName);
        }
        // geofenceEvent is stored as an integer: the boxed value is unwrapped with intValue,
        // widened to long for bindLong, and read back with getInt in the query methods.
        if (value.geofenceEvent == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.geofenceEvent.intValue());
        }
        // The event time is bound as a 64-bit integer; readers map it back with getLong after a
        // null check.
        if (value.geofenceEventTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.geofenceEventTime);
        }
        // Coordinates are bound as REAL through bindDouble. A missing latitude or longitude is
        // stored as NULL rather than 0.0, so readers can tell an absent value from a real zero
        // coordinate.
        if (value.geofenceTriggeringLat == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.geofenceTriggeringLat);
        }
        if (value.geofenceTriggeringLng == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.geofenceTriggeringLng);
        }
        if (value.geofenceEventStatus == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.geofenceEventStatus);
        }
        if (value.geofenceEventStatusMessage == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.geofenceEventStatusMessage);
        }
        if (value.geofenceEventDetails == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.geofenceEventDetails);
        }
      }
    };
    // Same insert-or-replace pattern, over the beacon table's nine columns.
    this.__insertionAdapterOfPulsateBeaconLogDBO = new EntityInsertionAdapter<PulsateBeaconLogDBO>(__db) {
      @Override
      public String createQuery() {
        // Nine columns. beaconMajor, beaconMinor and beaconEvent are bound as text here, unlike
        // the geofence table where the event is numeric.
        return "INSERT OR REPLACE INTO `pulsate_beacon_logs` (`logUuid`,`beaconUuid`,`beaconMajor`,`beaconMinor`,`beaconEvent`,`beaconEventTime`,`beaconEventStatus`,`beaconEventStatusMessage`,`beaconEventDetails`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final PulsateBeaconLogDBO value) {
        if (value.logUuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.logUuid);
        }
        if (value.beaconUuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.beaconUuid);
        }
        if (value.beaconMajor == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.beaconMajor);
        }
        if (value.beaconMinor == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.beaconMinor);
        }
        if (value.beaconEvent == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.beaconEvent);
        }
        // beaconEventTime is the only numeric field of a beacon log and the only one bound with
        // bindLong.
        if (value.beaconEventTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.beaconEventTime);
        }
        if (value.beaconEventStatus == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.beaconEventStatus);
        }
        if (value.beaconEventStatusMessage == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.beaconEventStatusMessage);
        }
        if (value.beaconEventDetails == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.beaconEventDetails);
        }
      }
    };
    // No WHERE clause: executing this removes every row of the general log table, whatever its
    // tag.
    this.__preparedStmtOfDeletePulsateLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_logs";
        return _query;
      }
    };
    // Deletes by exact match. With SQLite's default BINARY collation, tag=? compares the whole
    // string case-sensitively, unlike the LIKE used by getAllPulsateLogsForTag. A pattern such as
    // 'net%' that selects rows there deletes nothing here unless a tag is literally that text.
    this.__preparedStmtOfDeletePulsateLogsForTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_logs WHERE tag=?";
        return _query;
      }
    };
    // Clears every geofence log row in one statement.
    this.__preparedStmtOfDeletePulsateGeofenceLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_geofence_logs";
        return _query;
      }
    };
    // Clears every beacon log row in one statement.
    this.__preparedStmtOfDeletePulsateBeaconLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_beacon_logs";
        return _query;
      }
    };
  }

  /**
   * Blocking insert in its own transaction. If insert throws, setTransactionSuccessful is skipped
   * and endTransaction in the finally block rolls back, so no partial write remains and the
   * exception reaches the caller.
   */
  @Override
  public void insertPulsateLog(final PulsateLogDBO pulsateLog) {
    // Throws if this thread is inside a coroutine-based Room transaction, where blocking DAO calls
    // like this one are not supported.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its cached statement, binds the record, runs the insert and releases
      // the statement before returning.
      __insertionAdapterOfPulsateLogDBO.insert(pulsateLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transactional insert as insertPulsateLog, for one geofence record; a record whose key
   * already exists replaces the stored row.
   */
  @Override
  public void insertPulsateGeofenceLog(final PulsateGeofenceLogDBO pulsateGeofenceLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateGeofenceLogDBO.insert(pulsateGeofenceLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transactional insert as insertPulsateLog, for one beacon record; a record whose key
   * already exists replaces the stored row.
   */
  @Override
  public void insertPulsateBeaconLog(final PulsateBeaconLogDBO pulsateBeaconLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateBeaconLogDBO.insert(pulsateBeaconLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the general log table. The statement is acquired before the transaction opens and
   * released in finally after it ends, so it returns to its helper even when executeUpdateDelete
   * throws.
   */
  @Override
  public void deletePulsateLogs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateLogs.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded; deleting from an empty table just affects zero rows
      // and is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePulsateLogs.release(_stmt);
    }
  }

  /**
   * Deletes only rows whose tag equals the argument exactly; rows with other tags are left
   * untouched.
   */
  @Override
  public void deletePulsateLogsForTag(final String tag) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateLogsForTag.acquire();
    int _argIndex = 1;
    // A null tag is bound as SQL NULL. Because tag = NULL is never true in SQL, the call then
    // deletes nothing, not even rows whose tag is NULL.
    if (tag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tag);
    }
    // Binding happens before the transaction opens; the statement must carry its argument before
    // executeUpdateDelete runs.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePulsateLogsForTag.release(_stmt);
    }
  }

  /**
   * Empties the geofence log table with the same acquire, transaction and release order as
   * deletePulsateLogs.
   */
  @Override
  public void deletePulsateGeofenceLogs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateGeofenceLogs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePulsateGeofenceLogs.release(_stmt);
    }
  }

  /**
   * Empties the beacon log table with the same acquire, transaction and release order as
   * deletePulsateLogs.
   */
  @Override
  public void deletePulsateBeaconLogs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePulsateBeaconLogs.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePulsateBeaconLogs.release(_stmt);
    }
  }

  /**
   * Returns every general log, oldest first. Nothing is read when this method returns: the
   * callable runs the query on each subscription and reads whatever rows exist at that moment.
   */
  @Override
  public Single<List<PulsateLogDBO>> getAllPulsateLogs() {
    // ORDER BY time ASC puts rows with a NULL time first, since SQLite sorts NULL below every
    // number. Rows with equal times come back in no defined order among themselves.
    final String _sql = "SELECT `pulsate_logs`.`uid` AS `uid`, `pulsate_logs`.`tag` AS `tag`, `pulsate_logs`.`message` AS `message`, `pulsate_logs`.`time` AS `time` FROM pulsate_logs ORDER BY time ASC";
    // Takes a pooled query object sized for zero arguments. It goes back to the pool only through
    // finalize below, not after each run, so every subscription to the same Single reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the work: if the callable throws, the exception is delivered to the
    // subscriber as onError instead of being thrown here.
    return Single.fromCallable(new Callable<List<PulsateLogDBO>>() {
      // Releases the pooled query only when the callable is garbage collected, which keeps it
      // usable for any number of subscriptions to the returned Single.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PulsateLogDBO> call() throws Exception {
        // false skips copying the cursor into memory and null passes no cancellation signal. The
        // cursor stays open until the finally block closes it, including when mapping throws
        // partway.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run by the aliases in the SELECT, not per row.
          // getColumnIndexOrThrow throws if an alias is missing, and that surfaces as an error on
          // the Single.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // The list is pre-sized to the row count; an empty table yields an empty list, not an
          // error.
          final List<PulsateLogDBO> _result = new ArrayList<PulsateLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateLogDBO _item;
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            // tag and message go through the constructor, while uid and time are assigned
            // afterwards, so the stored values replace anything the constructor itself sets for
            // those fields.
            _item = new PulsateLogDBO(_tmpTag,_tmpMessage);
            // getLong returns a primitive and cannot express NULL, so the null check keeps a
            // missing uid as null instead of turning it into a number.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            // Same null handling for time: a row stored without a time comes back with time null.
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _item.time = null;
            } else {
              _item.time = _cursor.getLong(_cursorIndexOfTime);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor whether the loop finishes or a column read
          // throws.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Same mapping and ordering as getAllPulsateLogs, but filtered with LIKE, so the argument is a
   * pattern. With SQLite's default ASCII case folding for LIKE, 'net%' matches tags 'network' and
   * 'NET_ERR', while 'net' alone matches only a tag equal to it ignoring case.
   */
  @Override
  public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(final String tag) {
    final String _sql = "SELECT `pulsate_logs`.`uid` AS `uid`, `pulsate_logs`.`tag` AS `tag`, `pulsate_logs`.`message` AS `message`, `pulsate_logs`.`time` AS `time` FROM pulsate_logs WHERE tag LIKE ? ORDER BY time ASC";
    // One pool slot for the single placeholder. The argument is bound now, at call time, and every
    // subscription reruns the query with that same value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tag is bound as NULL, so tag LIKE NULL is never true and the Single emits an empty
    // list.
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    return Single.fromCallable(new Callable<List<PulsateLogDBO>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PulsateLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final List<PulsateLogDBO> _result = new ArrayList<PulsateLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateLogDBO _item;
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item = new PulsateLogDBO(_tmpTag,_tmpMessage);
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _item.time = null;
            } else {
              _item.time = _cursor.getLong(_cursorIndexOfTime);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Returns all geofence logs. The SELECT has no ORDER BY, so the list comes back in whatever
   * order SQLite yields, and chronological order is not guaranteed.
   */
  @Override
  public Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs() {
    // Each column is aliased to its own name, so the getColumnIndexOrThrow lookups below find them
    // by those names.
    final String _sql = "SELECT `pulsate_geofence_logs`.`logUuid` AS `logUuid`, `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails` FROM pulsate_geofence_logs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        // Runs on the subscribing thread; the cursor is closed in finally whatever happens during
        // mapping.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          // Pre-sized from the cursor's row count; no matching rows gives an empty list.
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            // Geofence and beacon objects use a no-argument constructor and have every field
            // assigned from the cursor, unlike the general log, which takes tag and message in its
            // constructor.
            _item = new PulsateGeofenceLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.geofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            _item.geofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            // getInt cannot express NULL, so a missing event code stays null rather than becoming
            // a number.
            if (_cursor.isNull(_cursorIndexOfGeofenceEvent)) {
              _item.geofenceEvent = null;
            } else {
              _item.geofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            }
            // A NULL event time maps to null rather than a zero timestamp.
            if (_cursor.isNull(_cursorIndexOfGeofenceEventTime)) {
              _item.geofenceEventTime = null;
            } else {
              _item.geofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            }
            // Latitude and longitude are checked separately: a row may hold one without the other,
            // and each missing value maps to its own null.
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLat)) {
              _item.geofenceTriggeringLat = null;
            } else {
              _item.geofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLng)) {
              _item.geofenceTriggeringLng = null;
            } else {
              _item.geofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            }
            // The text columns need no null check, because getString returns null for a NULL
            // column.
            _item.geofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            _item.geofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            _item.geofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Case-insensitive search over six columns. A row matches if any one of geofenceEventStatus,
   * geofenceName, geofenceEventDetails, geofenceEvent, geofenceEventTime or
   * geofenceEventStatusMessage is LIKE the pattern, and the same argument fills all six
   * placeholders.
   */
  @Override
  public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithSearch(final String search) {
    // UPPER on both sides folds case before LIKE compares. Numeric columns are turned into text
    // first: with geofenceEvent 2 and geofenceEventTime 1234, the search '2' matches through the
    // event and '%23%' through the time. Unlike the general log query, there is no ORDER BY.
    final String _sql = "SELECT `pulsate_geofence_logs`.`logUuid` AS `logUuid`, `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails` FROM pulsate_geofence_logs WHERE UPPER(geofenceEventStatus) LIKE UPPER(?) OR UPPER(geofenceName) LIKE UPPER(?) OR UPPER(geofenceEventDetails) LIKE UPPER(?) OR UPPER(geofenceEvent) LIKE UPPER(?) OR UPPER(geofenceEventTime) LIKE UPPER(?) OR UPPER(geofenceEventStatusMessage) LIKE UPPER(?)";
    // Six slots, one per LIKE placeholder; this count must equal the number of question marks in
    // the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // Every position gets the same value. A null search binds NULL six times, every LIKE then
    // yields NULL, and the Single emits an empty list.
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 2;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 3;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 4;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 5;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 6;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    // The callable maps rows exactly as in getAllPulsateGeofenceLogs; only the SQL and its bound
    // arguments differ.
    return Single.fromCallable(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        // Each subscription runs the query again with the six bindings made above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            _item = new PulsateGeofenceLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.geofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            _item.geofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            if (_cursor.isNull(_cursorIndexOfGeofenceEvent)) {
              _item.geofenceEvent = null;
            } else {
              _item.geofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceEventTime)) {
              _item.geofenceEventTime = null;
            } else {
              _item.geofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLat)) {
              _item.geofenceTriggeringLat = null;
            } else {
              _item.geofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLng)) {
              _item.geofenceTriggeringLng = null;
            } else {
              _item.geofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            }
            _item.geofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            _item.geofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            _item.geofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Both conditions must hold: logUuid LIKE uuid and geofenceEventStatus LIKE status, each
   * ignoring case. Passing '%' for status keeps only the uuid filter, but still excludes rows
   * whose status is NULL. A null for either argument gives an empty list.
   */
  @Override
  public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithUuid(final String uuid,
      final String status) {
    final String _sql = "SELECT `pulsate_geofence_logs`.`logUuid` AS `logUuid`, `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails` FROM pulsate_geofence_logs WHERE UPPER(logUuid) LIKE UPPER(?) AND UPPER(geofenceEventStatus) LIKE UPPER(?)";
    // Two slots: position 1 takes uuid and position 2 takes status, matching the order of the
    // placeholders in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    _argIndex = 2;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // The mapping is identical to the other geofence list readers, so a column change must be made
    // in each of them.
    return Single.fromCallable(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            _item = new PulsateGeofenceLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.geofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            _item.geofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            if (_cursor.isNull(_cursorIndexOfGeofenceEvent)) {
              _item.geofenceEvent = null;
            } else {
              _item.geofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceEventTime)) {
              _item.geofenceEventTime = null;
            } else {
              _item.geofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLat)) {
              _item.geofenceTriggeringLat = null;
            } else {
              _item.geofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLng)) {
              _item.geofenceTriggeringLng = null;
            } else {
              _item.geofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            }
            _item.geofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            _item.geofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            _item.geofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Looks up one geofence log by exact logUuid. The Single emits the first matching row. If none
   * match, including when uuid is null because logUuid = NULL is never true, it fails with
   * EmptyResultSetException whose message carries the SQL text.
   */
  @Override
  public Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(final String uuid) {
    final String _sql = "SELECT `pulsate_geofence_logs`.`logUuid` AS `logUuid`, `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails` FROM pulsate_geofence_logs WHERE logUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    // The callable yields a single object rather than a list, and that object becomes the Single's
    // success value.
    return Single.fromCallable(new Callable<PulsateGeofenceLogDBO>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public PulsateGeofenceLogDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final PulsateGeofenceLogDBO _result;
          // moveToFirst reads only the first row. Further rows with the same logUuid are ignored,
          // and the query does not define which of them comes first.
          if(_cursor.moveToFirst()) {
            _result = new PulsateGeofenceLogDBO();
            _result.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _result.geofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            _result.geofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            if (_cursor.isNull(_cursorIndexOfGeofenceEvent)) {
              _result.geofenceEvent = null;
            } else {
              _result.geofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceEventTime)) {
              _result.geofenceEventTime = null;
            } else {
              _result.geofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLat)) {
              _result.geofenceTriggeringLat = null;
            } else {
              _result.geofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLng)) {
              _result.geofenceTriggeringLng = null;
            } else {
              _result.geofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            }
            _result.geofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            _result.geofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            _result.geofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
          } else {
            _result = null;
          }
          // An empty result is turned into an error rather than a null emission, since an RxJava
          // Single cannot emit null; subscribers must handle onError for the not-found case.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Exact status match using =, which with the default BINARY collation is case-sensitive, unlike
   * the LIKE search methods. For example, 'failed' does not match a stored 'FAILED', and a null
   * status matches nothing.
   */
  @Override
  public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(final String status) {
    final String _sql = "SELECT `pulsate_geofence_logs`.`logUuid` AS `logUuid`, `pulsate_geofence_logs`.`geofenceGuid` AS `geofenceGuid`, `pulsate_geofence_logs`.`geofenceName` AS `geofenceName`, `pulsate_geofence_logs`.`geofenceEvent` AS `geofenceEvent`, `pulsate_geofence_logs`.`geofenceEventTime` AS `geofenceEventTime`, `pulsate_geofence_logs`.`geofenceTriggeringLat` AS `geofenceTriggeringLat`, `pulsate_geofence_logs`.`geofenceTriggeringLng` AS `geofenceTriggeringLng`, `pulsate_geofence_logs`.`geofenceEventStatus` AS `geofenceEventStatus`, `pulsate_geofence_logs`.`geofenceEventStatusMessage` AS `geofenceEventStatusMessage`, `pulsate_geofence_logs`.`geofenceEventDetails` AS `geofenceEventDetails` FROM pulsate_geofence_logs WHERE geofenceEventStatus = ?";
    // One slot for the status placeholder, bound before the Single is built so every subscription
    // filters by the same value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    return Single.fromCallable(new Callable<List<PulsateGeofenceLogDBO>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PulsateGeofenceLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfGeofenceGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceGuid");
          final int _cursorIndexOfGeofenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceName");
          final int _cursorIndexOfGeofenceEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEvent");
          final int _cursorIndexOfGeofenceEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventTime");
          final int _cursorIndexOfGeofenceTriggeringLat = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLat");
          final int _cursorIndexOfGeofenceTriggeringLng = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTriggeringLng");
          final int _cursorIndexOfGeofenceEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatus");
          final int _cursorIndexOfGeofenceEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventStatusMessage");
          final int _cursorIndexOfGeofenceEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceEventDetails");
          final List<PulsateGeofenceLogDBO> _result = new ArrayList<PulsateGeofenceLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateGeofenceLogDBO _item;
            _item = new PulsateGeofenceLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.geofenceGuid = _cursor.getString(_cursorIndexOfGeofenceGuid);
            _item.geofenceName = _cursor.getString(_cursorIndexOfGeofenceName);
            if (_cursor.isNull(_cursorIndexOfGeofenceEvent)) {
              _item.geofenceEvent = null;
            } else {
              _item.geofenceEvent = _cursor.getInt(_cursorIndexOfGeofenceEvent);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceEventTime)) {
              _item.geofenceEventTime = null;
            } else {
              _item.geofenceEventTime = _cursor.getLong(_cursorIndexOfGeofenceEventTime);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLat)) {
              _item.geofenceTriggeringLat = null;
            } else {
              _item.geofenceTriggeringLat = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLat);
            }
            if (_cursor.isNull(_cursorIndexOfGeofenceTriggeringLng)) {
              _item.geofenceTriggeringLng = null;
            } else {
              _item.geofenceTriggeringLng = _cursor.getDouble(_cursorIndexOfGeofenceTriggeringLng);
            }
            _item.geofenceEventStatus = _cursor.getString(_cursorIndexOfGeofenceEventStatus);
            _item.geofenceEventStatusMessage = _cursor.getString(_cursorIndexOfGeofenceEventStatusMessage);
            _item.geofenceEventDetails = _cursor.getString(_cursorIndexOfGeofenceEventDetails);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Returns all beacon logs in no guaranteed order. The mapping mirrors the geofence readers,
   * except that beaconEventTime is the only column needing a null check.
   */
  @Override
  public Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs() {
    final String _sql = "SELECT `pulsate_beacon_logs`.`logUuid` AS `logUuid`, `pulsate_beacon_logs`.`beaconUuid` AS `beaconUuid`, `pulsate_beacon_logs`.`beaconMajor` AS `beaconMajor`, `pulsate_beacon_logs`.`beaconMinor` AS `beaconMinor`, `pulsate_beacon_logs`.`beaconEvent` AS `beaconEvent`, `pulsate_beacon_logs`.`beaconEventTime` AS `beaconEventTime`, `pulsate_beacon_logs`.`beaconEventStatus` AS `beaconEventStatus`, `pulsate_beacon_logs`.`beaconEventStatusMessage` AS `beaconEventStatusMessage`, `pulsate_beacon_logs`.`beaconEventDetails` AS `beaconEventDetails` FROM pulsate_beacon_logs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<PulsateBeaconLogDBO>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PulsateBeaconLogDBO> call() throws Exception {
        // Query and cursor lifetime follow the same pattern as the other readers: open on
        // subscription and close in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
          final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
          final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
          final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
          final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
          final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
          final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
          final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
          // Pre-sized from the row count; an empty table gives an empty list.
          final List<PulsateBeaconLogDBO> _result = new ArrayList<PulsateBeaconLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateBeaconLogDBO _item;
            _item = new PulsateBeaconLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.beaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
            _item.beaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
            _item.beaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
            // Event, major and minor come back as strings, just as the beacon adapter binds them.
            _item.beaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
            // beaconEventTime alone is numeric; getLong could not express NULL, so the column is
            // checked first and a missing time stays null.
            if (_cursor.isNull(_cursorIndexOfBeaconEventTime)) {
              _item.beaconEventTime = null;
            } else {
              _item.beaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
            }
            _item.beaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
            _item.beaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
            _item.beaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Case-insensitive OR search over eight columns, every column except logUuid. The single search
   * pattern is bound into all eight placeholders, and a null search gives an empty list.
   */
  @Override
  public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogsWithSearch(final String search) {
    // beaconEventTime is turned into text for UPPER and LIKE, so '%99' matches a time whose digits
    // end in 99, while the text columns compare after upper-casing. There is no ORDER BY, so
    // matches come back in no guaranteed order.
    final String _sql = "SELECT `pulsate_beacon_logs`.`logUuid` AS `logUuid`, `pulsate_beacon_logs`.`beaconUuid` AS `beaconUuid`, `pulsate_beacon_logs`.`beaconMajor` AS `beaconMajor`, `pulsate_beacon_logs`.`beaconMinor` AS `beaconMinor`, `pulsate_beacon_logs`.`beaconEvent` AS `beaconEvent`, `pulsate_beacon_logs`.`beaconEventTime` AS `beaconEventTime`, `pulsate_beacon_logs`.`beaconEventStatus` AS `beaconEventStatus`, `pulsate_beacon_logs`.`beaconEventStatusMessage` AS `beaconEventStatusMessage`, `pulsate_beacon_logs`.`beaconEventDetails` AS `beaconEventDetails` FROM pulsate_beacon_logs WHERE UPPER(beaconUuid) LIKE UPPER(?) OR UPPER(beaconMajor) LIKE UPPER(?) OR UPPER(beaconMinor) LIKE UPPER(?) OR UPPER(beaconEvent) LIKE UPPER(?) OR UPPER(beaconEventTime) LIKE UPPER(?) OR UPPER(beaconEventStatus) LIKE UPPER(?) OR UPPER(beaconEventStatusMessage) LIKE UPPER(?) OR UPPER(beaconEventDetails) LIKE UPPER(?)";
    // Eight slots for eight placeholders; changing the WHERE clause means changing this count and
    // the binding steps below together.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    // Positions 1 to 8 are filled in order with the same value, so the order of the OR terms has
    // no effect on the binding.
    int _argIndex = 1;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 2;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 3;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 4;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 5;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 6;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 7;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 8;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    return Single.fromCallable(new Callable<List<PulsateBeaconLogDBO>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PulsateBeaconLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
          final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
          final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
          final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
          final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
          final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
          final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
          final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
          final List<PulsateBeaconLogDBO> _result = new ArrayList<PulsateBeaconLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateBeaconLogDBO _item;
            _item = new PulsateBeaconLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.beaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
            _item.beaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
            _item.beaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
            _item.beaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
            if (_cursor.isNull(_cursorIndexOfBeaconEventTime)) {
              _item.beaconEventTime = null;
            } else {
              _item.beaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
            }
            _item.beaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
            _item.beaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
            _item.beaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Looks up one beacon log by exact logUuid, with the same contract as getPulsateGeofenceLog: it
   * emits the first matching row, or fails with EmptyResultSetException when none match or uuid is
   * null.
   */
  @Override
  public Single<PulsateBeaconLogDBO> getPulsateBeaconLog(final String uuid) {
    final String _sql = "SELECT `pulsate_beacon_logs`.`logUuid` AS `logUuid`, `pulsate_beacon_logs`.`beaconUuid` AS `beaconUuid`, `pulsate_beacon_logs`.`beaconMajor` AS `beaconMajor`, `pulsate_beacon_logs`.`beaconMinor` AS `beaconMinor`, `pulsate_beacon_logs`.`beaconEvent` AS `beaconEvent`, `pulsate_beacon_logs`.`beaconEventTime` AS `beaconEventTime`, `pulsate_beacon_logs`.`beaconEventStatus` AS `beaconEventStatus`, `pulsate_beacon_logs`.`beaconEventStatusMessage` AS `beaconEventStatusMessage`, `pulsate_beacon_logs`.`beaconEventDetails` AS `beaconEventDetails` FROM pulsate_beacon_logs WHERE logUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    return Single.fromCallable(new Callable<PulsateBeaconLogDBO>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public PulsateBeaconLogDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
          final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
          final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
          final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
          final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
          final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
          final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
          final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
          final PulsateBeaconLogDBO _result;
          // Only the first row is mapped; duplicates on logUuid beyond it are skipped.
          if(_cursor.moveToFirst()) {
            _result = new PulsateBeaconLogDBO();
            _result.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _result.beaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
            _result.beaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
            _result.beaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
            _result.beaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
            if (_cursor.isNull(_cursorIndexOfBeaconEventTime)) {
              _result.beaconEventTime = null;
            } else {
              _result.beaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
            }
            _result.beaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
            _result.beaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
            _result.beaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
          } else {
            _result = null;
          }
          // No row leads to an error signal on the Single instead of a null value, and the message
          // includes the SQL for diagnosis.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Exact, case-sensitive filter on beaconEventStatus under the default collation. It returns
   * every matching beacon log, or an empty list when none match or status is null.
   */
  @Override
  public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(final String status) {
    final String _sql = "SELECT `pulsate_beacon_logs`.`logUuid` AS `logUuid`, `pulsate_beacon_logs`.`beaconUuid` AS `beaconUuid`, `pulsate_beacon_logs`.`beaconMajor` AS `beaconMajor`, `pulsate_beacon_logs`.`beaconMinor` AS `beaconMinor`, `pulsate_beacon_logs`.`beaconEvent` AS `beaconEvent`, `pulsate_beacon_logs`.`beaconEventTime` AS `beaconEventTime`, `pulsate_beacon_logs`.`beaconEventStatus` AS `beaconEventStatus`, `pulsate_beacon_logs`.`beaconEventStatusMessage` AS `beaconEventStatusMessage`, `pulsate_beacon_logs`.`beaconEventDetails` AS `beaconEventDetails` FROM pulsate_beacon_logs WHERE beaconEventStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    return Single.fromCallable(new Callable<List<PulsateBeaconLogDBO>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PulsateBeaconLogDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLogUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "logUuid");
          final int _cursorIndexOfBeaconUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconUuid");
          final int _cursorIndexOfBeaconMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMajor");
          final int _cursorIndexOfBeaconMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconMinor");
          final int _cursorIndexOfBeaconEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEvent");
          final int _cursorIndexOfBeaconEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventTime");
          final int _cursorIndexOfBeaconEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatus");
          final int _cursorIndexOfBeaconEventStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventStatusMessage");
          final int _cursorIndexOfBeaconEventDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconEventDetails");
          // Unlike getPulsateBeaconLog, an empty match here gives an empty list rather than an
          // error.
          final List<PulsateBeaconLogDBO> _result = new ArrayList<PulsateBeaconLogDBO>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PulsateBeaconLogDBO _item;
            _item = new PulsateBeaconLogDBO();
            _item.logUuid = _cursor.getString(_cursorIndexOfLogUuid);
            _item.beaconUuid = _cursor.getString(_cursorIndexOfBeaconUuid);
            _item.beaconMajor = _cursor.getString(_cursorIndexOfBeaconMajor);
            _item.beaconMinor = _cursor.getString(_cursorIndexOfBeaconMinor);
            _item.beaconEvent = _cursor.getString(_cursorIndexOfBeaconEvent);
            if (_cursor.isNull(_cursorIndexOfBeaconEventTime)) {
              _item.beaconEventTime = null;
            } else {
              _item.beaconEventTime = _cursor.getLong(_cursorIndexOfBeaconEventTime);
            }
            _item.beaconEventStatus = _cursor.getString(_cursorIndexOfBeaconEventStatus);
            _item.beaconEventStatusMessage = _cursor.getString(_cursorIndexOfBeaconEventStatusMessage);
            _item.beaconEventDetails = _cursor.getString(_cursorIndexOfBeaconEventDetails);
            _result.add(_item);
          }
          // The list is returned after the loop, and the cursor is closed in finally. The objects
          // hold values already read into Java strings and boxed numbers, so they stay valid after
          // the cursor is gone.
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
