/*
 * Defines the PushMessage table and the column names that the DAO queries reuse, so schema and SQL
 * stay in step.
 */
package com.elvitra.executive.modules.me.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

const val TabName = "PushMessage"

const val column_info_push_time = "push_time"

const val column_info_user_key = "user_key"

/**
 * Only mid is in the primary constructor, so equals and hashCode compare mid alone. A mid of 0
 * lets Room assign the id on insert.
 */
@Entity(tableName = TabName)
data class PushMessage(@PrimaryKey(autoGenerate = true) var mid: Int = 0) {

    @ColumnInfo(name = "is_read")
    var isRead = false
    @ColumnInfo(name = "user_title")
    var title: String? = null
    @ColumnInfo(name = "user_content")
    var content: String? = null

    @ColumnInfo(name = column_info_push_time)
    var pushTime: Long? = null

    @ColumnInfo(name = column_info_user_key)
    var userKey: String = ""

    /**
     * Leaves userKey at its default, so set it before inserting, or the DAO's per-user queries
     * miss the row.
     */
    constructor(title: String?, content: String?, pushTime: Long?) : this() {
        this.title = title
        this.content = content
        this.pushTime = pushTime
    }
}
