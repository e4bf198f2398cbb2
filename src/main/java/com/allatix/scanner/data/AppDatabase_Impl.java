package com.allatix.scanner.data;

import app.dao.MessageDao;
import app.dao.MessageDaoBase;
import app.dao.ResultDao;
import app.dao.ResultFieldDao;

import java.util.List;

public final class AppDatabase_Impl extends AppDatabase {
  public volatile MessageDaoBase _messageDao;
  
  public volatile ResultDao _resultFieldDao;
  
  // Exposes the inherited database callbacks list.
  public static List getCallbacks(AppDatabase_Impl impl) {
    return impl.h;
  }
  
  @Override
  public MessageDaoBase messageDao() {
    if (this._messageDao != null)
      return this._messageDao; 
    synchronized (this) {
      // Re-checked under the lock so two threads that both saw null don't create separate DAOs.
      // The field is volatile so the unlocked read above sees a complete instance.
      if (this._messageDao == null)
        this._messageDao = new MessageDao(this); 
      return this._messageDao;
    } 
  }
  
  @Override
  public ResultDao resultFieldDao() {
    if (this._resultFieldDao != null)
      return this._resultFieldDao; 
    synchronized (this) {
      // Same double-checked creation as messageDao, locking the same monitor.
      if (this._resultFieldDao == null)
        this._resultFieldDao = new ResultFieldDao(this); 
      return this._resultFieldDao;
    } 
  }
}
