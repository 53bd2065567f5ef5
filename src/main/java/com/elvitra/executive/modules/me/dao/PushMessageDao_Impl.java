/*
 * Stores push messages per user in the PushMessage table and reads them back in pages of at most
 * 20, newest first. The constructor builds one insertion adapter, and insertAll reuses its SQL and
 * binding inside a transaction. queryUpToDate returns the first page for a user. under returns the
 * page older than a given push_time, so a caller can pass the last item's time to step back. Both
 * queries map rows to PushMessage the same way and close their cursor and statement in finally.
 */
package com.elvitra.executive.modules.me.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvitra.executive.modules.me.entity.PushMessage;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PushMessageDao_Impl implements PushMessageDao {
  // Shared handle through which every query and transaction in this class runs.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPushMessage;

  public PushMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPushMessage = new EntityInsertionAdapter<PushMessage>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound mid of 0 into NULL, so SQLite picks the next autoincrement key; any
        // other mid is written as given, and a clash with an existing key aborts the statement.
        return "INSERT OR ABORT INTO `PushMessage`(`user_key`,`title`,`content`,`push_time`,`is_read`,`mid`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushMessage value) {
        // Slot numbers 1 to 6 follow the column list in createQuery; a null user key binds NULL,
        // which the NOT NULL user_key column rejects.
        if (value.getUserKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserKey());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        if (value.getPushTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPushTime());
        }
        final int _tmp;
        // is_read holds 1 for true and 0 for false.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getMid());
      }
    };
  }

  @Override
  public Long[] insertAll(PushMessage... pushMessages) {
    // One transaction covers the whole batch. If the third of three messages fails, the exception
    // skips setTransactionSuccessful and endTransaction rolls back the first two.
    __db.beginTransaction();
    try {
      // Row ids come back boxed, in the order of the argument array.
      Long[] _result = __insertionAdapterOfPushMessage.insertAndReturnIdsArrayBox(pushMessages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PushMessage> queryUpToDate(String userKey) {
    // Returns at most 20 rows, newest first; in SQLite a NULL push_time sorts last under DESC.
    final String _sql = "SELECT * FROM  PushMessage WHERE user_key = ?  order by  push_time desc limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and user_key = NULL matches no row, so the result is empty.
    if (userKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once per query; a missing column throws instead of reading
      // the wrong one.
      final int _cursorIndexOfUserKey = _cursor.getColumnIndexOrThrow("user_key");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfPushTime = _cursor.getColumnIndexOrThrow("push_time");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final List<PushMessage> _result = new ArrayList<PushMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PushMessage _item;
        _item = new PushMessage();
        final String _tmpUserKey;
        _tmpUserKey = _cursor.getString(_cursorIndexOfUserKey);
        _item.setUserKey(_tmpUserKey);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final Long _tmpPushTime;
        // A NULL push_time stays null rather than being read as a number.
        if (_cursor.isNull(_cursorIndexOfPushTime)) {
          _tmpPushTime = null;
        } else {
          _tmpPushTime = _cursor.getLong(_cursorIndexOfPushTime);
        }
        _item.setPushTime(_tmpPushTime);
        final boolean _tmpRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRead);
        // Any nonzero value counts as read.
        _tmpRead = _tmp != 0;
        _item.setRead(_tmpRead);
        final int _tmpMid;
        _tmpMid = _cursor.getInt(_cursorIndexOfMid);
        _item.setMid(_tmpMid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exception; the released statement goes back to a shared pool and
      // must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PushMessage> under(long time, String userKey) {
    // Strict < excludes rows whose push_time equals time, and rows with a NULL push_time never
    // match. Example: a page ending at push_time 1000 passes 1000 and gets up to 20 rows older
    // than 1000.
    final String _sql = "SELECT  * FROM  PushMessage WHERE  push_time < ? AND user_key = ?  order by  push_time desc  limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments bind in placeholder order: time first, then the user key.
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    if (userKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserKey = _cursor.getColumnIndexOrThrow("user_key");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfPushTime = _cursor.getColumnIndexOrThrow("push_time");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final List<PushMessage> _result = new ArrayList<PushMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PushMessage _item;
        _item = new PushMessage();
        final String _tmpUserKey;
        _tmpUserKey = _cursor.getString(_cursorIndexOfUserKey);
        _item.setUserKey(_tmpUserKey);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final Long _tmpPushTime;
        if (_cursor.isNull(_cursorIndexOfPushTime)) {
          _tmpPushTime = null;
        } else {
          _tmpPushTime = _cursor.getLong(_cursorIndexOfPushTime);
        }
        _item.setPushTime(_tmpPushTime);
        final boolean _tmpRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp != 0;
        _item.setRead(_tmpRead);
        final int _tmpMid;
        _tmpMid = _cursor.getInt(_cursorIndexOfMid);
        _item.setMid(_tmpMid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
