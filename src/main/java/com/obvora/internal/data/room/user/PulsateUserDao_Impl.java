/*
 * Implements the user store on a RoomDatabase over four tables: current user, user data, user
 * actions and user updates. The constructor builds one insertion adapter per table and one
 * reusable DELETE statement per delete method. Each adapter binds entity fields to positional
 * INSERT OR REPLACE parameters. Every write runs inside a transaction that commits only once
 * setTransactionSuccessful is reached, so a thrown exception rolls the write back. Reads bind
 * their parameters when called, open a cursor only when the returned Single is subscribed, and
 * return the pooled query to Room when the callable is finalized.
 */
package com.obvora.internal.data.room.user;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.obvora.internal.data.room.PulsateAppDatabaseConverters;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PulsateUserDao_Impl implements PulsateUserDao {
  /**
   * Every adapter and shared statement below is bound to this database, and every transaction
   * begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * REPLACE means an insert that conflicts on a unique or primary key overwrites the existing row
   * instead of failing.
   */
  private final EntityInsertionAdapter<PulsateCurrentUserDBO> __insertionAdapterOfPulsateCurrentUserDBO;

  private final EntityInsertionAdapter<PulsateUserDataDBO> __insertionAdapterOfPulsateUserDataDBO;

  private final EntityInsertionAdapter<PulsateUserActionDBO> __insertionAdapterOfPulsateUserActionDBO;

  private final EntityInsertionAdapter<PulsateUserUpdateDBO> __insertionAdapterOfPulsateUserUpdateDBO;

  /**
   * Each delete method uses the statement held here through acquire and release, so the compiled
   * DELETE is reused across calls; release must always follow acquire.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserDataForAlias;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUserData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUserActions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUserUpdates;

  /**
   * Builds each adapter and shared statement once per DAO; Room compiles their SQL when a
   * statement is first acquired.
   */
  public PulsateUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateCurrentUserDBO = new EntityInsertionAdapter<PulsateCurrentUserDBO>(__db) {
      @Override
      public String createQuery() {
        // Parameter positions follow the column list, so bind must use 1 for uid and 2 for alias.
        return "INSERT OR REPLACE INTO `pulsate_current_user` (`uid`,`alias`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateCurrentUserDBO value) {
        // The uid is boxed, so it may be null; binding NULL explicitly avoids unboxing a null Long
        // into a NullPointerException.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.uid);
        }
        if (value.alias == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alias);
        }
      }
    };
    this.__insertionAdapterOfPulsateUserDataDBO = new EntityInsertionAdapter<PulsateUserDataDBO>(__db) {
      @Override
      public String createQuery() {
        // There are sixteen placeholders in column order, and bind fills positions 1 to 16 in that
        // same order. Adding or moving a column means changing both this SQL and bind together.
        return "INSERT OR REPLACE INTO `pulsate_user_data` (`alias`,`firstName`,`lastName`,`email`,`phoneNumber`,`avatar`,`gender`,`age`,`privacy`,`isAuthorized`,`isLocationEnabled`,`isGeofenceEnabled`,`isBeaconEnabled`,`sendLocationWithBeacons`,`isInAppEnabled`,`isPushEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateUserDataDBO value) {
        // String fields at positions 1 to 8 bind NULL when absent, so a missing profile value is
        // stored as SQL NULL rather than as empty text.
        if (value.alias == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.alias);
        }
        if (value.firstName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lastName);
        }
        if (value.email == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.email);
        }
        if (value.phoneNumber == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.phoneNumber);
        }
        if (value.avatar == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.avatar);
        }
        if (value.gender == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.gender);
        }
        if (value.age == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.age);
        }
        // SQLite has no boolean type, so each flag is stored as 1 or 0. For example, privacy true
        // binds 1 at position 9, and getUserDataForAlias reads any non-zero value back as true.
        final int _tmp;
        _tmp = value.privacy ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAuthorized ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLocationEnabled ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isGeofenceEnabled ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isBeaconEnabled ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.sendLocationWithBeacons ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isInAppEnabled ? 1 : 0;
        stmt.bindLong(15, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isPushEnabled ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
      }
    };
    this.__insertionAdapterOfPulsateUserActionDBO = new EntityInsertionAdapter<PulsateUserActionDBO>(__db) {
      @Override
      public String createQuery() {
        // The occurredAtList column holds the whole list as one string produced by the shared
        // converter.
        return "INSERT OR REPLACE INTO `pulsate_user_action` (`uid`,`guid`,`action`,`occurredAtList`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateUserActionDBO value) {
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
        if (value.action == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.action);
        }
        final String _tmp;
        // The list is flattened to a single string before binding. A null string from the
        // converter is stored as NULL, and the readers reverse the conversion with fromString.
        _tmp = PulsateAppDatabaseConverters.fromArrayList(value.occurredAtList);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__insertionAdapterOfPulsateUserUpdateDBO = new EntityInsertionAdapter<PulsateUserUpdateDBO>(__db) {
      @Override
      public String createQuery() {
        // Only the parameter count and order matter to bind: key, type, value, valueType and
        // occuredAt go to positions 1 to 5.
        return "INSERT OR REPLACE INTO `pulsate_user_update` (`key`,`type`,`value`,`valueType`,`occuredAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateUserUpdateDBO value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.value == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.value);
        }
        if (value.valueType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.valueType);
        }
        // The occuredAt field is a boxed Long, so a missing timestamp becomes NULL rather than 0.
        if (value.occuredAt == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.occuredAt);
        }
      }
    };
    // The statement keeps one placeholder; deleteUserDataForAlias binds the alias on every call
    // before executing.
    this.__preparedStmtOfDeleteUserDataForAlias = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_data WHERE alias=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUserData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_data";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUserActions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_action";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUserUpdates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_update";
        return _query;
      }
    };
  }

  /**
   * Each single insert gets its own transaction. If insert throws, setTransactionSuccessful is
   * skipped, endTransaction rolls back, and the exception reaches the caller.
   */
  @Override
  public void insertCurrentUser(PulsateCurrentUserDBO currentUser) {
    // Room throws here if the current thread is inside a suspending transaction, before any
    // statement is touched.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateCurrentUserDBO.insert(currentUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUserData(PulsateUserDataDBO userData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateUserDataDBO.insert(userData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every element goes through the same compiled statement inside one transaction, so either the
   * whole list is written or none of it. An empty list commits without writing anything.
   */
  @Override
  public void insertUserData(final List<PulsateUserDataDBO> userData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateUserDataDBO.insert(userData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The occurredAtList is converted during binding inside the transaction, so a failure in the
   * converter also rolls the insert back.
   */
  @Override
  public void insertUserAction(PulsateUserActionDBO userAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateUserActionDBO.insert(userAction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * This insert is wrapped in a transaction the same way as the other inserts and uses the REPLACE
   * behavior of its adapter.
   */
  @Override
  public void insertUserUpdate(PulsateUserUpdateDBO userUpdate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateUserUpdateDBO.insert(userUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserDataForAlias(String alias) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding, because binding targets the statement
    // instance that acquire hands out.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserDataForAlias.acquire();
    // A null alias binds NULL, and alias=NULL is never true in SQL, so deleting with a null alias
    // removes no rows.
    if (alias == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, alias);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by executeUpdateDelete is discarded, so callers cannot
      // tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens in finally after endTransaction, so the shared statement is freed even
      // when the delete throws.
      __preparedStmtOfDeleteUserDataForAlias.release(_stmt);
    }
  }

  /**
   * Removes every row of pulsate_user_data, for all aliases, in one transaction using the shared
   * no-parameter DELETE.
   */
  @Override
  public void deleteAllUserData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUserData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUserData.release(_stmt);
    }
  }

  /**
   * Clears the whole action table, including every guid and action pair and their occurredAtList
   * strings.
   */
  @Override
  public void deleteAllUserActions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUserActions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUserActions.release(_stmt);
    }
  }

  /**
   * Clears the whole update table; nothing is filtered by key or type.
   */
  @Override
  public void deleteAllUserUpdates() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUserUpdates.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUserUpdates.release(_stmt);
    }
  }

  /**
   * The query runs as a cursor read through DBUtil.query, outside any transaction. The result is
   * the int in column 0 of the first row: a first row holding 3 yields 3, and an empty cursor
   * yields 0.
   */
  @Override
  public int updateUserData(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing in finally frees the cursor even when reading column 0 throws.
      _cursor.close();
    }
  }

  @Override
  public Single<PulsateCurrentUserDBO> getCurrentUser() {
    // All rows are selected without ORDER BY, and only the first row the cursor yields is used.
    final String _sql = "SELECT `pulsate_current_user`.`uid` AS `uid`, `pulsate_current_user`.`alias` AS `alias` FROM pulsate_current_user";
    // The statement is taken from Room's query pool when getCurrentUser is called, not on
    // subscription. Its zero argument count matches the query having no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Single.fromCallable defers the query until subscription and runs the callable again on each
    // new subscription against the same pooled statement.
    return Single.fromCallable(new Callable<PulsateCurrentUserDBO>() {
      @Override
      public PulsateCurrentUserDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final PulsateCurrentUserDBO _result;
          if(_cursor.moveToFirst()) {
            _result = new PulsateCurrentUserDBO();
            // Checking isNull first keeps a NULL uid as null; getLong alone would report 0.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _result.uid = null;
            } else {
              _result.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _result.alias = _cursor.getString(_cursorIndexOfAlias);
          } else {
            _result = null;
          }
          // An empty table makes the Single fail with EmptyResultSetException, because an RxJava 2
          // Single cannot emit null.
          if(_result == null) {
            throw new androidx.room.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement goes back to Room only when this callable is garbage-collected, which
      // keeps it usable for repeated subscriptions until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateUserDataDBO> getUserDataForAlias(String alias) {
    final String _sql = "SELECT `pulsate_user_data`.`alias` AS `alias`, `pulsate_user_data`.`firstName` AS `firstName`, `pulsate_user_data`.`lastName` AS `lastName`, `pulsate_user_data`.`email` AS `email`, `pulsate_user_data`.`phoneNumber` AS `phoneNumber`, `pulsate_user_data`.`avatar` AS `avatar`, `pulsate_user_data`.`gender` AS `gender`, `pulsate_user_data`.`age` AS `age`, `pulsate_user_data`.`privacy` AS `privacy`, `pulsate_user_data`.`isAuthorized` AS `isAuthorized`, `pulsate_user_data`.`isLocationEnabled` AS `isLocationEnabled`, `pulsate_user_data`.`isGeofenceEnabled` AS `isGeofenceEnabled`, `pulsate_user_data`.`isBeaconEnabled` AS `isBeaconEnabled`, `pulsate_user_data`.`sendLocationWithBeacons` AS `sendLocationWithBeacons`, `pulsate_user_data`.`isInAppEnabled` AS `isInAppEnabled`, `pulsate_user_data`.`isPushEnabled` AS `isPushEnabled` FROM pulsate_user_data WHERE alias=?";
    // There is one argument slot for the alias. Binding happens now, so every later subscription
    // queries the alias passed in this call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null alias binds NULL, which alias=? never matches, so the Single then fails with
    // EmptyResultSetException.
    if (alias == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, alias);
    }
    return Single.fromCallable(new Callable<PulsateUserDataDBO>() {
      @Override
      public PulsateUserDataDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name on each run, and a missing column throws before
          // any row is read.
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy");
          final int _cursorIndexOfIsAuthorized = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthorized");
          final int _cursorIndexOfIsLocationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocationEnabled");
          final int _cursorIndexOfIsGeofenceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isGeofenceEnabled");
          final int _cursorIndexOfIsBeaconEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBeaconEnabled");
          final int _cursorIndexOfSendLocationWithBeacons = CursorUtil.getColumnIndexOrThrow(_cursor, "sendLocationWithBeacons");
          final int _cursorIndexOfIsInAppEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInAppEnabled");
          final int _cursorIndexOfIsPushEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isPushEnabled");
          final PulsateUserDataDBO _result;
          // Only the first matching row is read; if several rows share the alias, the rest are
          // ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            // The alias is passed through the constructor, while every other field is assigned
            // afterwards.
            _result = new PulsateUserDataDBO(_tmpAlias);
            _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
            _result.lastName = _cursor.getString(_cursorIndexOfLastName);
            _result.email = _cursor.getString(_cursorIndexOfEmail);
            _result.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _result.gender = _cursor.getString(_cursorIndexOfGender);
            _result.age = _cursor.getString(_cursorIndexOfAge);
            // Each flag is read as an int and any non-zero value becomes true: a stored 1 gives
            // true, and 0 or NULL gives false.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPrivacy);
            _result.privacy = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAuthorized);
            _result.isAuthorized = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLocationEnabled);
            _result.isLocationEnabled = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsGeofenceEnabled);
            _result.isGeofenceEnabled = _tmp_3 != 0;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsBeaconEnabled);
            _result.isBeaconEnabled = _tmp_4 != 0;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSendLocationWithBeacons);
            _result.sendLocationWithBeacons = _tmp_5 != 0;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsInAppEnabled);
            _result.isInAppEnabled = _tmp_6 != 0;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsPushEnabled);
            _result.isPushEnabled = _tmp_7 != 0;
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new androidx.room.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Single<List<PulsateUserActionDBO>> getUserAction(String guid, String action) {
    // Both columns must equal the bound values. A null guid or action binds NULL, which matches no
    // row and yields an empty list.
    final String _sql = "SELECT `pulsate_user_action`.`uid` AS `uid`, `pulsate_user_action`.`guid` AS `guid`, `pulsate_user_action`.`action` AS `action`, `pulsate_user_action`.`occurredAtList` AS `occurredAtList` FROM pulsate_user_action WHERE guid=? AND `action`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (guid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, guid);
    }
    if (action == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, action);
    }
    return Single.fromCallable(new Callable<List<PulsateUserActionDBO>>() {
      @Override
      public List<PulsateUserActionDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfOccurredAtList = CursorUtil.getColumnIndexOrThrow(_cursor, "occurredAtList");
          // The list is sized to the row count up front. No matching rows give an empty list, so
          // this Single does not fail for lack of data, unlike the single-row reads.
          final List<PulsateUserActionDBO> _result = new ArrayList<PulsateUserActionDBO>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once.
          while(_cursor.moveToNext()) {
            final PulsateUserActionDBO _item;
            _item = new PulsateUserActionDBO();
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _item.guid = _cursor.getString(_cursorIndexOfGuid);
            _item.action = _cursor.getString(_cursorIndexOfAction);
            final List<String> _tmpOccurredAtList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfOccurredAtList);
            // The stored string is turned back into a list by the same converter class the
            // insertion adapter used to write it.
            _tmpOccurredAtList = PulsateAppDatabaseConverters.fromString(_tmp);
            _item.occurredAtList = _tmpOccurredAtList;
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
  public Single<List<PulsateUserActionDBO>> getUserActions() {
    // Uses the same row mapping as getUserAction, but over the whole table with no filter and no
    // ordering.
    final String _sql = "SELECT `pulsate_user_action`.`uid` AS `uid`, `pulsate_user_action`.`guid` AS `guid`, `pulsate_user_action`.`action` AS `action`, `pulsate_user_action`.`occurredAtList` AS `occurredAtList` FROM pulsate_user_action";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<PulsateUserActionDBO>>() {
      @Override
      public List<PulsateUserActionDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfOccurredAtList = CursorUtil.getColumnIndexOrThrow(_cursor, "occurredAtList");
          // An empty table gives an empty list rather than an error.
          final List<PulsateUserActionDBO> _result = new ArrayList<PulsateUserActionDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateUserActionDBO _item;
            _item = new PulsateUserActionDBO();
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _item.guid = _cursor.getString(_cursorIndexOfGuid);
            _item.action = _cursor.getString(_cursorIndexOfAction);
            final List<String> _tmpOccurredAtList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfOccurredAtList);
            _tmpOccurredAtList = PulsateAppDatabaseConverters.fromString(_tmp);
            _item.occurredAtList = _tmpOccurredAtList;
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
  public Single<List<PulsateUserUpdateDBO>> getUserUpdates() {
    // All rows of the update table are selected, with no ordering, so the result order is whatever
    // SQLite returns.
    final String _sql = "SELECT `pulsate_user_update`.`key` AS `key`, `pulsate_user_update`.`type` AS `type`, `pulsate_user_update`.`value` AS `value`, `pulsate_user_update`.`valueType` AS `valueType`, `pulsate_user_update`.`occuredAt` AS `occuredAt` FROM pulsate_user_update";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<PulsateUserUpdateDBO>>() {
      @Override
      public List<PulsateUserUpdateDBO> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "valueType");
          final int _cursorIndexOfOccuredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "occuredAt");
          final List<PulsateUserUpdateDBO> _result = new ArrayList<PulsateUserUpdateDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateUserUpdateDBO _item;
            // Columns are read into locals first because PulsateUserUpdateDBO takes all five
            // values through its constructor, in the order key, type, value, valueType, occuredAt.
            final String _tmpUniqueKey;
            _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpValueType;
            _tmpValueType = _cursor.getString(_cursorIndexOfValueType);
            final Long _tmpOccuredAt;
            // The occuredAt value is boxed, so a NULL column stays null instead of becoming 0.
            if (_cursor.isNull(_cursorIndexOfOccuredAt)) {
              _tmpOccuredAt = null;
            } else {
              _tmpOccuredAt = _cursor.getLong(_cursorIndexOfOccuredAt);
            }
            _item = new PulsateUserUpdateDBO(_tmpUniqueKey,_tmpType,_tmpValue,_tmpValueType,_tmpOccuredAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with the other reads, the pooled statement is released only when this callable is
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
