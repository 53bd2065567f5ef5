/*
 * Room database holding only the trace-event table, stored in trace_event.db at schema version 1.
 */
package com.quavivio.traceevent.store.db

import android.app.Application

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(version = 1, entities = [TraceEventItem::class], exportSchema = false)
abstract class TraceEventDatabase : RoomDatabase() {
    abstract fun pageViewDao(): TraceEventDao

    companion object {
        /**
         * Builds a new instance per call; DBStorageCenter keeps one through its lazy DAO.
         */
        fun getDB(application: Application): TraceEventDatabase {
            return Room.databaseBuilder(application, TraceEventDatabase::class.java, "trace_event.db")
                .build()
        }
    }
}
