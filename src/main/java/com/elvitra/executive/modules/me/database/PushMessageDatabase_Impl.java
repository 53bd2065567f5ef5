/*
 * Defines the on-disk schema for push messages and hands out one DAO over it. createOpenHelper
 * wires a version-1 delegate that creates or drops the PushMessage table and checks an existing
 * table against the expected layout. On open, the delegate records the database and starts
 * invalidation tracking before user callbacks run. clearAllTables empties the table off the main
 * thread, then checkpoints and vacuums. pushMessageDao creates its DAO lazily and returns that
 * same instance afterwards.
 */
package com.elvitra.executive.modules.me.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvitra.executive.modules.me.dao.PushMessageDao;
import com.elvitra.executive.modules.me.dao.PushMessageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PushMessageDatabase_Impl extends PushMessageDatabase {
  // volatile so the unlocked read in pushMessageDao sees a fully built DAO that another thread
  // published.
  private volatile PushMessageDao _pushMessageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // mid is AUTOINCREMENT, which pairs with nullif(?, 0) in the DAO insert; user_key and
        // is_read are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PushMessage` (`user_key` TEXT NOT NULL, `title` TEXT, `content` TEXT, `push_time` INTEGER, `is_read` INTEGER NOT NULL, `mid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The index on user_key serves the user_key = ? filter of both DAO queries.
        _db.execSQL("CREATE  INDEX `index_PushMessage_user_key` ON `PushMessage` (`user_key`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash must equal the first hash passed to RoomOpenHelper below for an
        // existing database to be accepted.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d52a01698cb7bfbf3f7e1513212749fc\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only PushMessage; room_master_table stays in place.
        _db.execSQL("DROP TABLE IF EXISTS `PushMessage`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, in which case the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before user onOpen callbacks run, so
        // those callbacks can already use the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPushMessage = new HashMap<String, TableInfo.Column>(6);
        _columnsPushMessage.put("user_key", new TableInfo.Column("user_key", "TEXT", true, 0));
        _columnsPushMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPushMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsPushMessage.put("push_time", new TableInfo.Column("push_time", "INTEGER", false, 0));
        _columnsPushMessage.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0));
        // The last argument is the primary key position: 1 for mid, 0 for columns outside the key.
        // Any change to createAllTables must be mirrored here, or the equals check below fails.
        _columnsPushMessage.put("mid", new TableInfo.Column("mid", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMessage = new HashSet<TableInfo.Index>(1);
        _indicesPushMessage.add(new TableInfo.Index("index_PushMessage_user_key", false, Arrays.asList("user_key")));
        final TableInfo _infoPushMessage = new TableInfo("PushMessage", _columnsPushMessage, _foreignKeysPushMessage, _indicesPushMessage);
        final TableInfo _existingPushMessage = TableInfo.read(_db, "PushMessage");
        // Columns, nullability, key positions, foreign keys and the user_key index all take part
        // in this comparison.
        if (! _infoPushMessage.equals(_existingPushMessage)) {
          throw new IllegalStateException("Migration didn't properly handle PushMessage(com.elvitra.executive.modules.me.entity.PushMessage).\n"
                  + " Expected:\n" + _infoPushMessage + "\n"
                  + " Found:\n" + _existingPushMessage);
        }
      }
    }, "d52a01698cb7bfbf3f7e1513212749fc", "c2fc27adaf8c535714ae447ee41b847d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "PushMessage");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PushMessage`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends. VACUUM cannot run inside a transaction, so
      // the inTransaction check skips it while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PushMessageDao pushMessageDao() {
    // Fast path without locking once the DAO exists; the second null check inside the lock stops
    // two threads from each creating one.
    if (_pushMessageDao != null) {
      return _pushMessageDao;
    } else {
      synchronized(this) {
        if(_pushMessageDao == null) {
          _pushMessageDao = new PushMessageDao_Impl(this);
        }
        return _pushMessageDao;
      }
    }
  }
}
