/*
 * Implements the settings store on a RoomDatabase through prepared statements. Writes go through
 * insertion or deletion adapters, and each write runs inside its own transaction. Reads are
 * wrapped in `Single.fromCallable`, so each query runs only when the Single is subscribed and runs
 * again on each subscription. `getSettings` reads one row and fails when the table is empty,
 * whereas `getBlacklist` returns every row and yields an empty list for an empty table.
 * `updateSettings` runs a caller-built query at once on the calling thread.
 */
package com.obvora.internal.data.room.settings;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PulsateSettingsDao_Impl implements PulsateSettingsDao {
  // Shared by every adapter and query, and owns the transactions started below.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PulsateSettingsDBO> __insertionAdapterOfPulsateSettingsDBO;

  private final EntityInsertionAdapter<PulsateBlacklistDBO> __insertionAdapterOfPulsateBlacklistDBO;

  private final EntityDeletionOrUpdateAdapter<PulsateBlacklistDBO> __deletionAdapterOfPulsateBlacklistDBO;

  public PulsateSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 14 in the query must keep the same column order as the bind indexes below;
    // reordering one without the other writes values into the wrong columns.
    this.__insertionAdapterOfPulsateSettingsDBO = new EntityInsertionAdapter<PulsateSettingsDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_settings` (`uid`,`guid`,`fcmToken`,`appId`,`apiKey`,`sessionStart`,`lastSessionStartMillis`,`inAppDuration`,`isNewThreadBtnEnabled`,`useInitialsForUserAvatar`,`isInboxRightBtnEnabled`,`isMicrofencingEnabled`,`serverUrl`,`isFirstLocationPermissionAsk`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateSettingsDBO value) {
        // Boxed fields may be null and bind SQL NULL, while primitive fields are bound directly.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.uid);
        }
        if (value.guid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.guid);
        }
        if (value.fcmToken == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fcmToken);
        }
        if (value.appId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.appId);
        }
        if (value.apiKey == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.apiKey);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0 and read back in `getSettings` as any value other than 0
        // being true.
        _tmp = value.sessionStart ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.lastSessionStartMillis == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.lastSessionStartMillis);
        }
        stmt.bindLong(8, value.inAppDuration);
        final int _tmp_1;
        _tmp_1 = value.isNewThreadBtnEnabled ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.useInitialsForUserAvatar ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isInboxRightBtnEnabled ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isMicrofencingEnabled ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        if (value.serverUrl == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.serverUrl);
        }
        final int _tmp_5;
        _tmp_5 = value.isFirstLocationPermissionAsk ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
      }
    };
    // Re-inserting an existing token replaces that row, so inserting a duplicate does not raise an
    // error.
    this.__insertionAdapterOfPulsateBlacklistDBO = new EntityInsertionAdapter<PulsateBlacklistDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_blacklist` (`apiAccessToken`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateBlacklistDBO value) {
        if (value.apiAccessToken == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.apiAccessToken);
        }
      }
    };
    this.__deletionAdapterOfPulsateBlacklistDBO = new EntityDeletionOrUpdateAdapter<PulsateBlacklistDBO>(__db) {
      @Override
      public String createQuery() {
        // A null token binds NULL, and in SQL `= NULL` matches no row, so deleting such an entry
        // removes nothing.
        return "DELETE FROM `pulsate_blacklist` WHERE `apiAccessToken` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateBlacklistDBO value) {
        if (value.apiAccessToken == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.apiAccessToken);
        }
      }
    };
  }

  @Override
  public void insertSettings(PulsateSettingsDBO settings) {
    // Only a successful insert marks the transaction, so if the insert throws, `endTransaction`
    // rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateSettingsDBO.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertBlacklist(PulsateBlacklistDBO blacklist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateBlacklistDBO.insert(blacklist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBlacklist(PulsateBlacklistDBO blacklist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter returns the number of deleted rows, which is ignored, so deleting a token that
      // is absent does nothing and raises no error.
      __deletionAdapterOfPulsateBlacklistDBO.handle(blacklist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateSettings(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closed in `finally` so the cursor is released even if reading the column throws.
      _cursor.close();
    }
  }

  @Override
  public Single<PulsateSettingsDBO> getSettings() {
    final String _sql = "SELECT `pulsate_settings`.`uid` AS `uid`, `pulsate_settings`.`guid` AS `guid`, `pulsate_settings`.`fcmToken` AS `fcmToken`, `pulsate_settings`.`appId` AS `appId`, `pulsate_settings`.`apiKey` AS `apiKey`, `pulsate_settings`.`sessionStart` AS `sessionStart`, `pulsate_settings`.`lastSessionStartMillis` AS `lastSessionStartMillis`, `pulsate_settings`.`inAppDuration` AS `inAppDuration`, `pulsate_settings`.`isNewThreadBtnEnabled` AS `isNewThreadBtnEnabled`, `pulsate_settings`.`useInitialsForUserAvatar` AS `useInitialsForUserAvatar`, `pulsate_settings`.`isInboxRightBtnEnabled` AS `isInboxRightBtnEnabled`, `pulsate_settings`.`isMicrofencingEnabled` AS `isMicrofencingEnabled`, `pulsate_settings`.`serverUrl` AS `serverUrl`, `pulsate_settings`.`isFirstLocationPermissionAsk` AS `isFirstLocationPermissionAsk` FROM pulsate_settings";
    // Takes a pooled statement with no bind arguments; it is released only in the callable's
    // `finalize`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Deferred: nothing is queried until subscription, and each subscriber repeats the query on
    // the scheduler it subscribes on.
    return Single.fromCallable(new Callable<PulsateSettingsDBO>() {
      @Override
      public PulsateSettingsDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by alias before any row is read, and a missing column throws
          // immediately.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfFcmToken = CursorUtil.getColumnIndexOrThrow(_cursor, "fcmToken");
          final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
          final int _cursorIndexOfApiKey = CursorUtil.getColumnIndexOrThrow(_cursor, "apiKey");
          final int _cursorIndexOfSessionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionStart");
          final int _cursorIndexOfLastSessionStartMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSessionStartMillis");
          final int _cursorIndexOfInAppDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "inAppDuration");
          final int _cursorIndexOfIsNewThreadBtnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewThreadBtnEnabled");
          final int _cursorIndexOfUseInitialsForUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "useInitialsForUserAvatar");
          final int _cursorIndexOfIsInboxRightBtnEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInboxRightBtnEnabled");
          final int _cursorIndexOfIsMicrofencingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isMicrofencingEnabled");
          final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "serverUrl");
          final int _cursorIndexOfIsFirstLocationPermissionAsk = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirstLocationPermissionAsk");
          final PulsateSettingsDBO _result;
          // Only the first row is used; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = new PulsateSettingsDBO();
            // Checks for NULL explicitly so that a NULL stays null instead of being read as a
            // number.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _result.uid = null;
            } else {
              _result.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _result.guid = _cursor.getString(_cursorIndexOfGuid);
            _result.fcmToken = _cursor.getString(_cursorIndexOfFcmToken);
            _result.appId = _cursor.getString(_cursorIndexOfAppId);
            _result.apiKey = _cursor.getString(_cursorIndexOfApiKey);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSessionStart);
            _result.sessionStart = _tmp != 0;
            if (_cursor.isNull(_cursorIndexOfLastSessionStartMillis)) {
              _result.lastSessionStartMillis = null;
            } else {
              _result.lastSessionStartMillis = _cursor.getLong(_cursorIndexOfLastSessionStartMillis);
            }
            _result.inAppDuration = _cursor.getInt(_cursorIndexOfInAppDuration);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNewThreadBtnEnabled);
            _result.isNewThreadBtnEnabled = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUseInitialsForUserAvatar);
            _result.useInitialsForUserAvatar = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsInboxRightBtnEnabled);
            _result.isInboxRightBtnEnabled = _tmp_3 != 0;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsMicrofencingEnabled);
            _result.isMicrofencingEnabled = _tmp_4 != 0;
            _result.serverUrl = _cursor.getString(_cursorIndexOfServerUrl);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsFirstLocationPermissionAsk);
            _result.isFirstLocationPermissionAsk = _tmp_5 != 0;
          } else {
            _result = null;
          }
          // An empty table therefore fails the Single with EmptyResultSetException rather than
          // emitting null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement when the callable is garbage-collected, since the Single may
      // be subscribed more than once.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<PulsateBlacklistDBO>> getBlacklist() {
    final String _sql = "SELECT `pulsate_blacklist`.`apiAccessToken` AS `apiAccessToken` FROM pulsate_blacklist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<PulsateBlacklistDBO>>() {
      @Override
      public List<PulsateBlacklistDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfApiAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "apiAccessToken");
          // Sized to the row count; an empty table yields an empty list, not an error.
          final List<PulsateBlacklistDBO> _result = new ArrayList<PulsateBlacklistDBO>(_cursor.getCount());
          // The cursor starts before the first row, so each call to `moveToNext` visits every row
          // once.
          while(_cursor.moveToNext()) {
            final PulsateBlacklistDBO _item;
            final String _tmpApiAccessToken;
            _tmpApiAccessToken = _cursor.getString(_cursorIndexOfApiAccessToken);
            _item = new PulsateBlacklistDBO(_tmpApiAccessToken);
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
}
