package com.allatix.scanner.data

import app.dao.MessageDaoBase
import app.dao.ResultDao

import i.w.h_2

/**
 * Abstract, so a concrete subclass must supply both DAO getters.
 */
abstract class AppDatabase : h_2() {
    abstract val articleDao: MessageDaoBase
    abstract val messageDao: ResultDao
}
