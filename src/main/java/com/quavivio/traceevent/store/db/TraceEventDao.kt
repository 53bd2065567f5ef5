/*
 * Room access to the trace_event table; queries and deletes take matching rows in ascending id
 * order, capped at PAGE_SIZE.
 */
package com.quavivio.traceevent.store.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TraceEventDao {

    @Query("select count(*) from trace_event where event_id = :eventId and create_time <= :maxTime order by id asc limit $PAGE_SIZE")
    fun count(eventId: String, maxTime: Long): Long

    @Query("select * from trace_event where event_id = :eventId order by id asc limit $PAGE_SIZE")
    fun query(eventId: String): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(pageViewItem: TraceEventItem): Long

    /**
     * The subquery picks the oldest PAGE_SIZE matches, so 50 matching rows are removed over three
     * calls: 20, 20, then 10.
     */
    @Query("delete from trace_event where id in (select id from trace_event where event_id = :eventId and create_time <= :maxTime order by id asc limit $PAGE_SIZE)")
    fun delete(eventId: String, maxTime: Long): Int
}
