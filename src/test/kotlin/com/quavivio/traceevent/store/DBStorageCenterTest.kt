/*
 * Checks the trace event store's save, count and delete rules from one worker thread. It saves 25
 * page-visit rows and one click row, then takes a cut-off time, then saves one late page-visit
 * row. Deleting page visits up to the cut-off is repeated: 20 rows go, then 5, then 0, which
 * leaves the late row and the click.
 */
package com.quavivio.traceevent.store

import org.robolectric.RuntimeEnvironment
import com.quavivio.traceevent.EventID
import com.quavivio.traceevent.HogoTraceEventServiceInitializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DBStorageCenterTest {

    // Room refuses the main thread; the app reaches the store from its upload executor.
    private val worker = Executors.newSingleThreadExecutor()
    private fun <T> onWorker(block: () -> T): T = worker.submit(block).get(10, TimeUnit.SECONDS)

    @Test
    fun keepsEventsAndClearsThemOldestFirstUpToTheGivenTime() {
        HogoTraceEventServiceInitializer.application = RuntimeEnvironment.getApplication()
        val pv = EventID.page_visit
        onWorker { repeat(25) { DBStorageCenter.onSave(pv, mapOf("page" to "p$it")) } }
        onWorker { DBStorageCenter.onSave("click", mapOf("id" to "btn")) }
        // The sleeps keep a few milliseconds on each side of later, so the 25 early rows fall
        // before it and the late row after it.
        Thread.sleep(5)
        val later = System.currentTimeMillis() + 1
        Thread.sleep(5)
        onWorker { DBStorageCenter.onSave(pv, mapOf("page" to "late")) }

        // 26 = 25 early rows + 1 late row; the click row is under another event name and is not
        // counted.
        assertEquals(26L, onWorker { DBStorageCenter.getCount(pv, null) })
        // One delete removes at most one page (20) of this event, never other events or newer rows.
        assertEquals(20, onWorker { DBStorageCenter.delete(pv, later) })
        // 25 − 20 = 5 early rows remain, so the second call removes 5 and the third finds none.
        assertEquals(5, onWorker { DBStorageCenter.delete(pv, later) })
        assertEquals(0, onWorker { DBStorageCenter.delete(pv, later) })
        assertEquals(1L, onWorker { DBStorageCenter.getCount(pv, null) })
        assertEquals(1L, onWorker { DBStorageCenter.getCount("click", null) })
    }
}
