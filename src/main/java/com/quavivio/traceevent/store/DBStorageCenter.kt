/*
 * Keeps trace events in a local Room table and counts or deletes them by event id up to a cutoff
 * time. The DAO is opened lazily on first use from the initializer's application. One shared lock
 * serializes inserts, counts and deletes made through this object. Failures are logged and
 * swallowed: saving does nothing, while counting and deleting return 0.
 */
package com.quavivio.traceevent.store

import com.quavivio.traceevent.HogoTraceEventServiceInitializer
import com.quavivio.traceevent.store.db.TraceEventDao
import com.quavivio.traceevent.store.db.TraceEventDatabase
import com.quavivio.traceevent.store.db.TraceEventItem
import com.quavivio.traceevent.utils.GsonUtils
import com.quavivio.traceevent.utils.LogUtils

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

object DBStorageCenter : IStorageCenter {
    private val pageViewDao: TraceEventDao by lazy {
        TraceEventDatabase.getDB(HogoTraceEventServiceInitializer.application).pageViewDao()
    }

    /**
     * One lock guards all three operations, so a slow insert delays counts and deletes.
     */
    var lock: Lock = ReentrantLock()

    override fun onSave(eventID: String, param: Map<String, Any>) {
        lock.lock()
        try {
            pageViewDao.insert(TraceEventItem().apply {
                event_id = eventID
                this.param = GsonUtils.toJson(param)
                create_time = System.currentTimeMillis()
            })
        } catch (e: Exception) {
            LogUtils.e("DBStorageCenter->onSave->" + e.message)
        } finally {
            lock.unlock()
        }
    }

    /**
     * A null, zero or negative maxTime means now, so null counts matching rows created up to this
     * call.
     */
    override fun getCount(eventID: String, maxTime: Long?): Long {
        lock.lock()
        try {
            val time =
                if (maxTime == null || maxTime <= 0) {
                    System.currentTimeMillis()
                } else {
                    maxTime
                }
            return pageViewDao.count(eventID, time)
        } catch (e: Exception) {
            LogUtils.e("DBStorageCenter->getCount->" + e.message)
            return 0
        } finally {
            lock.unlock()
        }
    }

    /**
     * Removes at most PAGE_SIZE of the oldest matching rows per call, with the same cutoff rule as
     * getCount.
     */
    override fun delete(eventID: String, maxTime: Long?): Int {
        lock.lock()
        try {
            val time =
                if (maxTime == null || maxTime <= 0) {
                    System.currentTimeMillis()
                } else {
                    maxTime
                }
            return pageViewDao.delete(eventID, time)
        } catch (e: Exception) {
            LogUtils.e("DBStorageCenter->delete->" + e.message)
            return 0
        } finally {
            lock.unlock()
        }
    }
}
