/*
 * Room database implementation that opens SQLite through a configured helper, watches two tables
 * for changes, wipes both in one transaction and lazily creates its two DAOs. The two static
 * helpers give outside code access to the inherited callback list and to the opened database,
 * storing it and then starting invalidation tracking on it. Both DAO getters lock the same
 * instance monitor.
 */
package com.allatix.scanner.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.DatabaseSchemaCallback;
import app.dao.MessageDao;
import app.dao.MessageDaoBase;
import app.dao.ResultDao;
import app.dao.ResultFieldDao;

import java.util.List;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked first read in getMessageDao sees a fully built instance.
   */
  public volatile MessageDaoBase _messageDao;
  
  public volatile ResultDao _resultFieldDao;
  
  // Exposes the inherited database callbacks list.
  public static List getCallbacks(AppDatabase_Impl impl) {
    return impl.mCallbacks;
  }
  
  // Keeps the opened database and starts tracking table changes on it.
  public static void onDatabaseOpened(AppDatabase_Impl impl, SupportSQLiteDatabase db) {
    impl.mDatabase = db;
    impl.internalInitInvalidationTracker(db);
  }
  
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; the identity hash is the one createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration,
        new DatabaseSchemaCallback(this, 1), "5bcbf6b7a121a46f35b7821e4b99f4fa");
    final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration
        .builder(configuration.context)
        .name(configuration.name)
        .callback(openCallback)
        .build();
    // The concrete helper comes from the factory in the configuration; only the name and callback
    // are set here.
    return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
  }
  
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these two tables are observed, so a table added to the schema must also be listed here
    // to get change notifications.
    return new InvalidationTracker(this, "items", "result_fields");
  }
  
  @Override
  public void clearAllTables() {
    // Fails before any database work if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      // If either delete throws, setTransactionSuccessful is skipped and endTransaction rolls
      // back, leaving both tables untouched.
      super.beginTransaction();
      db.execSQL("DELETE FROM `items`");
      db.execSQL("DELETE FROM `result_fields`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }
  
  @Override
  public MessageDaoBase getMessageDao() {
    // Fast path skips locking once the DAO exists.
    if (this._messageDao != null)
      return this._messageDao; 
    synchronized (this) {
      // Re-checked under the lock so two racing threads create only one MessageDao.
      if (this._messageDao == null)
        this._messageDao = new MessageDao(this); 
      return this._messageDao;
    } 
  }
  
  @Override
  public ResultDao getResultFieldDao() {
    if (this._resultFieldDao != null)
      return this._resultFieldDao; 
    synchronized (this) {
      // Same double-checked creation as getMessageDao, locking the same monitor.
      if (this._resultFieldDao == null)
        this._resultFieldDao = new ResultFieldDao(this); 
      return this._resultFieldDao;
    } 
  }
}
