/*
 * Wraps the order and task endpoints of NewApiService and delivers each result into a
 * MutableLiveData supplied by the caller. Every method builds the same RxJava chain: the service
 * call, RxUtil's scheduler transformer, HttpResponseFunc as the error fallback, sometimes
 * ServerResponseFunc to pull out the payload, and then a CommonSubscriber that posts the response
 * on success and null on error. Each subscription is passed to the inherited addSubscribe. Several
 * methods keep their last subscription in a private field and dispose it before making the next
 * request of that kind, so a stale response cannot overwrite a newer one. Accepting an order or a
 * receipt also broadcasts an EventBus event when the server reports success.
 */
package com.elvitra.executive.modules2.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.api.NewApiService
import com.elvitra.executive.data.bean.GetUndoCountVo
import com.elvitra.executive.data.bean.OrderCountBean
import com.elvitra.executive.data.bean.OrderReceivingCountVo
import com.elvitra.executive.data.bean.OrderReceivingList
import com.elvitra.executive.data.bean.WorkOrderReportDetails
import com.elvitra.executive.data.param.OrderHistoryListParam
import com.elvitra.executive.data.param.OrderInspectionLogParam
import com.elvitra.executive.data.param.OrderInspectionPhotoParam
import com.elvitra.executive.data.param.OrderReceivingListParam
import com.elvitra.executive.data.param.OrderTypeAndPrimaryKeyParam
import com.elvitra.executive.data.param.ReportDetailsParam
import com.elvitra.executive.event.OrderReceiptEvent
import com.elvitra.executive.event.OrderReceivingEvent
import com.elvitra.executive.http.HttpResponseFunc
import org.greenrobot.eventbus.EventBus

/**
 * Methods return nothing, so callers observe the LiveData they pass in. They must treat a posted
 * null as a failed request, because every onError posts null after CommonSubscriber's own onError
 * has run.
 */
class NewTaskRepository : BaseRepository() {

    companion object {

        /**
         * Shared instance created on first access. Kotlin's lazy uses synchronized initialisation
         * by default, so concurrent first callers get the same object.
         */
        val instance: NewTaskRepository by lazy { NewTaskRepository() }
    }

    /**
     * The service is built once, on first use, through the base class's createNewOrder, so
     * constructing the repository does not create it.
     */
    private val mService: NewApiService by lazy { createNewOrder(NewApiService::class.java) }

    ///切换项目
    private var switchProjectSubscribeWith: CommonSubscriber<*>? = null

    /**
     * Asks the server to switch the project and posts the whole BaseResponse, so the caller reads
     * the success flag itself. Calling again while an earlier switch has not answered disposes
     * that subscriber first. For example, two quick calls where the first is still pending put
     * only the second response into resultLiveData.
     */
    fun switchProject(resultLiveData: MutableLiveData<BaseResponse<Boolean>>) {
        if (switchProjectSubscribeWith != null) {
            switchProjectSubscribeWith!!.dispose()
        }
        // onErrorResumeNext sits after the scheduler transformer and before subscribeWith, so
        // failures from the call are handed to HttpResponseFunc before the subscriber sees
        // anything.
        val chain = mService.switchProject()
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Boolean>>() {
                override fun onSuccess(response: BaseResponse<Boolean>) {
                    resultLiveData.postValue(response)
                }

                // super.onError runs first so CommonSubscriber's shared error handling still
                // happens. The null posted afterwards is the only failure signal the observer gets
                // from this method.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        // Remembered so the next call can dispose it, and also registered with the base repository
        // through addSubscribe.
        switchProjectSubscribeWith = chain
        addSubscribe(chain)
    }

    private var reportDetailsSubscribeWith: CommonSubscriber<*>? = null

    /**
     * Loads report details for the given parameters. It follows the same cancel-previous rule as
     * switchProject, tracked through reportDetailsSubscribeWith, and posts the whole BaseResponse.
     */
    fun reportDetails(
        param: ReportDetailsParam,
        resultLiveData: MutableLiveData<BaseResponse<WorkOrderReportDetails>>
    ) {
        if (reportDetailsSubscribeWith != null) {
            reportDetailsSubscribeWith!!.dispose()
        }
        val chain = mService.reportDetails(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<WorkOrderReportDetails>>() {
                    override fun onSuccess(response: BaseResponse<WorkOrderReportDetails>) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        reportDetailsSubscribeWith = chain
        addSubscribe(chain)
    }

    /**
     * Tracks the in-flight pending-acceptance list request. The processing, completed and history
     * lists each have their own field, so requests for different lists never cancel one another.
     */
    private var orderReceivingListSubscribeWith: CommonSubscriber<*>? = null

    /**
     * 待接单列表
     */
    fun orderReceivingList(
        param: OrderReceivingListParam,
        resultLiveData: MutableLiveData<OrderReceivingList>
    ) {
        if (orderReceivingListSubscribeWith != null) {
            orderReceivingListSubscribeWith!!.dispose()
        }
        // The map through ServerResponseFunc turns the service response into the
        // OrderReceivingList payload. The subscriber and the LiveData therefore carry the list
        // itself rather than a BaseResponse wrapper.
        val chain = mService.orderReceivingList(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .map(ServerResponseFunc())
            .subscribeWith(object : CommonSubscriber<OrderReceivingList>() {
                override fun onSuccess(response: OrderReceivingList) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        orderReceivingListSubscribeWith = chain
        addSubscribe(chain)
    }

    private var orderProcessingListSubscribeWith: CommonSubscriber<*>? = null

    /**
     * 执行中列表
     */
    fun orderProcessingList(
        param: OrderReceivingListParam,
        resultLiveData: MutableLiveData<OrderReceivingList>
    ) {
        if (orderProcessingListSubscribeWith != null) {
            orderProcessingListSubscribeWith!!.dispose()
        }
        // Same pipeline as orderReceivingList, but against the in-progress endpoint. Both post
        // OrderReceivingList, so the same observer code can handle either result.
        val chain = mService.orderProcessingList(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .map(ServerResponseFunc())
            .subscribeWith(object : CommonSubscriber<OrderReceivingList>() {
                override fun onSuccess(response: OrderReceivingList) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        orderProcessingListSubscribeWith = chain
        addSubscribe(chain)
    }

    private var orderCompletedListSubscribeWith: CommonSubscriber<*>? = null

    /**
     * 订单-已完成列表
     */
    fun orderCompletedList(
        param: OrderReceivingListParam,
        resultLiveData: MutableLiveData<OrderReceivingList>
    ) {
        // Disposes only the previous completed-list request. A pending-acceptance or in-progress
        // request that is still running is left alone.
        if (orderCompletedListSubscribeWith != null) {
            orderCompletedListSubscribeWith!!.dispose()
        }
        val chain = mService.orderCompletedList(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .map(ServerResponseFunc())
            .subscribeWith(object : CommonSubscriber<OrderReceivingList>() {
                override fun onSuccess(response: OrderReceivingList) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        orderCompletedListSubscribeWith = chain
        addSubscribe(chain)
    }

    /**
     * 订单-获取订单数量
     */
    fun orderCount(resultLiveData: MutableLiveData<OrderCountBean>) {
        // The count endpoint is called with an empty LinkedHashMap as its argument. No
        // subscription field is kept here, so repeated calls run side by side, and the LiveData
        // ends up holding whichever response is posted last.
        val chain = mService.orderCount(linkedMapOf())
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map(ServerResponseFunc())
                .subscribeWith(object: CommonSubscriber<OrderCountBean>() {
                    override fun onSuccess(response: OrderCountBean) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(chain)
    }

    /**
     * 订单-接单
     */
    fun orderReceiving(
        param: OrderTypeAndPrimaryKeyParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Each accept request runs on its own; a second call does not dispose the first, and both
        // responses reach resultLiveData.
        val chain = mService.orderReceiving(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    // The event is posted only when isSuccess is true, and before the LiveData
                    // update. A failed accept still delivers the response to the caller, but
                    // EventBus subscribers are not told.
                    if(response.isSuccess){
                        EventBus.getDefault().post(OrderReceivingEvent())
                    }
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        addSubscribe(chain)
    }

    /**
     * 订单-开始验收
     */
    fun startInspection(
            param: OrderTypeAndPrimaryKeyParam,
            resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Starts inspection for the order identified by the type and primary key in param. The raw
        // BaseResponse is posted, with no event and no cancellation of earlier calls.
        val chain = mService.startInspection(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(chain)
    }

    /**
     * 订单-结束验收
     */
    fun endInspection(
            param: OrderTypeAndPrimaryKeyParam,
            resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Counterpart of startInspection for ending the inspection, with the same delivery: the
        // whole BaseResponse on success, null on error.
        val chain = mService.endInspection(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(chain)
    }

    /**
     * 订单-接收
     */
    fun orderReceipt(
        param: OrderTypeAndPrimaryKeyParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Works like orderReceiving, but a successful response broadcasts OrderReceiptEvent
        // instead.
        val chain = mService.orderReceipt(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    // As in orderReceiving, an unsuccessful response sends no event and only
                    // updates the LiveData.
                    if(response.isSuccess){
                        EventBus.getDefault().post(OrderReceiptEvent())
                    }
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        addSubscribe(chain)
    }

    /**
     * 订单-提交验收项照片
     */
    fun orderInspectionPhoto(
        param: OrderInspectionPhotoParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Submits inspection photo data from OrderInspectionPhotoParam. Nothing here checks the
        // response's success flag, so the observer has to check the posted BaseResponse itself.
        val chain = mService.orderInspectionPhoto(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {

                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        addSubscribe(chain)
    }

    /**
     * 订单-提交验收项数选择
     */
    fun orderInspectionLog(
            param: OrderInspectionLogParam,
            resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Submits the chosen inspection values from OrderInspectionLogParam and delivers the
        // result the same way as orderInspectionPhoto.
        val chain = mService.orderInspectionLog(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(response: BaseResponse<Any>) {

                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        addSubscribe(chain)
    }

    /**
     * 订单-获取订单数量
     */
    fun orderReceivingCount(
        resultLiveData: MutableLiveData<BaseResponse<OrderReceivingCountVo>>
    ) {
        // Takes no parameters and, unlike orderCount, does not unwrap the response, so observers
        // receive the BaseResponse around OrderReceivingCountVo.
        val chain = mService.orderReceivingCount()
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<OrderReceivingCountVo>>() {
                override fun onSuccess(response: BaseResponse<OrderReceivingCountVo>) {

                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        addSubscribe(chain)
    }

    /**
     * Tracks the history list request. The next orderHistoryList call disposes it and also passes
     * it to removeSubscribe before the new chain is added.
     */
    private var orderHistoryListSubscribeWith: CommonSubscriber<*>? = null

    /**
     * 历史订单列表
     */
    fun orderHistoryList(
        param: OrderHistoryListParam,
        resultLiveData: MutableLiveData<OrderReceivingList>
    ) {
        if (orderHistoryListSubscribeWith != null) {
            orderHistoryListSubscribeWith!!.dispose()
        }
        // The previous subscriber is passed to removeSubscribe whether or not it was null, as it
        // is on the first call.
        removeSubscribe(orderHistoryListSubscribeWith)
        val chain = mService.orderHistoryList(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .map(ServerResponseFunc())
            .subscribeWith(object : CommonSubscriber<OrderReceivingList>() {
                override fun onSuccess(response: OrderReceivingList?) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        orderHistoryListSubscribeWith = chain
        addSubscribe(chain)
    }


    private var getUndoCountSubscribeWith: CommonSubscriber<*>? = null

    /**
     * Fetches the undo count, with cancel-previous tracking through getUndoCountSubscribeWith and
     * removeSubscribe, in the same way as orderHistoryList.
     */
    fun getUndoCount(
        resultLiveData: MutableLiveData<GetUndoCountVo>
    ) {
        if (getUndoCountSubscribeWith != null) {
            getUndoCountSubscribeWith!!.dispose()
        }
        removeSubscribe(getUndoCountSubscribeWith)
        // There is no ServerResponseFunc step, so whatever getUndoCount emits goes to the
        // subscriber and the LiveData as GetUndoCountVo directly.
        val chain = mService.getUndoCount()
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<GetUndoCountVo>() {
                override fun onSuccess(response: GetUndoCountVo?) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        // Stored only after subscribeWith returns, so the next call disposes and removes exactly
        // this chain.
        getUndoCountSubscribeWith = chain
        addSubscribe(chain)
    }
}
