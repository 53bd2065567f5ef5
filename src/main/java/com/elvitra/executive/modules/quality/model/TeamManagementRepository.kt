/*
 * Wraps the team-management network calls (worker index and list, adding, removing or handing over
 * workers, consultation areas, work types) and turns each reply into a LiveData value for the
 * screen that passes the LiveData in. Each method builds request parameters, runs the service call
 * through the shared scheduler helper and HttpResponseFunc, then posts the response on success or
 * null on error. Most calls keep their subscriber in a field so a new call first disposes the
 * previous one of the same kind. Adding and removing workers also broadcast a
 * RefreshWorkerListEvent over RxBus so other screens can update their lists.
 */
package com.elvitra.executive.modules.quality.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.ICallback
import com.elvitra.executive.data.bean.quality.AccessWorkerVO
import com.elvitra.executive.data.bean.quality.AreaConsulListVO
import com.elvitra.executive.data.bean.quality.DeleteWorkerParam
import com.elvitra.executive.data.bean.quality.WorkType
import com.elvitra.executive.data.bean.quality.WorkerListVO
import com.elvitra.executive.data.bean.quality.WorkerManager
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.modules.quality.event.RefreshWorkerListEvent
import com.elvitra.executive.modules.quality.service.TeamManagementService
import com.elvitra.executive.modules.task.model.request.AreaConsulParam

/**
 * dialogLiveData is optional; where present it gets true when addWorker, deleteWorker,
 * areaConsulList or areaConsul starts and false when that call ends, while the other methods leave
 * it alone.
 */
class TeamManagementRepository(  private var dialogLiveData: MutableLiveData<Boolean>? = null) : BaseRepository() {

    private val service = create(TeamManagementService::class.java)
    /**
     * One slot per request kind; each holds the latest subscriber so the next call of that kind
     * can dispose it, and a stale earlier reply cannot post over a newer one.
     */
    private var accessWorkerIndexScribeWith: CommonSubscriber<*>? = null
    private var accessWorkerListSubscribe: CommonSubscriber<*>? = null
    private var addWorkerScribeWith: CommonSubscriber<*>? = null
    private var deleteWorkerScribeWith: CommonSubscriber<*>? = null
    private var areaConsulListSubscribe: CommonSubscriber<*>? = null
    private var areaConsulSubscribe: CommonSubscriber<*>? = null

    fun accessWorkerIndex(aboutCondition: String?, postkey: String, liveData: MutableLiveData<BaseResponse<WorkerManager>>) {
        accessWorkerIndexScribeWith?.dispose()
        // The search key is always sent, with a null condition sent as an empty string.
        accessWorkerIndexScribeWith = service.accessWorkerIndex(
            mapOf(
                "search" to (aboutCondition ?: ""),
                "postkey" to postkey
            )
        ).compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<WorkerManager>>() {
                override fun onSuccess(response: BaseResponse<WorkerManager>) {
                    liveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Observers must treat null as a failed request, since errors post null rather
                    // than an error object.
                    liveData.postValue(null)
                }

            })
        addSubscribe(accessWorkerIndexScribeWith)
    }

    fun accessWorkerList(teamType: String, aboutCondition: String?, workerKey: String?, liveData: MutableLiveData<BaseResponse<WorkerListVO>>) {
        accessWorkerListSubscribe?.dispose()
        // A null workerKey is sent as an empty string, and aboutCondition is only added when it
        // has text. For example, teamType "A", aboutCondition "" and workerKey null give the map
        // teamType=A, workerKey="".
        val map = mutableMapOf("teamType" to teamType, "workerKey" to (workerKey ?: ""))
        if (!aboutCondition.isNullOrEmpty()) {
            map["aboutCondition"] = aboutCondition
        }
        accessWorkerListSubscribe = service.accessWorkerList(map)
            .compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<WorkerListVO>>() {
                override fun onSuccess(response: BaseResponse<WorkerListVO>) {
                    liveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    liveData.postValue(null)
                }

            })
        addSubscribe(accessWorkerListSubscribe)
    }

    fun addWorker(teamType: String, workerKey: String, userKey: String, liveData: MutableLiveData<BaseResponse<AccessWorkerVO>>) {
        val map = mapOf("managerType" to teamType, "workerKey" to workerKey, "userKey" to userKey)
        // The dialog flag is raised before the older request is disposed; that disposed request
        // never posts its false, but the new request clears the flag when it finishes.
        dialogLiveData?.postValue(true)
        addWorkerScribeWith?.dispose()
        addWorkerScribeWith = service.addWorker(map).compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<AccessWorkerVO>>() {
                override fun onSuccess(response: BaseResponse<AccessWorkerVO>) {
                    liveData.postValue(response)
                    dialogLiveData?.postValue(false)
                    // The refresh event is posted on any successful reply, without checking the
                    // content of the response.
                    RxBus.getDefault().post(RefreshWorkerListEvent())
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    liveData.postValue(null)
                    dialogLiveData?.postValue(false)
                }
            })
        addSubscribe(addWorkerScribeWith)
    }

    fun deleteWorker(teamType: String, param: DeleteWorkerParam, liveData: MutableLiveData<BaseResponse<AccessWorkerVO>>) {
        dialogLiveData?.postValue(true)
        deleteWorkerScribeWith?.dispose()
        deleteWorkerScribeWith = service.deleteWorker(teamType, param)
            .compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<AccessWorkerVO>>() {
                override fun onSuccess(response: BaseResponse<AccessWorkerVO>) {
                    // The request param is attached to the returned data so observers know which
                    // worker the result refers to.
                    response.data?.param = param
                    liveData.postValue(response)
                    dialogLiveData?.postValue(false)
                    // The refresh event and tracking are only sent when the reply has data and
                    // reports success.
                    response.data?.let {
                        if (it.success) {
                            val refreshWorkerListEvent = RefreshWorkerListEvent()
                            // An empty handlerWorkerKey means a plain removal; the event then
                            // carries the team type and the removed user and worker keys so lists
                            // can drop the entry directly. A non-empty key means a handover, and
                            // the event is posted without those fields.
                            if (param.handlerWorkerKey.isNullOrEmpty()) {
                                //刪除
                                refreshWorkerListEvent.quickDelete = true
                                refreshWorkerListEvent.teamType = teamType
                                refreshWorkerListEvent.userPrimaryKey = param.expelUserKey
                                refreshWorkerListEvent.workerPrimaryKey = param.expelWorkerKey
                                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "deleteWorker")
                            } else {
                                //移交
                                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "handlerWorker")
                            }
                            // Both branches post the event; only the removal branch fills it in.
                            RxBus.getDefault().post(refreshWorkerListEvent)
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    liveData.postValue(null)
                    dialogLiveData?.postValue(false)
                }
            })
        addSubscribe(deleteWorkerScribeWith)
    }

    /**
     * 获取咨询区
     */
    fun areaConsulList(consulUserKey: String, liveData: MutableLiveData<List<AreaConsulListVO>>) {
        dialogLiveData?.postValue(true)
        areaConsulListSubscribe?.dispose()
        areaConsulListSubscribe = service.areaConsulList(consulUserKey)
            .compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<AreaConsulListVO>>>() {
                override fun onSuccess(response: BaseResponse<List<AreaConsulListVO>>) {
                    // The dialog flag is cleared before the data is posted, and only the list
                    // inside the response is posted, so a reply without data also reaches
                    // observers as null.
                    dialogLiveData?.postValue(false)
                    liveData.postValue(response.data)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    dialogLiveData?.postValue(false)
                    liveData.postValue(null)
                }

            })
        addSubscribe(areaConsulListSubscribe)
    }

    /**
     * The same result goes to both the LiveData and the optional callback: the response on success
     * and null on error.
     */
    fun areaConsul(param: AreaConsulParam, liveData: MutableLiveData<BaseResponse<Any>>, callback: ICallback<BaseResponse<Any>?>?) {
        dialogLiveData?.postValue(true)
        areaConsulSubscribe?.dispose()
        areaConsulSubscribe = service.areaConsul(param)
            .compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    dialogLiveData?.postValue(false)
                    liveData.postValue(response)
                    callback?.callback(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    dialogLiveData?.postValue(false)
                    liveData.postValue(null)
                    callback?.callback(null)
                }

            })
        addSubscribe(areaConsulSubscribe)
    }

    fun getWorkList(param: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<WorkType>>) {
        // No subscriber field is kept here, so repeated calls run side by side and each one posts
        // its own result in whatever order the replies arrive.
        addSubscribe(service.workTypeList(param).compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<WorkType>>() {
                override fun onSuccess(response: BaseResponse<WorkType>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            }))
    }

    fun saveWorkType(param: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // Like getWorkList, this call neither disposes earlier saves nor touches the dialog flag;
        // callers must handle overlapping saves and show their own progress if needed.
        addSubscribe(service.saveWorkType(param).compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            }))
    }
}
