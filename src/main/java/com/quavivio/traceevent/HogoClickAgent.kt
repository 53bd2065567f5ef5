/*
 * Runs event saves and page-visit count checks on one shared scheduled thread, so storage work
 * stays off the caller's thread. Saves run one at a time on that thread. The delayed check polls
 * storage for page-visit records.
 */
package com.quavivio.traceevent

import com.quavivio.traceevent.net.NetRepository
import com.quavivio.traceevent.store.StorageCenterFactory
import com.quavivio.traceevent.utils.LogUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object HogoClickAgent {

    private const val DELAY_UPLOAD_TIME_S = 10L

    /**
     * Pool of one thread, so saves and delayed checks never run at the same time.
     */
    private val executor: ScheduledExecutorService by lazy { Executors.newScheduledThreadPool(1) }

    private val netRepository: NetRepository by lazy { NetRepository() }


    //保存事件到数据库
    fun onEventObject(eventID: String, param: Map<String, Any>) {
        executor.execute {
            StorageCenterFactory.instance.onSave(eventID, param)
        }
    }

    //开始上方数据
    fun beginUploadPVData() {
    }

    /**
     * 延迟检查页面访问数据条数，没有数据时继续延迟检查
     */
    internal fun delayUpload() {
        // Runs 10 seconds later and re-arms itself while the count is zero or negative, so polling
        // continues until a page-visit count above zero is seen.
        executor.schedule({
            var count = StorageCenterFactory.instance.getCount(EventID.page_visit, System.currentTimeMillis())
            LogUtils.d("MobclickAgent->delayUpload->count=$count")
            if (count <= 0) {
                delayUpload()
            } else {
                LogUtils.d("MobclickAgent->delayUpload->开始请求网络上传数据")
            }
        }, DELAY_UPLOAD_TIME_S, TimeUnit.SECONDS)
    }
}
