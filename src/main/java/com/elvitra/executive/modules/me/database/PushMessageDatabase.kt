/*
 * Declares the Room database holding PushMessage rows and exposes one shared instance.
 */
package com.elvitra.executive.modules.me.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.me.dao.PushMessageDao
import com.elvitra.executive.modules.me.entity.PushMessage

@Database(entities = [PushMessage::class], version = 1)
abstract class PushMessageDatabase : RoomDatabase() {
    abstract fun pushMessageDao(): PushMessageDao

    companion object {
        /**
         * This is built when the companion is first used, so MyApplication.context must be ready
         * by then. DAO calls are blocking, so run them off the main thread.
         */
        val db =
            Room.databaseBuilder(MyApplication.context, PushMessageDatabase::class.java, "push-message").build()
    }
}
