/*
 * Exercises RoomClient's key-value cache of server replies. It writes a JSON reply under a key,
 * reads it back parsed into a class through a LiveData, writes a newer reply under the same key,
 * and lists all rows. Writes run on AppExecutors' disk executor and reads post to a LiveData. So
 * cache drains the disk queue, and waitFor idles the main looper and polls the value for up to 10
 * s.
 */
package com.syvara.core.database

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.syvara.core.database.response.HttpResponseData
import com.syvara.core.utils.AppExecutors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RoomClientTest {

    /**
     * Page gives getDataByKey a class to parse into, with a no-argument constructor and a mutable
     * total matching the JSON field.
     */
    class Page { var total: Int = 0 }

    private fun cache(key: String, json: String) {
        RoomClient.getInstance().updateData(HttpResponseData().apply { dataKey = key; dataValue = json })
        // The write hops through three disk tasks (update -> lookup -> insert/update): let them run.
        repeat(3) {
            // Each empty task is posted to diskIO and awaited, which lets the write task queued
            // before it run. The await result is not checked, so a write that overruns 5 s shows
            // up as a wrong value in the asserts.
            val done = CountDownLatch(1)
            AppExecutors.getInstance().diskIO().execute { done.countDown() }
            done.await(5, TimeUnit.SECONDS)
        }
    }

    private fun <T> waitFor(live: MutableLiveData<T>, ok: (T?) -> Boolean): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ok(live.value)) return live.value
            Thread.sleep(20)
        }
        // On timeout the last value is returned, so the caller's assertEquals shows what was
        // there.
        return live.value
    }

    @Test
    fun offlineCacheKeepsTheLatestResponseForAKey() {
        // LibraryConfig hands out the application that the app registers with Utils at start-up.
        Utils.init(RuntimeEnvironment.getApplication())
        cache("task_list", """{"total":1}""")
        val first = MutableLiveData<Page>()
        RoomClient.getInstance().getDataByKey("task_list", Page::class.java, first)
        assertEquals(1, waitFor(first) { it != null }?.total)

        // A newer response under the same key replaces the cached one.
        cache("task_list", """{"total":2}""")
        val second = MutableLiveData<Page>()
        RoomClient.getInstance().getDataByKey("task_list", Page::class.java, second)
        assertEquals(2, waitFor(second) { it != null }?.total)

        val all = MutableLiveData<List<HttpResponseData>>()
        RoomClient.getInstance().allData(object : RoomClient.RoomDataCallBack {
            override fun findData(list: List<HttpResponseData>) = all.postValue(list)
        })
        // One row in all: the second write under task_list replaced the first instead of adding a
        // row.
        assertEquals(1, waitFor(all) { it != null }?.size)
    }
}
