/*
 * Implements the geofence DAO over a RoomDatabase. Each write binds one entity, or a list of them,
 * into a prepared statement and commits or rolls back as a unit. Each read binds its argument when
 * the method is called and maps cursor columns back into entity objects on every subscription.
 * Inserts use INSERT OR REPLACE, so a row whose key is already stored is overwritten instead of
 * failing.
 */
package com.obvora.internal.data.room.geofence;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over pulsate_geofence, pulsate_active_geofence, pulsate_polygon_geofence and
 * pulsate_last_location. Writes run synchronously, each in its own transaction; reads run their
 * query only when subscribed.
 */
public final class PulsateGeofenceDao_Impl implements PulsateGeofenceDao {
  /**
   * Every adapter and statement below is tied to this database; the DAO holds no other state.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PulsateGeofenceDBO> __insertionAdapterOfPulsateGeofenceDBO;

  private final EntityInsertionAdapter<PulsateActiveGeofenceDBO> __insertionAdapterOfPulsateActiveGeofenceDBO;

  private final EntityInsertionAdapter<PulsateLastLocationDBO> __insertionAdapterOfPulsateLastLocationDBO;

  private final EntityInsertionAdapter<PulsatePolygonGeofenceDBO> __insertionAdapterOfPulsatePolygonGeofenceDBO;

  private final EntityDeletionOrUpdateAdapter<PulsateActiveGeofenceDBO> __deletionAdapterOfPulsateActiveGeofenceDBO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllGeofences;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPolygonGeofences;

  /**
   * Only builds the adapters; no SQL is compiled or run until a method first uses one.
   */
  public PulsateGeofenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each insertion adapter pairs a fixed SQL string with a bind method that fills its ? slots
    // from one entity.
    this.__insertionAdapterOfPulsateGeofenceDBO = new EntityInsertionAdapter<PulsateGeofenceDBO>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the bind indexes below: guid=1, lat=2, lng=3, name=4, radius=5,
        // type=6.
        return "INSERT OR REPLACE INTO `pulsate_geofence` (`guid`,`lat`,`lng`,`name`,`radius`,`type`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateGeofenceDBO value) {
        // A null field is bound as SQL NULL explicitly, since bindString does not accept null.
        if (value.guid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.guid);
        }
        if (value.lat == null) {
          stmt.bindNull(2);
        } else {
          // lat and lng are stored as text, unlike the double columns of pulsate_last_location.
          stmt.bindString(2, value.lat);
        }
        if (value.lng == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lng);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        // radius is a primitive int, so it is bound with no null branch and widens to the long
        // binder.
        stmt.bindLong(5, value.radius);
        if (value.type == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.type);
        }
      }
    };
    this.__insertionAdapterOfPulsateActiveGeofenceDBO = new EntityInsertionAdapter<PulsateActiveGeofenceDBO>(__db) {
      @Override
      public String createQuery() {
        // Binds uid=1, guid=2, transition=3, time_millis=4.
        return "INSERT OR REPLACE INTO `pulsate_active_geofence` (`uid`,`guid`,`transition`,`time_millis`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateActiveGeofenceDBO value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.guid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.guid);
        }
        // transition and time_millis are bound as numbers with no null check.
        stmt.bindLong(3, value.transition);
        stmt.bindLong(4, value.time_millis);
      }
    };
    this.__insertionAdapterOfPulsateLastLocationDBO = new EntityInsertionAdapter<PulsateLastLocationDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_last_location` (`uid`,`latitude`,`longitude`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateLastLocationDBO value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        // A null latitude or longitude is stored as NULL, which getLastLocation reads back as null
        // rather than as a number.
        if (value.latitude == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.longitude);
        }
      }
    };
    this.__insertionAdapterOfPulsatePolygonGeofenceDBO = new EntityInsertionAdapter<PulsatePolygonGeofenceDBO>(__db) {
      @Override
      public String createQuery() {
        // Binds uid=1 and polygonJSON=2; uid is bound as a number, unlike the text keys of the
        // other tables.
        return "INSERT OR REPLACE INTO `pulsate_polygon_geofence` (`uid`,`polygonJSON`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsatePolygonGeofenceDBO value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.uid);
        }
        if (value.polygonJSON == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.polygonJSON);
        }
      }
    };
    // The deletion adapter binds only the key column of each object it is given.
    this.__deletionAdapterOfPulsateActiveGeofenceDBO = new EntityDeletionOrUpdateAdapter<PulsateActiveGeofenceDBO>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only; the other fields of the object are not compared.
        return "DELETE FROM `pulsate_active_geofence` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateActiveGeofenceDBO value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
      }
    };
    // One reusable statement per delete-all; acquire hands out the cached compiled statement when
    // no other call holds it, and release returns it.
    this.__preparedStmtOfDeleteAllGeofences = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_geofence";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPolygonGeofences = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_polygon_geofence";
        return _query;
      }
    };
  }

  @Override
  public void insertGeofences(final List<PulsateGeofenceDBO> geofences) {
    // Rejects a call made on a thread that is inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: if any row fails, the finally block ends the
      // transaction without it being marked successful, so every row of the batch is rolled back.
      __insertionAdapterOfPulsateGeofenceDBO.insert(geofences);
      // Marked successful only after the last statement has run; an exception skips this line, and
      // endTransaction then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertActiveGeofence(final PulsateActiveGeofenceDBO activeGeofence) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateActiveGeofenceDBO.insert(activeGeofence);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLastLocation(final PulsateLastLocationDBO lastLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateLastLocationDBO.insert(lastLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPolygonGeofences(final PulsatePolygonGeofenceDBO polygonGeofence) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsatePolygonGeofenceDBO.insert(polygonGeofence);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteActiveGeofence(final PulsateActiveGeofenceDBO activeGeofence) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A uid that matches no row deletes nothing and raises no error.
      __deletionAdapterOfPulsateActiveGeofenceDBO.handle(activeGeofence);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllGeofences() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGeofences.acquire();
    __db.beginTransaction();
    try {
      // With no WHERE clause this removes every row; the affected-row count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllGeofences.release(_stmt);
    }
  }

  @Override
  public void deleteAllPolygonGeofences() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPolygonGeofences.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPolygonGeofences.release(_stmt);
    }
  }

  @Override
  public Observable<List<PulsateGeofenceDBO>> getAllGeofences() {
    final String _sql = "SELECT `pulsate_geofence`.`guid` AS `guid`, `pulsate_geofence`.`lat` AS `lat`, `pulsate_geofence`.`lng` AS `lng`, `pulsate_geofence`.`name` AS `name`, `pulsate_geofence`.`radius` AS `radius`, `pulsate_geofence`.`type` AS `type` FROM pulsate_geofence";
    // The query object comes from a shared pool; 0 is its number of bind arguments. It lives as
    // long as the Observable and goes back to the pool in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs the query whenever pulsate_geofence changes.
    return RxRoom.createObservable(__db, new String[]{"pulsate_geofence"}, new Callable<List<PulsateGeofenceDBO>>() {
      @Override
      public List<PulsateGeofenceDBO> call() throws Exception {
        // The cursor is closed in finally even when mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column alias once per run; a missing column throws
          // IllegalArgumentException instead of reading the wrong column.
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // getCount presizes the list; an empty table emits an empty list, not an error, unlike
          // the Single reads below.
          final List<PulsateGeofenceDBO> _result = new ArrayList<PulsateGeofenceDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateGeofenceDBO _item;
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLat;
            _tmpLat = _cursor.getString(_cursorIndexOfLat);
            final String _tmpLng;
            _tmpLng = _cursor.getString(_cursorIndexOfLng);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpRadius;
            _tmpRadius = _cursor.getInt(_cursorIndexOfRadius);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item = new PulsateGeofenceDBO(_tmpGuid,_tmpLat,_tmpLng,_tmpName,_tmpRadius,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is garbage-collected, because the
      // Observable may re-run the same query on every table change.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateGeofenceDBO> getGeofenceWithGuid(final String guid) {
    final String _sql = "SELECT `pulsate_geofence`.`guid` AS `guid`, `pulsate_geofence`.`lat` AS `lat`, `pulsate_geofence`.`lng` AS `lng`, `pulsate_geofence`.`name` AS `name`, `pulsate_geofence`.`radius` AS `radius`, `pulsate_geofence`.`type` AS `type` FROM pulsate_geofence WHERE guid=?";
    // One bind slot, for guid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null guid is bound as NULL, and guid=NULL is never true in SQL, so that call always ends
    // in EmptyResultSetException.
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    // fromCallable runs the query on each subscription, always with the guid bound above.
    return Single.fromCallable(new Callable<PulsateGeofenceDBO>() {
      @Override
      public PulsateGeofenceDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final PulsateGeofenceDBO _result;
          // Only the first row is mapped; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLat;
            _tmpLat = _cursor.getString(_cursorIndexOfLat);
            final String _tmpLng;
            _tmpLng = _cursor.getString(_cursorIndexOfLng);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpRadius;
            _tmpRadius = _cursor.getInt(_cursorIndexOfRadius);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _result = new PulsateGeofenceDBO(_tmpGuid,_tmpLat,_tmpLng,_tmpName,_tmpRadius,_tmpType);
          } else {
            _result = null;
          }
          // A missing row becomes an error rather than a null emission, because an RxJava 2 Single
          // cannot emit null; callers must handle EmptyResultSetException in onError.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateActiveGeofenceDBO> getActiveGeofence(final String uid) {
    final String _sql = "SELECT `pulsate_active_geofence`.`uid` AS `uid`, `pulsate_active_geofence`.`guid` AS `guid`, `pulsate_active_geofence`.`transition` AS `transition`, `pulsate_active_geofence`.`time_millis` AS `time_millis` FROM pulsate_active_geofence WHERE uid=?";
    // One bind slot, for uid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid is bound as NULL, which matches no row, so the Single always fails with
    // EmptyResultSetException.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    return Single.fromCallable(new Callable<PulsateActiveGeofenceDBO>() {
      @Override
      public PulsateActiveGeofenceDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfTransition = CursorUtil.getColumnIndexOrThrow(_cursor, "transition");
          final int _cursorIndexOfTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "time_millis");
          final PulsateActiveGeofenceDBO _result;
          // Maps only the first row; uid is the key, so at most one can match.
          if(_cursor.moveToFirst()) {
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final int _tmpTransition;
            _tmpTransition = _cursor.getInt(_cursorIndexOfTransition);
            final long _tmpTime_millis;
            _tmpTime_millis = _cursor.getLong(_cursorIndexOfTimeMillis);
            _result = new PulsateActiveGeofenceDBO(_tmpGuid,_tmpTransition,_tmpTime_millis);
            // uid is not a constructor argument, so it is set after construction.
            _result.uid = _cursor.getString(_cursorIndexOfUid);
          } else {
            _result = null;
          }
          // With no matching row the Single fails instead of emitting.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Single<PulsateLastLocationDBO> getLastLocation(final String uid) {
    final String _sql = "SELECT `pulsate_last_location`.`uid` AS `uid`, `pulsate_last_location`.`latitude` AS `latitude`, `pulsate_last_location`.`longitude` AS `longitude` FROM pulsate_last_location WHERE uid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid can never match uid=?, so the read fails with EmptyResultSetException.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    return Single.fromCallable(new Callable<PulsateLastLocationDBO>() {
      @Override
      public PulsateLastLocationDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final PulsateLastLocationDBO _result;
          if(_cursor.moveToFirst()) {
            // isNull is checked first because getDouble returns a primitive and cannot give back
            // null for a NULL column.
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            // Latitude and longitude may each be null here, mirroring the NULLs the insert adapter
            // stores.
            _result = new PulsateLastLocationDBO(_tmpLatitude,_tmpLongitude);
            _result.uid = _cursor.getString(_cursorIndexOfUid);
          } else {
            _result = null;
          }
          // No stored location for this uid surfaces as EmptyResultSetException, not as a null or
          // empty object.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Single<PulsatePolygonGeofenceDBO> getAllPolygonGeofences() {
    // All polygons are stored as one JSON row, so only the first row is read.
    final String _sql = "SELECT `pulsate_polygon_geofence`.`uid` AS `uid`, `pulsate_polygon_geofence`.`polygonJSON` AS `polygonJSON` FROM pulsate_polygon_geofence";
    // 0 bind arguments: the query reads the whole table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<PulsatePolygonGeofenceDBO>() {
      @Override
      public PulsatePolygonGeofenceDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPolygonJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "polygonJSON");
          final PulsatePolygonGeofenceDBO _result;
          // Only the first row becomes the result; any later rows are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpPolygonJSON;
            _tmpPolygonJSON = _cursor.getString(_cursorIndexOfPolygonJSON);
            _result = new PulsatePolygonGeofenceDBO(_tmpPolygonJSON);
            // uid is a nullable Long, and getLong cannot return null, so a NULL uid is checked for
            // and kept as null.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _result.uid = null;
            } else {
              _result.uid = _cursor.getLong(_cursorIndexOfUid);
            }
          } else {
            _result = null;
          }
          // An empty table fails the Single, so having no stored polygons reaches the caller as an
          // EmptyResultSetException.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query to the pool once the callable is garbage-collected.
        _statement.release();
      }
    });
  }
}
