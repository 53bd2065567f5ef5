/*
 * Runs the task-pool network calls of TaskPoolsApiService and hands each result to a LiveData that
 * the caller supplies. Each public method builds one request and applies
 * RxUtil.rxSchedulerHelper() and onErrorResumeNext(HttpResponseFunc()). It then subscribes a
 * CommonSubscriber that posts the response on success and null on error, and registers that
 * subscriber with addSubscribe from BaseRepository. An observer therefore reads null as "no usable
 * response". submitMatter also keeps its last subscriber in a field so that a new submission can
 * dispose the previous one first.
 */
package com.elvitra.executive.modules.taskpools.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.modules.matter.model.request.MatterParam
import com.elvitra.executive.modules.taskpools.api.TaskPoolsApiService
import com.elvitra.executive.modules.taskpools.model.request.MultipleSendParam
import com.elvitra.executive.modules.taskpools.model.request.OrderDetailParam
import com.elvitra.executive.modules.taskpools.model.response.Bindle
import com.elvitra.executive.modules.taskpools.model.response.HaveSendVO
import com.elvitra.executive.modules.taskpools.model.response.NoSendVo
import com.elvitra.executive.modules.taskpools.model.response.OrderDetailVO

/**
 * Holds no per-request state apart from the submitMatter subscriber field, so each call's only
 * output is the LiveData passed in.
 */
class TaskPoolsRepository : BaseRepository() {
    /**
     * Built by BaseRepository.create on first use and then reused for every request made by this
     * repository.
     */
    private val mService by lazy { create(TaskPoolsApiService::class.java) }
    /**
     * The map is passed unchanged to the service; the result is a list of NoSendVo wrapped in
     * BaseResponse.
     */
    fun getNoSendList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<List<NoSendVo>>>
    ) {
        // subscribeWith returns the subscriber itself, which is handed to addSubscribe so the base
        // repository can track the running request.
        addSubscribe(
            mService.getNoSendList(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<NoSendVo>>>(object : NetworkInterfaceCallback {
                    // Posting null here gives observers the same signal for "no network" as for a
                    // failed request.
                    override fun noNetworkConnected() {
                        resultLiveData.postValue(null)
                    }
                }) {
                    // super.onError runs first so CommonSubscriber's own error handling happens
                    // before observers are told with null.
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    // postValue is used because the callback may arrive off the main thread; if
                    // several values are posted before the main thread runs, observers see only
                    // the last one.
                    override fun onSuccess(t: BaseResponse<List<NoSendVo>>) {
                        resultLiveData.postValue(t)
                    }

                })
        )
    }

    /**
     * Same flow as getNoSendList, but the payload is a single HaveSendVO rather than a list.
     */
    fun getHaveSendList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<HaveSendVO>>
    ) {
        addSubscribe(
            mService.getHaveSendList(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<HaveSendVO>>(object : NetworkInterfaceCallback {
                    override fun noNetworkConnected() {
                        resultLiveData.postValue(null)
                    }
                }) {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }


                    override fun onSuccess(t: BaseResponse<HaveSendVO>) {
                        resultLiveData.postValue(t)
                    }

                })
        )
    }

    /**
     * 查询人员
     */
    fun getPersonnelList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<List<Bindle>>>
    ) {
        // Also registers a NetworkInterfaceCallback, so a missing connection posts null like the
        // two list calls above.
        addSubscribe(
            mService.getPersonnelList(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<Bindle>>>(
                    object : NetworkInterfaceCallback {
                        override fun noNetworkConnected() {
                            resultLiveData.postValue(null)
                        }
                    }) {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(t: BaseResponse<List<Bindle>>) {
                        resultLiveData.postValue(t)
                    }
                })
        )
    }


    /**
     * The subscriber is built with no NetworkInterfaceCallback, so this code posts null only from
     * onError and posts nothing itself in the no-network case.
     */
    fun getCallList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<List<Bindle>>>
    ) {
        addSubscribe(
            mService.callList(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<Bindle>>>(

                ) {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(t: BaseResponse<List<Bindle>>) {
                        resultLiveData.postValue(t)
                    }
                })
        )
    }

    /**
     * Fetches one OrderDetailVO for the keys in map; failures reach the observer as null.
     */
    fun getOrderDetailData(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<OrderDetailVO>>
    ) {
        addSubscribe(
            mService.getOrderDetailData(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<OrderDetailVO>>(

                ) {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(t: BaseResponse<OrderDetailVO>) {
                        resultLiveData.postValue(t)
                    }
                })
        )
    }

    /**
     * Sends an OrderDetailParam object rather than a map; the response body is typed as Any, so
     * callers can only inspect the BaseResponse wrapper.
     */
    fun postOrderDetailComplete(
        param: OrderDetailParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        addSubscribe(
            mService.postOrderDetailComplete(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(

                ) {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(t: BaseResponse<Any>) {
                        resultLiveData.postValue(t)
                    }
                })
        )
    }

    /**
     * Dispatch request built from a plain map; like the other Any-typed calls, success posts the
     * whole BaseResponse and failure posts null.
     */
    fun dispatchOrder(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        addSubscribe(
            mService.dispatchOrder(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(

                ) {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(t: BaseResponse<Any>) {
                        resultLiveData.postValue(t)
                    }
                })
        )
    }

    /**
     * Batch variant of sending, taking a MultipleSendParam; it uses the same success and error
     * handling as dispatchOrder.
     */
    fun postMultipleSend(
        param: MultipleSendParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        addSubscribe(
            mService.postMultipleSend(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(

                ) {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(t: BaseResponse<Any>) {
                        resultLiveData.postValue(t)
                    }
                })
        )
    }





    /**
     * Remembers the subscriber of the most recent submitMatter call; it stays null until the first
     * submission and is never reset to null afterwards.
     */
    private var postUserTokenSubscribeWith: CommonSubscriber<BaseResponse<String>>? =
        null

    /**
     * 提交事项，先取消上一次未完成的提交
     */
    fun submitMatter(matterOaram: MatterParam,resultLiveData: MutableLiveData<BaseResponse<String>>) {
        // Disposing the earlier subscriber stops its callbacks, so an older submission cannot post
        // its result after a newer one has started.
        if (postUserTokenSubscribeWith != null) {
            postUserTokenSubscribeWith!!.dispose()
        }
        // The field is assigned before addSubscribe so the next call can find and dispose this
        // subscriber.
        postUserTokenSubscribeWith = mService
            .submitMatter(matterOaram)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<String>>(object : NetworkInterfaceCallback{
                // Unlike postAccept, postArrive and postRefuse, this call reports a missing
                // connection by posting null.
                override fun noNetworkConnected() {
                    resultLiveData.postValue(null)
                }

            }) {

                // The String payload is posted as it arrives inside BaseResponse.
                override fun onSuccess(response: BaseResponse<String>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })

        // The !! relies on the assignment just above; each call registers a new subscriber with
        // the base repository, including ones later disposed here.
        addSubscribe(postUserTokenSubscribeWith!!)
    }


    /**
     * Both keys go to submitAccept in this order; there is no no-network callback, so only onError
     * posts null.
     */
    fun postAccept(taskInfoKey:String,projectTagKey:String,resultLiveData:MutableLiveData<BaseResponse<String>>){
        addSubscribe(
            mService.submitAccept(taskInfoKey,projectTagKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<String>>(

                ) {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(t: BaseResponse<String>) {
                        resultLiveData.postValue(t)
                    }
                })
        )
    }

    /**
     * Takes a single taskInfoKey and follows the same success and error posting as postAccept.
     */
    fun postArrive(taskInfoKey:String,resultLiveData:MutableLiveData<BaseResponse<String>>){
        addSubscribe(
            mService.submitArrive(taskInfoKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<String>>(

                ) {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(t: BaseResponse<String>) {
                        resultLiveData.postValue(t)
                    }
                })
        )
    }

    /**
     * The map is typed Map<String, String>, unlike the Map<String, Any> used by the query methods,
     * and is passed through unchanged.
     */
    fun postRefuse(map:Map<String,String>,resultLiveData:MutableLiveData<BaseResponse<String>>){
        addSubscribe(
            mService.submitRefuse(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<String>>(

                ) {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(t: BaseResponse<String>) {
                        resultLiveData.postValue(t)
                    }
                })
        )
    }

    /**
     * Kotlin's default lazy is synchronized, so one shared repository is created on first access;
     * all its callers share the submitMatter field and the tracked subscriptions.
     */
    companion object {
        /**
         * 获取Instance实例
         */
        val instance: TaskPoolsRepository by lazy { TaskPoolsRepository() }
    }
}
