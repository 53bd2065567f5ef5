/*
 * Declares the Room database with two tables, request parameters and cached response data, at
 * schema version 1 without exporting the schema, and exposes one DAO for each table.
 */
package com.syvara.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.syvara.core.database.request.HttpRequestDao
import com.syvara.core.database.request.HttpRequestParams
import com.syvara.core.database.response.HttpResponseDao
import com.syvara.core.database.response.HttpResponseData

/**
 * <p>
 * Room Database
 * </p>
 */
@Database(entities = [HttpRequestParams::class, HttpResponseData::class], version = 1, exportSchema = false)
abstract class AppDataBase : RoomDatabase() {
    abstract fun httpRequestDao(): HttpRequestDao

    abstract fun httpDataDao(): HttpResponseDao
}
