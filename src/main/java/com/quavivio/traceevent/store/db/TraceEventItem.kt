package com.quavivio.traceevent.store.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored event: param holds the JSON map, create_time epoch milliseconds.
 */
@Entity(tableName = TABLE_NAME)
class TraceEventItem(@PrimaryKey(autoGenerate = true) var id: Int = 0) {
    @ColumnInfo(name = COLUMN_NAME_EVENT_ID)
    var event_id: String = ""
    @ColumnInfo(name = COLUMN_NAME_PARAM)
    var param: String = ""
    @ColumnInfo(name = COLUMN_NAME_CREATE_TIME)
    var create_time: Long = 0
}
