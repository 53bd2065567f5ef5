/*
 * Wraps each ConfigurationService call used by the quality configuration screens in one repository
 * method. Each method runs the request, hands the result to a MutableLiveData the caller supplies,
 * and clears the optional loading flag once the call settles. Every chain is built the same way:
 * the service stream is composed with RxUtil.rxSchedulerHelper and routed through HttpResponseFunc
 * on error. Some chains are then mapped down to their data, with a toast for failed responses,
 * before subscribing with a CommonSubscriber passed to addSubscribe. Every error path posts null
 * to the result LiveData, so observers read null as a failed call. Two methods also send RxBus
 * events, one in place of updating LiveData and one in addition to it.
 */
package com.elvitra.executive.modules.quality.model

import androidx.lifecycle.MutableLiveData

import com.baidu.mapapi.map.Marker
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.ListRailBorderVO
import com.elvitra.executive.data.bean.SearchGridSettingsVO
import com.elvitra.executive.data.bean.quality.AddEntityVO
import com.elvitra.executive.data.bean.quality.DeleteOperationTreeVO
import com.elvitra.executive.data.bean.quality.GatePostListVO
import com.elvitra.executive.data.bean.quality.GetOperationManageDetailVO
import com.elvitra.executive.data.bean.quality.InsertImageAccessoryParam
import com.elvitra.executive.data.bean.quality.InsertImageAccessoryVO
import com.elvitra.executive.data.bean.quality.InsertOperationManageParam
import com.elvitra.executive.data.bean.quality.InsertOperationManageVO
import com.elvitra.executive.data.bean.quality.InsertRailBorderParam
import com.elvitra.executive.data.bean.quality.InsertRailBorderVO
import com.elvitra.executive.data.bean.quality.InsideBuildingPointListVO
import com.elvitra.executive.data.bean.quality.ListConsulAreaVO
import com.elvitra.executive.data.bean.quality.ListRailBorderParam
import com.elvitra.executive.data.bean.quality.PatrolPointCheckListVO
import com.elvitra.executive.data.bean.quality.PatrolTaskCreateVO
import com.elvitra.executive.data.bean.quality.PointCreateVO
import com.elvitra.executive.data.bean.quality.PointListVO
import com.elvitra.executive.data.bean.quality.PointQueryListVO
import com.elvitra.executive.data.bean.quality.SearchAndAreaLineVO
import com.elvitra.executive.data.bean.quality.SearchAreaLineVO
import com.elvitra.executive.data.bean.quality.ShiftCreateParam
import com.elvitra.executive.data.bean.quality.TaskListVO
import com.elvitra.executive.data.bean.quality.configuration.ListOperationManageVO
import com.elvitra.executive.data.bean.quality.configuration.ManageUnitConfigVO
import com.elvitra.executive.data.bean.quality.configuration.PatrolPointCreateParam
import com.elvitra.executive.data.bean.quality.configuration.PatrolPointListVO
import com.elvitra.executive.data.bean.quality.event.RefreshPointActivityEvent
import com.elvitra.executive.data.param.DeleteGridSettingsParam
import com.elvitra.executive.data.param.EditGridSettingsParam
import com.elvitra.executive.data.param.SearchGridSettingsParam
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.modules.quality.event.DeletePatrolPointSuccessEvent
import com.elvitra.executive.modules.quality.service.ConfigurationService

import java.lang.ref.WeakReference

/**
 * 说明: 配置管理实现类
 */

class ConfigurationRepository : BaseRepository {
    /**
     * Service instance obtained from BaseRepository.create; every request method below builds its
     * chain from this one object.
     */
    private val service = create(ConfigurationService::class.java)
    /**
     * Holds the latest addEntity subscriber so that a new addEntity call can dispose of one still
     * in flight; it stays null until addEntity first runs.
     */
    private var addEntitySubscribe: CommonSubscriber<BaseResponse<AddEntityVO>>? = null
    /**
     * Optional loading flag shared by all methods. Most methods post true when a request starts,
     * and every method except pointQueryList posts false when its call settles either way. It
     * stays null with the no-argument constructor, so every ?. call on it is then skipped.
     */
    private var dialogLiveData: MutableLiveData<Boolean>? = null

    /**
     * Builds a repository with no loading flag, so all dialog updates are skipped.
     */
    constructor() : super()

    /**
     * Builds a repository that reports request progress through the given LiveData; passing null
     * behaves like the no-argument constructor.
     */
    constructor(dialogLiveData: MutableLiveData<Boolean>?) : this() {
        this.dialogLiveData = dialogLiveData
    }

    /**
     * Fetches the operation list for a manage unit and posts only the unwrapped list to liveData,
     * not the BaseResponse around it.
     */
    fun listOperationManage(manageUnitKey: String, liveData: MutableLiveData<List<ListOperationManageVO>>) {
        dialogLiveData?.postValue(true)
        // subscribeWith returns the CommonSubscriber itself, and that object is what addSubscribe
        // receives here and in the methods below.
        addSubscribe(service.listOperationManage(manageUnitKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    // A failed response still flows on: its message, if there is one, is toasted
                    // with the application context, and whatever data it carried becomes the
                    // emitted value.
                    if (!it.isSuccess()) {
                        it.message?.apply { ToastUtils.showToast(MyApplication.getContext_2(), this) }
                    }
                    it.data
                }
                .subscribeWith(object : CommonSubscriber<List<ListOperationManageVO>>() {
                    override fun onSuccess(data: List<ListOperationManageVO>) {
                        liveData.postValue(data)
                        dialogLiveData?.postValue(false)
                    }

                    // CommonSubscriber's own error handling runs first. Null is then posted so the
                    // observer can tell a failed call from an empty list, and the loading flag is
                    // cleared.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        liveData.postValue(null)
                        dialogLiveData?.postValue(false)
                    }
                })
        )
    }

    /**
     * Sends a new operation record and forwards the whole BaseResponse unchanged. Nothing here
     * checks success or shows the message, so that is left to the observer.
     */
    fun insertOperationManage(param: InsertOperationManageParam, liveData: MutableLiveData<BaseResponse<InsertOperationManageVO>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.insertOperationManage(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<InsertOperationManageVO>>() {
                    override fun onSuccess(data: BaseResponse<InsertOperationManageVO>) {
                        liveData.postValue(data)
                        dialogLiveData?.postValue(false)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        liveData.postValue(null)
                        dialogLiveData?.postValue(false)
                    }
                })
        )
    }

    /**
     * Deletes the operation tree for operationKey. Like insertOperationManage it forwards the raw
     * BaseResponse, so the observer must check success on it.
     */
    fun deleteOperationTree(operationKey: String, liveData: MutableLiveData<BaseResponse<DeleteOperationTreeVO>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.deleteOperationTree(operationKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<DeleteOperationTreeVO>>() {
                    override fun onSuccess(data: BaseResponse<DeleteOperationTreeVO>) {
                        liveData.postValue(data)
                        dialogLiveData?.postValue(false)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        liveData.postValue(null)
                        dialogLiveData?.postValue(false)
                    }
                })
        )
    }

    /**
     * Loads the detail of one operation and forwards the BaseResponse as is; null reaches liveData
     * only through the error path.
     */
    fun getOperationManageDetail(operationKey: String, liveData: MutableLiveData<BaseResponse<GetOperationManageDetailVO>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.getOperationManageDetail(operationKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<GetOperationManageDetailVO>>() {
                    override fun onSuccess(data: BaseResponse<GetOperationManageDetailVO>) {
                        liveData.postValue(data)
                        dialogLiveData?.postValue(false)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        liveData.postValue(null)
                        dialogLiveData?.postValue(false)
                    }
                })
        )
    }

    /**
     * Loads the configuration of a manage unit, unwrapping it to ManageUnitConfigVO and toasting
     * the message of a failed response.
     */
    fun manageUnitConfig(manageUnitKey: String, liveData: MutableLiveData<ManageUnitConfigVO>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.manageUnitConfig(manageUnitKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    if (!it.isSuccess()) {
                        it.message?.apply { ToastUtils.showToast(MyApplication.getContext_2(), this) }
                    }
                    it.data
                }
                .subscribeWith(object : CommonSubscriber<ManageUnitConfigVO>() {
                    override fun onSuccess(data: ManageUnitConfigVO) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    // Here the loading flag is cleared before CommonSubscriber's error handling
                    // runs, the reverse of most other methods; both end with the flag false and
                    // null posted.
                    override fun onError(t: Throwable) {
                        dialogLiveData?.postValue(false)
                        super.onError(t)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Loads the points of one pointType for a manage unit. The unwrap and toast steps match
     * manageUnitConfig, and pointType is passed to the service unchanged.
     */
    fun pointList(manageUnitKey: String, pointType: Int, liveData: MutableLiveData<PointListVO>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.pointList(manageUnitKey, pointType)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    if (!it.isSuccess()) {
                        it.message?.apply { ToastUtils.showToast(MyApplication.getContext_2(), this) }
                    }
                    it.data
                }
                .subscribeWith(object : CommonSubscriber<PointListVO>() {
                    override fun onSuccess(data: PointListVO) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Loads the gate post list for operationKey and forwards the raw BaseResponse.
     */
    fun gatePostList(operationKey: String, liveData: MutableLiveData<BaseResponse<GatePostListVO>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.gatePostList(operationKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<GatePostListVO>>() {
                    override fun onSuccess(data: BaseResponse<GatePostListVO>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Creates a point from a free-form request map. delMarker, when given, is a Baidu map Marker
     * to drop after the call returns. Only a WeakReference to it is captured by the subscriber, so
     * the pending request does not keep the marker reachable.
     */
    fun pointCreate(map: Map<String, Any>, liveData: MutableLiveData<PointCreateVO>,delMarker: Marker? = null) {
        val weakReference = WeakReference(delMarker)
        dialogLiveData?.postValue(true)
        addSubscribe(service.pointCreate(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    if (!it.isSuccess()) {
                        it.message?.apply { ToastUtils.showToast(MyApplication.getContext_2(), this) }
                    }
                    it.data
                }
                .subscribeWith(object : CommonSubscriber<PointCreateVO?>() {
                    override fun onSuccess(data: PointCreateVO?) {
                        // The marker is removed on any onSuccess, even when the unwrapped data
                        // reports failure. With no marker, or one already collected, get() is null
                        // and nothing is removed.
                        weakReference.get()?.remove()
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                        // The refresh event is posted only when data.success is true and the weak
                        // reference is empty. Example: called without delMarker, a successful
                        // create posts RefreshPointActivityEvent. Called with a marker that is
                        // still reachable, get() still returns it after remove(), so no event is
                        // posted.
                        data?.apply { if (this.success && weakReference.get() == null) RxBus.getDefault().post(RefreshPointActivityEvent()) }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Loads tasks for a manage unit and point type and forwards the raw BaseResponse.
     */
    fun taskList(manageUnitKey: String, pointType: Int, liveData: MutableLiveData<BaseResponse<TaskListVO>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.taskList(manageUnitKey, pointType)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<TaskListVO>>() {
                    override fun onSuccess(data: BaseResponse<TaskListVO>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Loads the patrol points of one patrol task and forwards the raw BaseResponse.
     */
    fun patrolPointList(patrolTaskKey: String, liveData: MutableLiveData<BaseResponse<PatrolPointListVO>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.patrolPointList(patrolTaskKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<PatrolPointListVO>>() {
                    override fun onSuccess(data: BaseResponse<PatrolPointListVO>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                       dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Sends a patrol task map. The same map also decides whether the result goes to liveData or to
     * RxBus.
     */
    fun patrolTaskCreate(map: MutableMap<String, Any?>, liveData: MutableLiveData<BaseResponse<PatrolTaskCreateVO>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.patrolTaskCreate(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<PatrolTaskCreateVO>>() {
                    override fun onSuccess(data: BaseResponse<PatrolTaskCreateVO>) {
                        dialogLiveData?.postValue(false)
                        // Delete mode applies when map["isDelete"] is the Boolean true and the
                        // server reports success. A DeletePatrolPointSuccessEvent carrying
                        // map["primaryKey"] is then posted on RxBus, and liveData is not touched.
                        // Example: {isDelete=true, primaryKey="k1"} with a successful response
                        // posts the event with "k1". The same map with a failed response, or with
                        // isDelete sent as the string "true", takes the else branch. A primaryKey
                        // that is not a String puts null in the event.
                        if ((map["isDelete"] as? Boolean) == true && data.isSuccess) {
                            RxBus.getDefault().post(DeletePatrolPointSuccessEvent(map["primaryKey"] as? String))
                        } else {
                            liveData.postValue(data)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Sends a patrol point. The payload type is Any, so observers receive no typed data, only the
     * response wrapper.
     */
    fun patrolPointCreate(createParam: PatrolPointCreateParam, liveData: MutableLiveData<BaseResponse<Any>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.patrolPointCreate(createParam)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Sends a shift definition. The result is delivered exactly as in patrolPointCreate, with an
     * untyped payload.
     */
    fun patrolShiftCreate(shiftCreateParam: ShiftCreateParam, liveData: MutableLiveData<BaseResponse<Any>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.patrolShiftCreate(shiftCreateParam)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Loads the check list of points for one patrol task and forwards the raw BaseResponse.
     */
    fun patrolPointCheckList(patrolTaskKey: String, liveData: MutableLiveData<BaseResponse<PatrolPointCheckListVO>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.patrolPointCheckList(patrolTaskKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<PatrolPointCheckListVO>>() {
                    override fun onSuccess(data: BaseResponse<PatrolPointCheckListVO>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Loads in-building points for a manage unit and point type. The list stays inside the
     * BaseResponse, so an empty or missing list must be handled by the observer.
     */
    fun insideBuildingPointList(manageUnitKey: String, pointType: Int, liveData: MutableLiveData<BaseResponse<List<InsideBuildingPointListVO>>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.insideBuildingPointList(manageUnitKey, pointType)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<InsideBuildingPointListVO>>>() {
                    override fun onSuccess(data: BaseResponse<List<InsideBuildingPointListVO>>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Queries points for a unit and operation. This method neither raises nor clears the loading
     * flag; only the result LiveData is updated.
     */
    fun pointQueryList(unitKey: String, operationKey: String, liveData: MutableLiveData<BaseResponse<PointQueryListVO>>) {
        addSubscribe(service.pointQueryList(unitKey, operationKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<PointQueryListVO>>() {
                    override fun onSuccess(data: BaseResponse<PointQueryListVO>) {
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Sends a new rail border and forwards the raw BaseResponse.
     */
    fun insertRailBorder(param: InsertRailBorderParam, liveData: MutableLiveData<BaseResponse<InsertRailBorderVO>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.insertRailBorder(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<InsertRailBorderVO>>() {
                    override fun onSuccess(data: BaseResponse<InsertRailBorderVO>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Requests a new entity and tags the returned data with configKey. The service call takes no
     * arguments, so configKey never reaches the server. It only rides back on the response, which
     * lets observers match the result to the key they passed.
     */
    fun addEntity(configKey: String?, liveData: MutableLiveData<BaseResponse<AddEntityVO>>) {
        dialogLiveData?.postValue(true)
        // Disposes any earlier addEntity subscriber before starting a new one, so only the newest
        // call posts to liveData. Example: two quick calls with keys A and B; the subscriber for A
        // is disposed, and only the response for B, stamped with B, is delivered.
        addEntitySubscribe?.dispose()
        addEntitySubscribe = service
                .addEntity()
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<AddEntityVO>>() {
                    override fun onSuccess(response: BaseResponse<AddEntityVO>) {
                        dialogLiveData?.postValue(false)
                        // configKey is written into the payload object before posting. If the
                        // response has no data, nothing is stamped and the response is posted as
                        // is.
                        response.data?.configKey = configKey
                        liveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        // The subscriber is also passed to addSubscribe like the others. The !! relies on the
        // field having just been assigned above.
        addSubscribe(addEntitySubscribe!!)
    }

    /**
     * Uploads an image accessory record and forwards the raw BaseResponse.
     */
    fun insertImageAccessory(param: InsertImageAccessoryParam, liveData: MutableLiveData<BaseResponse<InsertImageAccessoryVO>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.insertImageAccessory(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<InsertImageAccessoryVO>>() {
                    override fun onSuccess(response: BaseResponse<InsertImageAccessoryVO>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Lists rail borders matching param and forwards the raw BaseResponse with its list.
     */
    fun listRailBorder(param: ListRailBorderParam, liveData: MutableLiveData<BaseResponse<List<ListRailBorderVO>>>) {
        dialogLiveData?.postValue(true)
        addSubscribe(service.listRailBorder(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<ListRailBorderVO>>>() {
                    override fun onSuccess(response: BaseResponse<List<ListRailBorderVO>>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Builds the query map from the two keys and unwraps the result to ListConsulAreaVO, toasting
     * the message of a failed response.
     */
    fun listConsulArea(manageUnitKey: String, peopleNumberType: String, liveData: MutableLiveData<ListConsulAreaVO>) {
        val map = mapOf(
                "manageUnitKey" to manageUnitKey,
                "peopleNumberType" to peopleNumberType
        )
        addSubscribe(service.listConsulArea(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    if (!it.isSuccess()) {
                        it.message?.apply { ToastUtils.showToast(MyApplication.getContext_2(), this) }
                    }
                    it.data
                }
                .subscribeWith(object : CommonSubscriber<ListConsulAreaVO?>() {
                    override fun onSuccess(data: ListConsulAreaVO?) {
                        // No true is posted before this request; the loading flag only receives
                        // false when the call settles.
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Loads all area lines with an empty query map and unwraps the result to a list.
     */
    fun searchAreaLine(liveData: MutableLiveData<List<SearchAreaLineVO>>){
        val map = mapOf<String, Any>()
        addSubscribe(service.searchAreaLine(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    if (!it.isSuccess()) {
                        it.message?.apply { ToastUtils.showToast(MyApplication.getContext_2(), this) }
                    }else{
                        // On a successful response a null list is replaced with an empty
                        // ArrayList, so observers get a list after every successful call. A failed
                        // response keeps whatever data it carried.
                        it.data = it.data ?: ArrayList()
                    }
                    it.data
                }
                .subscribeWith(object : CommonSubscriber<List<SearchAreaLineVO>?>() {
                    override fun onSuccess(data: List<SearchAreaLineVO>?) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Searches grid settings with param. Like searchAreaLine, a successful null list becomes an
     * empty one, and a failed response's message is toasted.
     */
    fun searchGridSettings(param: SearchGridSettingsParam, liveData: MutableLiveData<List<SearchGridSettingsVO>>){
        addSubscribe(service.searchGridSettings(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    if (!it.isSuccess()) {
                        it.message?.apply { ToastUtils.showToast(MyApplication.getContext_2(), this) }
                    }else{
                        it.data = it.data ?: ArrayList()
                    }
                    it.data
                }
                .subscribeWith(object : CommonSubscriber<List<SearchGridSettingsVO>?>() {
                    override fun onSuccess(data: List<SearchGridSettingsVO>?) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }
    /**
     * Saves grid settings and reduces the response to its success flag. The flag is reported both
     * to liveData and to the optional result callback.
     */
    fun editGridSettings(param: EditGridSettingsParam, liveData: MutableLiveData<Boolean>,result: ((Boolean) -> Unit)?){
        addSubscribe(service.editGridSettings(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    if (!it.isSuccess()) {
                        it.message?.apply { ToastUtils.showToast(MyApplication.getContext_2(), this) }
                    }
                    // Only the success flag moves on, so a refused save shows its message and
                    // yields false, not null.
                    it.isSuccess()
                }
                .subscribeWith(object : CommonSubscriber<Boolean?>() {
                    override fun onSuccess(data: Boolean?) {
                        dialogLiveData?.postValue(false)
                        // The callback runs before liveData is posted and receives false in place
                        // of null. On error, liveData gets null while the callback still gets
                        // false, so callback users see only true or false.
                        result?.invoke(data ?: false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                        result?.invoke(false)
                    }
                })
        )
    }
    /**
     * Deletes grid settings and posts true or false according to the server's answer; null is
     * posted only when the request itself errors.
     */
    fun deleteGridSettings(param: DeleteGridSettingsParam, liveData: MutableLiveData<Boolean>){
        addSubscribe(service.deleteGridSettings(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    if (!it.isSuccess()) {
                        it.message?.apply { ToastUtils.showToast(MyApplication.getContext_2(), this) }
                    }
                    // A refusal with a message shows a toast and posts false.
                    it.isSuccess()
                }
                .subscribeWith(object : CommonSubscriber<Boolean>() {
                    override fun onSuccess(data: Boolean) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }


                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Loads area lines with an empty map. Unlike searchAreaLine, a null data list is not replaced
     * with an empty one here.
     */
    fun searchAndAreaLine(liveData: MutableLiveData<List<SearchAndAreaLineVO>>){
        addSubscribe(service.searchAndAreaLine(mapOf())
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    if (!it.isSuccess()) {
                        it.message?.apply { ToastUtils.showToast(MyApplication.getContext_2(), this) }
                    }
                    // Failed responses are toasted but still emit their data.
                    it.data
                }
                .subscribeWith(object : CommonSubscriber<List<SearchAndAreaLineVO>>() {
                    override fun onSuccess(data: List<SearchAndAreaLineVO>) {
                        dialogLiveData?.postValue(false)
                        liveData.postValue(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        dialogLiveData?.postValue(false)
                        liveData.postValue(null)
                    }
                })
        )
    }
}
