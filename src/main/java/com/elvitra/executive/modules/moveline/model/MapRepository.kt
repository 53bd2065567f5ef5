/*
 * Wraps map, patrol and scene endpoints of ApiService so callers receive results as LiveData
 * updates instead of Rx streams. Each method builds one request from a parameter map, applies the
 * shared scheduler transformer and HttpResponseFunc error handling, then subscribes a
 * CommonSubscriber that posts the outcome into the caller's LiveData. Chains that map through
 * ServerResponseFunc post only the payload type, while the others post the whole BaseResponse for
 * the caller to inspect. A failed request posts null, so observers treat null as failure. Each
 * subscription goes to addSubscribe, and getInstance offers one shared repository.
 */
package com.elvitra.executive.modules.moveline.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.data.ApiService
import com.elvitra.executive.data.bean.map.AreaAllocationVO
import com.elvitra.executive.data.bean.map.AreaAndPointVO
import com.elvitra.executive.data.bean.map.AreaBeanVO
import com.elvitra.executive.data.bean.map.BuildingCheckVO
import com.elvitra.executive.data.bean.map.DeviceRecordVO
import com.elvitra.executive.data.bean.map.SceneConvenientVO
import com.elvitra.executive.data.bean.map.SceneDeviceVO
import com.elvitra.executive.data.bean.map.SceneInfoVO
import com.elvitra.executive.data.bean.map.SceneUserLocationVO
import com.elvitra.executive.data.bean.map.SceneUserVO
import com.elvitra.executive.http.HttpResponseFunc

/**
 * 功能:地图Repository
 */
class MapRepository : BaseRepository() {

    /**
     * Built by the base class's create factory and reused by every request method below; callers
     * that go through getInstance share this one service object.
     */
    private var mService: ApiService = create(ApiService::class.java)

    /**
     * Posts the unwrapped AreaAndPointVO on success and null on error. The caller owns
     * resultLiveData, so repeated calls post into the same LiveData one after another.
     */
    fun getPoints(map: Map<String, Any>, resultLiveData: MutableLiveData<AreaAndPointVO>){
        // The cast only changes the static type to match the service signature. It does not copy,
        // so the caller's own map object is what reaches the request.
        val subscription = mService.getClockPoints2(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc<AreaAndPointVO>())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<AreaAndPointVO>(){
                // postValue may be called from whatever thread delivers the result and hands the
                // value to the main thread. If two posts land before the main thread runs,
                // observers see only the later one.
                override fun onSuccess(response: AreaAndPointVO) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    // super.onError runs first so the base subscriber's own error handling still
                    // happens before the null result is posted.
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })
        // Registers the Disposable with BaseRepository through addSubscribe. Without this step,
        // the method keeps no reference to the running request.
        addSubscribe(subscription)

    }


    // 获取领事馆数据
    fun getAreaData(resultLiveData: MutableLiveData<List<AreaAllocationVO>>){
        // Same pattern as getPoints, written inline. ServerResponseFunc takes its type from the
        // subscriber, so the list itself, not the wrapper, reaches resultLiveData. An empty list
        // is posted as it is, unlike an error, which posts null.
        addSubscribe(
            mService.getAreaList()
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<List<AreaAllocationVO>>(){
                    override fun onSuccess(response: List<AreaAllocationVO>) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                })
        )
    }

    // 设置领事分配
    fun allocateConsularArea(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>){
        // No ServerResponseFunc step here, so the raw BaseResponse is posted and the caller must
        // check its fields itself. Any error that reaches onError still posts null.
        val subscription = mService.setAreaConsular(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(){
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })
        addSubscribe(subscription)

    }

    // 巡更页面上传数据和参数
    fun postTrack(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>){
        // Posts the full BaseResponse. Observers can therefore tell a delivered response, whatever
        // its status, from a failed request, which arrives as null.
        val subscription = mService.postTrack(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(){
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })
        addSubscribe(subscription)

    }


    // 领事巡更页面上传数据和参数
    fun managerTrack(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>){
        // Feeds the same kind of LiveData as postTrack and differs only in the endpoint called.
        // One observer can serve both as long as it handles null.
        val subscription = mService.managerPostTrack(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(){
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })
        addSubscribe(subscription)

    }

    // 保安结束巡更
    fun endPatrol(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>){
        // endPatrol and managerEndPatrol follow the postTrack pattern. Calling either again starts
        // a second, independent request whose result is posted into the same LiveData.
        val subscription = mService.endPatrol(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(){
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)
    }

    // 领事结束巡更
    fun managerEndPatrol(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>){
        val subscription = mService.managerEndPatrol(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(){
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)
    }

    // 获取建筑物打卡信息
    fun getBuildClockInfo(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<BuildingCheckVO>>){
        // The LiveData is typed BaseResponse<BuildingCheckVO>, so the building data stays wrapped
        // and the caller reads both status and payload from one object.
        val subscription = mService.getBuildClockInfo(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<BuildingCheckVO>>(){
                override fun onSuccess(response: BaseResponse<BuildingCheckVO>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)

    }

    // 设置巡更路线
    fun setupPatrolLine(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>){
        // Posts the full BaseResponse of the route setup. On error only null arrives, so the
        // observer learns that the request failed but not why.
        val subscription = mService.setupPatrolLine(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(){
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)

    }

    // 查询领事可选择巡更路线
    fun getConsularAreaList(map: Map<String, Any>, resultLiveData: MutableLiveData<List<AreaBeanVO>>){
        // Built inline like getAreaData. It returns the unwrapped AreaBeanVO list from
        // getPatrolLineList2, and a null post means the chain ended in onError.
        addSubscribe(
            mService.getPatrolLineList2(map as MutableMap<String, Any>)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<List<AreaBeanVO>>(){
                    override fun onSuccess(response: List<AreaBeanVO>) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                })
        )

    }

    // 查询用户位置
    fun sceneUserLocation(map: Map<String, Any>, resultLiveData: MutableLiveData<SceneUserLocationVO>){
        // From here on, the onSuccess overrides declare a nullable parameter. Both paths post to
        // the same LiveData, so an observer receives either the value or null and needs no
        // separate error channel.
        val subscription = mService.sceneUserLocation(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<SceneUserLocationVO>(){
                override fun onSuccess(response: SceneUserLocationVO?) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)

    }


    // 人员列表
    fun sceneUser(map: Map<String, Any>, resultLiveData: MutableLiveData<List<SceneUserVO>>){
        // sceneUser, sceneDevice and sceneMeterList each post a list of a different element type.
        // Each therefore needs its own LiveData from the caller.
        val subscription = mService.sceneUser(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<List<SceneUserVO>>(){
                override fun onSuccess(response: List<SceneUserVO>?) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)
    }

    // 设备列表
    fun sceneDevice(map: Map<String, Any>, resultLiveData: MutableLiveData<List<SceneDeviceVO>>){
        val subscription = mService.sceneDevice(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<List<SceneDeviceVO>>(){
                override fun onSuccess(response: List<SceneDeviceVO>?) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)
    }

    // 用户打开安全
    fun sceneUserSecurity(map: Map<String, Any>, resultLiveData: MutableLiveData<SceneInfoVO>){
        // sceneUserSecurity and sceneUserConsul both produce SceneInfoVO. If one LiveData is
        // passed to both, whichever post reaches the main thread last wins, so keep one LiveData
        // per call when the results must stay apart.
        val subscription = mService.sceneUserSecurity(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<SceneInfoVO>(){
                override fun onSuccess(response: SceneInfoVO?) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)
    }

    // 用户打开咨询
    fun sceneUserConsul(map: Map<String, Any>, resultLiveData: MutableLiveData<SceneInfoVO>){
        val subscription = mService.sceneUserConsul(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<SceneInfoVO>(){
                override fun onSuccess(response: SceneInfoVO?) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)
    }

    // 查询门禁设备列表
    fun sceneMeterList(map: Map<String, Any>, reslutLiveData: MutableLiveData<List<DeviceRecordVO>>){
        // The parameter is spelled reslutLiveData here but plays the same role as resultLiveData
        // in the other methods.
        val subscription = mService.sceneMeterList(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<List<DeviceRecordVO>>(){
                override fun onSuccess(response: List<DeviceRecordVO>?) {
                    reslutLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    reslutLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)
    }

    // 场景便民服务
    fun sceneConvenient(map: Map<String, Any>, resultLiveData: MutableLiveData<MutableList<SceneConvenientVO>>){
        // Typed MutableList, and LiveData stores the posted reference as it is. If one observer
        // modifies the list, other observers of the same LiveData see the change.
        val subscription = mService.sceneConvenient(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<MutableList<SceneConvenientVO>>(){
                override fun onSuccess(response: MutableList<SceneConvenientVO>?) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })

        addSubscribe(subscription)
    }


    /**
     * Holds a lazily created shared repository, guarded by double-checked locking.
     */
    companion object {
        @Volatile
        private var instance: MapRepository? = null

        /**
         * The fast path returns an existing instance without locking. Only when it is null does a
         * thread lock on the companion object.
         */
        fun getInstance() = instance ?: synchronized(this) {
            // The second check inside the lock stops two threads that both saw null from each
            // creating a repository: the first creates and assigns it, and the second finds it set
            // and returns it. The constructor stays public, so calling MapRepository() directly
            // makes a separate repository with its own service object.
            instance ?: MapRepository().also { instance = it }
        }
    }

}
