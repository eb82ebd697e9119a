/*
 * Implements the screen-record DAO over a RoomDatabase, with its statements defined once per
 * instance. Inserts bind a record's five fields into an INSERT OR REPLACE statement, and deletes
 * reuse one shared DELETE statement; each runs inside its own transaction. Reads are deferred:
 * getAllScreenRecords prepares the query and returns a Single. Only when that Single is subscribed
 * does it run the query and map each cursor row back into a PulsateScreenRecordDBO.
 */
package com.obvora.internal.data.room.analytics;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsateAnalyticsDao_Impl implements PulsateAnalyticsDao {
  private final RoomDatabase __db;

  // Holds the prepared insert. The column list in createQuery and the indexes used in bind must
  // stay in the same order, because placeholder n receives bind index n.
  private final EntityInsertionAdapter<PulsateScreenRecordDBO> __insertionAdapterOfPulsateScreenRecordDBO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllScreenRecords;

  public PulsateAnalyticsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateScreenRecordDBO = new EntityInsertionAdapter<PulsateScreenRecordDBO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row whose key conflicts with an existing row overwrite it instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `pulsate_screen_record` (`uid`,`name`,`startAt`,`endAt`,`timeSpent`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateScreenRecordDBO value) {
        // Each boxed field is bound as SQL NULL when absent, because unboxing a null Long or
        // Double would throw. For example, a record with name set and endAt null binds a string at
        // 2 and NULL at 4.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.uid);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.startAt == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.startAt);
        }
        if (value.endAt == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.endAt);
        }
        if (value.timeSpent == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.timeSpent);
        }
      }
    };
    this.__preparedStmtOfDeleteAllScreenRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_screen_record";
        return _query;
      }
    };
  }

  @Override
  public void insertScreenRecord(PulsateScreenRecordDBO screenRecordDBO) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateScreenRecordDBO.insert(screenRecordDBO);
      // Only marking success lets the insert commit; if insert throws, endTransaction in finally
      // rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllScreenRecords() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back to Room even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllScreenRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllScreenRecords.release(_stmt);
    }
  }

  @Override
  public Single<List<PulsateScreenRecordDBO>> getAllScreenRecords() {
    final String _sql = "SELECT `pulsate_screen_record`.`uid` AS `uid`, `pulsate_screen_record`.`name` AS `name`, `pulsate_screen_record`.`startAt` AS `startAt`, `pulsate_screen_record`.`endAt` AS `endAt`, `pulsate_screen_record`.`timeSpent` AS `timeSpent` FROM pulsate_screen_record";
    // The query takes no bind arguments because it has no placeholders. Every subscription reuses
    // this acquired statement, which is released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<PulsateScreenRecordDBO>>() {
      @Override
      public List<PulsateScreenRecordDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by alias once per run rather than once per row, and a
          // missing column throws instead of reading the wrong one.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startAt");
          final int _cursorIndexOfEndAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endAt");
          final int _cursorIndexOfTimeSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "timeSpent");
          // The list is sized by row count to avoid regrowth; an empty table yields an empty list,
          // not an error.
          final List<PulsateScreenRecordDBO> _result = new ArrayList<PulsateScreenRecordDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateScreenRecordDBO _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Long _tmpStartAt;
            if (_cursor.isNull(_cursorIndexOfStartAt)) {
              _tmpStartAt = null;
            } else {
              _tmpStartAt = _cursor.getLong(_cursorIndexOfStartAt);
            }
            final Long _tmpEndAt;
            if (_cursor.isNull(_cursorIndexOfEndAt)) {
              _tmpEndAt = null;
            } else {
              _tmpEndAt = _cursor.getLong(_cursorIndexOfEndAt);
            }
            final Double _tmpTimeSpent;
            if (_cursor.isNull(_cursorIndexOfTimeSpent)) {
              _tmpTimeSpent = null;
            } else {
              _tmpTimeSpent = _cursor.getDouble(_cursorIndexOfTimeSpent);
            }
            // uid is not a constructor argument, so it is assigned on the new object right after
            // construction, and a NULL uid stays null rather than becoming 0.
            _item = new PulsateScreenRecordDBO(_tmpName,_tmpStartAt,_tmpEndAt,_tmpTimeSpent);
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it even when a column lookup throws.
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
