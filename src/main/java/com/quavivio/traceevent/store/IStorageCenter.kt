/*
 * Common contract for saving, counting and deleting trace events by event id.
 */
package com.quavivio.traceevent.store

interface IStorageCenter {
    fun onSave(eventID: String, param: Map<String, Any>)
    fun getCount(eventID: String, maxTime: Long?): Long
    fun delete(eventID: String, maxTime: Long?): Int
}
