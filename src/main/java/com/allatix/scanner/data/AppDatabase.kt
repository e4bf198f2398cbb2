/*
 * Room database base class exposing message and result DAOs as abstract properties.
 */
package com.allatix.scanner.data

import app.dao.MessageDaoBase
import app.dao.ResultDao

import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract val messageDao: MessageDaoBase
    abstract val resultFieldDao: ResultDao
}
