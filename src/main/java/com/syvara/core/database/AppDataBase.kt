package com.syvara.core.database

import androidx.room.RoomDatabase
import com.syvara.core.database.request.HttpRequestDao
import com.syvara.core.database.response.HttpResponseDao

/**
 * <p>
 * Room Database
 * </p>
 */
abstract class AppDataBase : RoomDatabase() {
    /**
     * Room supplies the implementations of these DAO getters when it builds the database.
     */
    abstract fun httpRequestDao(): HttpRequestDao

    abstract fun httpDataDao(): HttpResponseDao
}
