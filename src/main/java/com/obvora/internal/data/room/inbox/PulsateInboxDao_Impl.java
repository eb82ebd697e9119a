/*
 * Stores and reads inbox JSON and message JSON for an alias in the pulsate_inbox and
 * pulsate_messages tables through a RoomDatabase. Each insert runs its adapter's INSERT OR REPLACE
 * inside its own transaction, so a row that clashes with an existing key replaces it rather than
 * adding a duplicate. Each read binds its arguments when the method is called, but the query
 * itself runs only when the returned Single is subscribed. The first matching row becomes the
 * result, and no matching row makes the Single fail with EmptyResultSetException.
 */
package com.obvora.internal.data.room.inbox;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.EmptyResultSetException;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public final class PulsateInboxDao_Impl implements PulsateInboxDao {
  private final RoomDatabase __db;

  /**
   * Binds a PulsateInboxDBO to the inbox insert statement; it is shared by every insertInbox call.
   */
  private final EntityInsertionAdapter<PulsateInboxDBO> __insertionAdapterOfPulsateInboxDBO;

  /**
   * Binds a PulsateMessagesDBO to the messages insert statement; it is shared by every
   * insertMessages call.
   */
  private final EntityInsertionAdapter<PulsateMessagesDBO> __insertionAdapterOfPulsateMessagesDBO;

  public PulsateInboxDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPulsateInboxDBO = new EntityInsertionAdapter<PulsateInboxDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_inbox` (`alias`,`inboxJSON`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateInboxDBO value) {
        // Parameter numbers must follow the column list in createQuery, with alias as 1 and
        // inboxJSON as 2; a null field is written as SQL NULL, not skipped.
        if (value.alias == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.alias);
        }
        if (value.inboxJSON == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.inboxJSON);
        }
      }
    };
    this.__insertionAdapterOfPulsateMessagesDBO = new EntityInsertionAdapter<PulsateMessagesDBO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `pulsate_messages` (`guid`,`alias`,`messagesJSON`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PulsateMessagesDBO value) {
        // Parameter order follows the column list: guid is 1, alias is 2, messagesJSON is 3; null
        // fields become SQL NULL.
        if (value.guid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.guid);
        }
        if (value.alias == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alias);
        }
        if (value.messagesJSON == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.messagesJSON);
        }
      }
    };
  }

  @Override
  public void insertInbox(PulsateInboxDBO inbox) {
    // Fails fast if called inside a suspending transaction. The transaction commits only when
    // insert returns without throwing, and the finally block closes it either way, rolling back
    // after a failure.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateInboxDBO.insert(inbox);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessages(PulsateMessagesDBO messages) {
    // Same pattern as insertInbox: if insert throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPulsateMessagesDBO.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<PulsateInboxDBO> getInboxForAlias(String alias) {
    final String _sql = "SELECT `pulsate_inbox`.`alias` AS `alias`, `pulsate_inbox`.`inboxJSON` AS `inboxJSON` FROM pulsate_inbox WHERE alias=?";
    // Acquires a pooled query with room for one bind argument; it is released only in finalize, so
    // the same bound statement serves every subscription to the returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null alias binds NULL, and alias=NULL never matches in SQL, so a null alias always ends in
    // EmptyResultSetException.
    if (alias == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alias);
    }
    return Single.fromCallable(new Callable<PulsateInboxDBO>() {
      @Override
      public PulsateInboxDBO call() throws Exception {
        // The query runs on whichever thread subscribes; the null argument means no cancellation
        // signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfInboxJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "inboxJSON");
          final PulsateInboxDBO _result;
          // Only the first row is read; any further matching rows are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            final String _tmpInboxJSON;
            _tmpInboxJSON = _cursor.getString(_cursorIndexOfInboxJSON);
            _result = new PulsateInboxDBO(_tmpAlias,_tmpInboxJSON);
          } else {
            _result = null;
          }
          // No row is reported as an error rather than a null value, because a Single cannot emit
          // null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only when this callable is garbage collected, since the Single
      // may run the query again on a later subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<PulsateMessagesDBO> getMessages(String guid, String alias) {
    final String _sql = "SELECT `pulsate_messages`.`guid` AS `guid`, `pulsate_messages`.`alias` AS `alias`, `pulsate_messages`.`messagesJSON` AS `messagesJSON` FROM pulsate_messages WHERE guid=? AND alias=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Bind positions follow the WHERE clause: guid is 1 and alias is 2. A null for either one
    // never matches, so the read fails with EmptyResultSetException.
    int _argIndex = 1;
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    _argIndex = 2;
    if (alias == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alias);
    }
    return Single.fromCallable(new Callable<PulsateMessagesDBO>() {
      @Override
      public PulsateMessagesDBO call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfMessagesJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesJSON");
          final PulsateMessagesDBO _result;
          // A row is found only when both guid and alias match; only the first such row is used.
          if(_cursor.moveToFirst()) {
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpAlias;
            _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            final String _tmpMessagesJSON;
            _tmpMessagesJSON = _cursor.getString(_cursorIndexOfMessagesJSON);
            _result = new PulsateMessagesDBO(_tmpGuid,_tmpAlias,_tmpMessagesJSON);
          } else {
            _result = null;
          }
          // An empty result becomes an error for the same reason as in getInboxForAlias.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled two-argument query when the callable is collected, not after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
