package com.obvora.internal.data.room.user;

import a.r.a.e_2;
import a.r.a.f_2;

import android.database.Cursor;

import androidx.room.d_2;
import androidx.room.k;
import androidx.room.n;
import androidx.room.o;
import androidx.room.r;
import androidx.room.u.b_2;
import androidx.room.u.c_2;

import com.obvora.internal.data.room.PulsateAppDatabaseConverters;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PulsateUserDao with fixed SQL over four tables: pulsate_current_user,
 * pulsate_user_data, pulsate_user_action and pulsate_user_update. Writes run between
 * beginTransaction and endTransaction. Reads wrap their cursor work in a Callable, and the cursor
 * is opened only when call() runs.
 */
@SuppressWarnings("unchecked")
public final class PulsateUserDao_Impl implements PulsateUserDao {
  private final k __db;

  private final d_2<PulsateCurrentUserDBO> __insertionAdapterOfPulsateCurrentUserDBO;

  private final d_2<PulsateUserDataDBO> __insertionAdapterOfPulsateUserDataDBO;

  private final d_2<PulsateUserActionDBO> __insertionAdapterOfPulsateUserActionDBO;

  private final d_2<PulsateUserUpdateDBO> __insertionAdapterOfPulsateUserUpdateDBO;

  private final r __preparedStmtOfDeleteUserDataForAlias;

  private final r __preparedStmtOfDeleteAllUserData;

  private final r __preparedStmtOfDeleteAllUserActions;

  private final r __preparedStmtOfDeleteAllUserUpdates;

  public PulsateUserDao_Impl(k __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateCurrentUserDBO = new d_2<PulsateCurrentUserDBO>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes on a unique or primary key replaces the
        // stored one instead of failing the insert.
        return "INSERT OR REPLACE INTO `pulsate_current_user` (`uid`,`alias`) VALUES (?,?)";
      }

      @Override
      public void bind(f_2 stmt, PulsateCurrentUserDBO value) {
        if (value.uid == null) {
          stmt.n(1);
        } else {
          stmt.j(1, value.uid);
        }
        if (value.alias == null) {
          stmt.n(2);
        } else {
          stmt.e(2, value.alias);
        }
      }
    };
    this.__insertionAdapterOfPulsateUserDataDBO = new d_2<PulsateUserDataDBO>(__db) {
      @Override
      public String createQuery() {
        // All sixteen columns are written on every insert. A replace therefore overwrites every
        // stored field, and a field left null or false in the object wipes the value that was
        // there.
        return "INSERT OR REPLACE INTO `pulsate_user_data` (`alias`,`firstName`,`lastName`,`email`,`phoneNumber`,`avatar`,`gender`,`age`,`privacy`,`isAuthorized`,`isLocationEnabled`,`isGeofenceEnabled`,`isBeaconEnabled`,`sendLocationWithBeacons`,`isInAppEnabled`,`isPushEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, PulsateUserDataDBO value) {
        if (value.alias == null) {
          stmt.n(1);
        } else {
          stmt.e(1, value.alias);
        }
        if (value.firstName == null) {
          stmt.n(2);
        } else {
          stmt.e(2, value.firstName);
        }
        if (value.lastName == null) {
          stmt.n(3);
        } else {
          stmt.e(3, value.lastName);
        }
        if (value.email == null) {
          stmt.n(4);
        } else {
          stmt.e(4, value.email);
        }
        if (value.phoneNumber == null) {
          stmt.n(5);
        } else {
          stmt.e(5, value.phoneNumber);
        }
        if (value.avatar == null) {
          stmt.n(6);
        } else {
          stmt.e(6, value.avatar);
        }
        if (value.gender == null) {
          stmt.n(7);
        } else {
          stmt.e(7, value.gender);
        }
        if (value.age == null) {
          stmt.n(8);
        } else {
          stmt.e(8, value.age);
        }
        // Booleans are stored as 1 or 0. Reads treat any non-zero value as true, so each flag
        // survives the round trip.
        final int _tmp;
        _tmp = value.privacy ? 1 : 0;
        stmt.j(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAuthorized ? 1 : 0;
        stmt.j(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLocationEnabled ? 1 : 0;
        stmt.j(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isGeofenceEnabled ? 1 : 0;
        stmt.j(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isBeaconEnabled ? 1 : 0;
        stmt.j(13, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.sendLocationWithBeacons ? 1 : 0;
        stmt.j(14, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isInAppEnabled ? 1 : 0;
        stmt.j(15, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isPushEnabled ? 1 : 0;
        stmt.j(16, _tmp_7);
      }
    };
    this.__insertionAdapterOfPulsateUserActionDBO = new d_2<PulsateUserActionDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_user_action` (`uid`,`guid`,`action`,`occurredAtList`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, PulsateUserActionDBO value) {
        if (value.uid == null) {
          stmt.n(1);
        } else {
          stmt.j(1, value.uid);
        }
        if (value.guid == null) {
          stmt.n(2);
        } else {
          stmt.e(2, value.guid);
        }
        if (value.action == null) {
          stmt.n(3);
        } else {
          stmt.e(3, value.action);
        }
        final String _tmp;
        // occurredAtList is kept in one text column built by
        // PulsateAppDatabaseConverters.fromArrayList. Reads pass it through fromString, so the two
        // converters must agree on the format.
        _tmp = PulsateAppDatabaseConverters.fromArrayList(value.occurredAtList);
        if (_tmp == null) {
          stmt.n(4);
        } else {
          stmt.e(4, _tmp);
        }
      }
    };
    this.__insertionAdapterOfPulsateUserUpdateDBO = new d_2<PulsateUserUpdateDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_user_update` (`key`,`type`,`value`,`valueType`,`occuredAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, PulsateUserUpdateDBO value) {
        if (value.key == null) {
          stmt.n(1);
        } else {
          stmt.e(1, value.key);
        }
        if (value.type == null) {
          stmt.n(2);
        } else {
          stmt.e(2, value.type);
        }
        if (value.value == null) {
          stmt.n(3);
        } else {
          stmt.e(3, value.value);
        }
        if (value.valueType == null) {
          stmt.n(4);
        } else {
          stmt.e(4, value.valueType);
        }
        if (value.occuredAt == null) {
          stmt.n(5);
        } else {
          stmt.j(5, value.occuredAt);
        }
      }
    };
    this.__preparedStmtOfDeleteUserDataForAlias = new r(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_data WHERE alias=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUserData = new r(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_data";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUserActions = new r(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_action";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllUserUpdates = new r(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pulsate_user_update";
        return _query;
      }
    };
  }

  @Override
  public void insertCurrentUser(PulsateCurrentUserDBO currentUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateCurrentUserDBO.insert(currentUser);
      // Reached only when the insert returns normally. endTransaction still runs in finally, so an
      // insert that throws leaves the transaction without the success mark.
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

  @Override
  public void insertUserData(final List<PulsateUserDataDBO> userData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction. An exception on any row skips
      // setTransactionSuccessful for the batch as a whole, not just for that row.
      __insertionAdapterOfPulsateUserDataDBO.insert(userData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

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
    // The statement is acquired and bound before the transaction begins. release sits in finally
    // after endTransaction, so the statement is handed back even when execution throws.
    final f_2 _stmt = __preparedStmtOfDeleteUserDataForAlias.acquire();
    if (alias == null) {
      _stmt.n(1);
    } else {
      _stmt.e(1, alias);
    }
    __db.beginTransaction();
    try {
      _stmt.f();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserDataForAlias.release(_stmt);
    }
  }

  @Override
  public void deleteAllUserData() {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfDeleteAllUserData.acquire();
    __db.beginTransaction();
    try {
      _stmt.f();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUserData.release(_stmt);
    }
  }

  @Override
  public void deleteAllUserActions() {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfDeleteAllUserActions.acquire();
    __db.beginTransaction();
    try {
      _stmt.f();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUserActions.release(_stmt);
    }
  }

  @Override
  public void deleteAllUserUpdates() {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __preparedStmtOfDeleteAllUserUpdates.acquire();
    __db.beginTransaction();
    try {
      _stmt.f();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUserUpdates.release(_stmt);
    }
  }

  @Override
  public int updateUserData(e_2 query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(__db, query, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closed in finally, so the cursor is released even if reading the value throws.
      _cursor.close();
    }
  }

  @Override
  public Single<PulsateCurrentUserDBO> getCurrentUser() {
    // There is no WHERE or ORDER BY here. Only the first row is used, and with several rows SQL
    // does not fix which one comes first.
    final String _sql = "SELECT `pulsate_current_user`.`uid` AS `uid`, `pulsate_current_user`.`alias` AS `alias` FROM pulsate_current_user";
    final n _statement = n.q(_sql, 0);
    return o.c(new Callable<PulsateCurrentUserDBO>() {
      @Override
      public PulsateCurrentUserDBO call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = b_2.b(_cursor, "uid");
          final int _cursorIndexOfAlias = b_2.b(_cursor, "alias");
          final PulsateCurrentUserDBO _result;
          if(_cursor.moveToFirst()) {
            _result = new PulsateCurrentUserDBO();
            // isNull is checked before getLong, so a NULL uid stays null rather than being read as
            // a number.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _result.uid = null;
            } else {
              _result.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _result.alias = _cursor.getString(_cursorIndexOfAlias);
          } else {
            _result = null;
          }
          // An RxJava Single cannot emit null, so a missing row becomes this exception and the
          // message includes the SQL text.
          if(_result == null) {
            throw new androidx.room.b_2("Query returned empty result set: " + _statement.a());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when this Callable is finalized, not at the end of call().
      // Repeated calls therefore reuse the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateUserDataDBO> getUserDataForAlias(String alias) {
    final String _sql = "SELECT `pulsate_user_data`.`alias` AS `alias`, `pulsate_user_data`.`firstName` AS `firstName`, `pulsate_user_data`.`lastName` AS `lastName`, `pulsate_user_data`.`email` AS `email`, `pulsate_user_data`.`phoneNumber` AS `phoneNumber`, `pulsate_user_data`.`avatar` AS `avatar`, `pulsate_user_data`.`gender` AS `gender`, `pulsate_user_data`.`age` AS `age`, `pulsate_user_data`.`privacy` AS `privacy`, `pulsate_user_data`.`isAuthorized` AS `isAuthorized`, `pulsate_user_data`.`isLocationEnabled` AS `isLocationEnabled`, `pulsate_user_data`.`isGeofenceEnabled` AS `isGeofenceEnabled`, `pulsate_user_data`.`isBeaconEnabled` AS `isBeaconEnabled`, `pulsate_user_data`.`sendLocationWithBeacons` AS `sendLocationWithBeacons`, `pulsate_user_data`.`isInAppEnabled` AS `isInAppEnabled`, `pulsate_user_data`.`isPushEnabled` AS `isPushEnabled` FROM pulsate_user_data WHERE alias=?";
    // The alias is bound here, when getUserDataForAlias is called, not later when call() runs the
    // query.
    final n _statement = n.q(_sql, 1);
    if (alias == null) {
      _statement.n(1);
    } else {
      _statement.e(1, alias);
    }
    return o.c(new Callable<PulsateUserDataDBO>() {
      @Override
      public PulsateUserDataDBO call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAlias = b_2.b(_cursor, "alias");
          final int _cursorIndexOfFirstName = b_2.b(_cursor, "firstName");
          final int _cursorIndexOfLastName = b_2.b(_cursor, "lastName");
          final int _cursorIndexOfEmail = b_2.b(_cursor, "email");
          final int _cursorIndexOfPhoneNumber = b_2.b(_cursor, "phoneNumber");
          final int _cursorIndexOfAvatar = b_2.b(_cursor, "avatar");
          final int _cursorIndexOfGender = b_2.b(_cursor, "gender");
          final int _cursorIndexOfAge = b_2.b(_cursor, "age");
          final int _cursorIndexOfPrivacy = b_2.b(_cursor, "privacy");
          final int _cursorIndexOfIsAuthorized = b_2.b(_cursor, "isAuthorized");
          final int _cursorIndexOfIsLocationEnabled = b_2.b(_cursor, "isLocationEnabled");
          final int _cursorIndexOfIsGeofenceEnabled = b_2.b(_cursor, "isGeofenceEnabled");
          final int _cursorIndexOfIsBeaconEnabled = b_2.b(_cursor, "isBeaconEnabled");
          final int _cursorIndexOfSendLocationWithBeacons = b_2.b(_cursor, "sendLocationWithBeacons");
          final int _cursorIndexOfIsInAppEnabled = b_2.b(_cursor, "isInAppEnabled");
          final int _cursorIndexOfIsPushEnabled = b_2.b(_cursor, "isPushEnabled");
          final PulsateUserDataDBO _result;
          // Only the first matching row is read. The alias goes through the constructor, and every
          // other field is assigned afterwards.
          if(_cursor.moveToFirst()) {
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            _result = new PulsateUserDataDBO(_tmpAlias);
            _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
            _result.lastName = _cursor.getString(_cursorIndexOfLastName);
            _result.email = _cursor.getString(_cursorIndexOfEmail);
            _result.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _result.gender = _cursor.getString(_cursorIndexOfGender);
            _result.age = _cursor.getString(_cursorIndexOfAge);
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
            throw new androidx.room.b_2("Query returned empty result set: " + _statement.a());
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
    final String _sql = "SELECT `pulsate_user_action`.`uid` AS `uid`, `pulsate_user_action`.`guid` AS `guid`, `pulsate_user_action`.`action` AS `action`, `pulsate_user_action`.`occurredAtList` AS `occurredAtList` FROM pulsate_user_action WHERE guid=? AND `action`=?";
    final n _statement = n.q(_sql, 2);
    if (guid == null) {
      _statement.n(1);
    } else {
      _statement.e(1, guid);
    }
    if (action == null) {
      _statement.n(2);
    } else {
      _statement.e(2, action);
    }
    return o.c(new Callable<List<PulsateUserActionDBO>>() {
      @Override
      public List<PulsateUserActionDBO> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = b_2.b(_cursor, "uid");
          final int _cursorIndexOfGuid = b_2.b(_cursor, "guid");
          final int _cursorIndexOfAction = b_2.b(_cursor, "action");
          final int _cursorIndexOfOccurredAtList = b_2.b(_cursor, "occurredAtList");
          // The list is sized from the row count up front. No matching rows gives an empty list,
          // never an error, unlike the single-row reads above.
          final List<PulsateUserActionDBO> _result = new ArrayList<PulsateUserActionDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateUserActionDBO _item;
            _item = new PulsateUserActionDBO();
            // uid is a nullable Long, so NULL is checked before getLong to keep it null.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item.uid = null;
            } else {
              _item.uid = _cursor.getLong(_cursorIndexOfUid);
            }
            _item.guid = _cursor.getString(_cursorIndexOfGuid);
            _item.action = _cursor.getString(_cursorIndexOfAction);
            final ArrayList<Long> _tmpOccurredAtList;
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
  public Single<List<PulsateUserActionDBO>> getUserActions() {
    final String _sql = "SELECT `pulsate_user_action`.`uid` AS `uid`, `pulsate_user_action`.`guid` AS `guid`, `pulsate_user_action`.`action` AS `action`, `pulsate_user_action`.`occurredAtList` AS `occurredAtList` FROM pulsate_user_action";
    final n _statement = n.q(_sql, 0);
    // Returns every stored action without a filter. An empty table gives an empty list.
    return o.c(new Callable<List<PulsateUserActionDBO>>() {
      @Override
      public List<PulsateUserActionDBO> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = b_2.b(_cursor, "uid");
          final int _cursorIndexOfGuid = b_2.b(_cursor, "guid");
          final int _cursorIndexOfAction = b_2.b(_cursor, "action");
          final int _cursorIndexOfOccurredAtList = b_2.b(_cursor, "occurredAtList");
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
            final ArrayList<Long> _tmpOccurredAtList;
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
    final String _sql = "SELECT `pulsate_user_update`.`key` AS `key`, `pulsate_user_update`.`type` AS `type`, `pulsate_user_update`.`value` AS `value`, `pulsate_user_update`.`valueType` AS `valueType`, `pulsate_user_update`.`occuredAt` AS `occuredAt` FROM pulsate_user_update";
    final n _statement = n.q(_sql, 0);
    return o.c(new Callable<List<PulsateUserUpdateDBO>>() {
      @Override
      public List<PulsateUserUpdateDBO> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          // The column named key is read into the first constructor argument. The argument order
          // below must match the PulsateUserUpdateDBO constructor.
          final int _cursorIndexOfUniqueKey = b_2.b(_cursor, "key");
          final int _cursorIndexOfType = b_2.b(_cursor, "type");
          final int _cursorIndexOfValue = b_2.b(_cursor, "value");
          final int _cursorIndexOfValueType = b_2.b(_cursor, "valueType");
          final int _cursorIndexOfOccuredAt = b_2.b(_cursor, "occuredAt");
          final List<PulsateUserUpdateDBO> _result = new ArrayList<PulsateUserUpdateDBO>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PulsateUserUpdateDBO _item;
            final String _tmpUniqueKey;
            _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpValueType;
            _tmpValueType = _cursor.getString(_cursorIndexOfValueType);
            final Long _tmpOccuredAt;
            // occuredAt is a nullable Long, so NULL is checked before getLong to keep it null.
            if (_cursor.isNull(_cursorIndexOfOccuredAt)) {
              _tmpOccuredAt = null;
            } else {
              _tmpOccuredAt = _cursor.getLong(_cursorIndexOfOccuredAt);
            }
            // All five values are read before the object exists, because PulsateUserUpdateDBO is
            // built in a single constructor call with no later field assignment.
            _item = new PulsateUserUpdateDBO(_tmpUniqueKey,_tmpType,_tmpValue,_tmpValueType,_tmpOccuredAt);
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
