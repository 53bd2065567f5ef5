/*
 * Bridges map screens to MapRepository. Each request method turns its arguments into a parameter
 * map and hands it, together with one of the LiveData fields below, to the matching repository
 * call. The screen then reads results through the paired getter. Several requests share a single
 * LiveData, so an observer of that field sees results from all of them with no marker of which
 * call produced each. The scene requests read the project key from SPUtils on every call instead
 * of caching it, so a changed stored key takes effect on the next request.
 */
package com.elvitra.executive.modules.moveline.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.data.bean.map.AreaAllocationVO
import com.elvitra.executive.data.bean.map.AreaAndPointVO
import com.elvitra.executive.data.bean.map.AreaBeanVO
import com.elvitra.executive.data.bean.map.BuildingCheckVO
import com.elvitra.executive.data.bean.map.CheckItemVO
import com.elvitra.executive.data.bean.map.DeviceRecordVO
import com.elvitra.executive.data.bean.map.SceneConvenientVO
import com.elvitra.executive.data.bean.map.SceneDeviceVO
import com.elvitra.executive.data.bean.map.SceneInfoVO
import com.elvitra.executive.data.bean.map.SceneUserLocationVO
import com.elvitra.executive.data.bean.map.SceneUserVO

/**
 * The repository is passed in and also exposed as a public property, and this class keeps no
 * request state beyond its LiveData fields.
 */
class MapViewModel(val mapRepository: MapRepository) :
    BaseViewModel<MapRepository>() {

    private val getPointsResult = MutableLiveData<AreaAndPointVO>()
    /**
     * Shared by setupPatrolLine, postTrack and postManagerTrack, so a value here may come from any
     * of the three.
     */
    private val postTrackResult = MutableLiveData<BaseResponse<Any>>()
    private val patrolLineResult = MutableLiveData<List<AreaBeanVO>>()
    /**
     * Shared by endPatrol and mangerEndPatrol.
     */
    private val endPatrolLiveData = MutableLiveData<BaseResponse<Any>>()
    private val buildClockLiveData = MutableLiveData<BaseResponse<BuildingCheckVO>>()

    /**
     * 领事区域分配数据
     */
    val areaListLiveData by lazy { MutableLiveData<List<AreaAllocationVO>>() }
    val checkItemLiveData by lazy { MutableLiveData<List<CheckItemVO>>() }
    /**
     * Receives the outcome of allocateConsularArea, and is public like areaListLiveData, so no
     * getter is paired with it.
     */
    val setAreaLiveData by lazy { MutableLiveData<BaseResponse<Any>>() }

    //项目集合点
    private val sceneUserLiveData by lazy { MutableLiveData<List<SceneUserVO>>() }
    private val sceneDeviceLiveData by lazy { MutableLiveData<List<SceneDeviceVO>>() }
    /**
     * Shared by sceneSecurity and sceneConsul, so getSceneUserInfo shows whichever request's
     * result was set last.
     */
    private val sceneUserInfoLiceData by lazy { MutableLiveData<SceneInfoVO>() }

    //水电煤
    private val sceneMeterList by lazy { MutableLiveData<List<DeviceRecordVO>>() }

    //人员位置
    private val sceneUserLocationLiveData by lazy { MutableLiveData<SceneUserLocationVO>() }

    //便利助手
    private val sceneConvenientLiveData by lazy { MutableLiveData<MutableList<SceneConvenientVO>>() }

    fun getGetPointsResult(): MutableLiveData<AreaAndPointVO> = getPointsResult

    fun getPoints(map: Map<String, Any?>) {
        // The cast only changes the static type, because generic type arguments are erased at
        // runtime; entries, including null values, are passed on unchanged.
        mapRepository.getPoints(map as Map<String, Any>, getPointsResult)
    }

    fun getAreaData() {
        mapRepository.getAreaData(areaListLiveData)
    }

    fun allocateConsularArea(map: Map<String, Any?>) {
        mapRepository.allocateConsularArea(map as Map<String, Any>, setAreaLiveData)
    }

    /**
     * 设置巡逻路线
     */
    fun setupPatrolLine(map: Map<String, Any>) {
        // Reuses postTrackResult rather than a dedicated field, so observers of postTrackResult()
        // also see the setup outcome.
        mapRepository.setupPatrolLine(map, postTrackResult)
    }

    /**
     * 获取领事巡逻路线结果
     */
    fun getPatrolLineResult(): MutableLiveData<List<AreaBeanVO>> = patrolLineResult

    /**
     * 结束巡逻结果
     */
    fun getEndPatrolResult(): MutableLiveData<BaseResponse<Any>> = endPatrolLiveData

    /**
     * 打卡结果
     */
    fun getBuildClockLiveResult(): MutableLiveData<BaseResponse<BuildingCheckVO>> = buildClockLiveData

    /**
     * 获取领事巡逻路线
     */
    fun getConsularAreaList(map: Map<String, Any?>) {
        // The result lands in patrolLineResult, which is read through getPatrolLineResult.
        mapRepository.getConsularAreaList(map as Map<String, Any>, patrolLineResult)
    }

    /**
     * 停止巡逻
     */
    fun endPatrol(map: Map<String, Any?>) {
        mapRepository.endPatrol(map as Map<String, Any>, endPatrolLiveData)
    }

    /**
     * 管理员停止巡逻
     */
    fun mangerEndPatrol(map: Map<String, Any?>) {
        // Calls the repository's managerEndPatrol but reports into the same endPatrolLiveData as
        // endPatrol.
        mapRepository.managerEndPatrol(map as Map<String, Any>, endPatrolLiveData)
    }

    /**
     * 获取打卡信息
     */
    fun getBuildClockInfo(map: Map<String, Any?>) {
        mapRepository.getBuildClockInfo(map as Map<String, Any>, buildClockLiveData)
    }

    /**
     * 提交轨迹点
     */
    fun postTrack(map: Map<String, Any?>) {
        mapRepository.postTrack(map as Map<String, Any>, postTrackResult)
    }

    fun postTrackResult(): MutableLiveData<BaseResponse<Any>> = postTrackResult

    /**
     * 管理员提交轨迹
     */
    fun postManagerTrack(map: Map<String, Any?>) {
        mapRepository.managerTrack(map as Map<String, Any>, postTrackResult)
    }


    /**
     * 项目集合点------------------------------------------------
     */
    fun sceneUser(type: Int) {
        val instance = SPUtils.getInstance()
        // Read on each call; when the key is not stored, the supplied default goes out as
        // projectKey.
        val projectKey = instance.getString("community_key", "")
        // type is sent as an Int in the map, alongside the string project key.
        mapRepository.sceneUser(mapOf("projectKey" to projectKey, "type" to type), sceneUserLiveData)

    }

    fun getSceneUser() = sceneUserLiveData


    fun sceneUserLocation() {
        val instance = SPUtils.getInstance()
        val projectKey = instance.getString("community_key", "")
        mapRepository.sceneUserLocation(mapOf("projectKey" to projectKey), sceneUserLocationLiveData)
    }

    fun getUserLocation() = sceneUserLocationLiveData


    fun sceneDevice(type: Int) {
        val instance = SPUtils.getInstance()
        val projectKey = instance.getString("community_key", "")
        mapRepository.sceneDevice(mapOf("projectKey" to projectKey, "type" to type), sceneDeviceLiveData)

    }

    fun getSceneDevice() = sceneDeviceLiveData

    fun sceneSecurity(userKey: String, taskKey: String, date: String) {
        val instance = SPUtils.getInstance()
        val projectKey = instance.getString("community_key", "")
        // date is sent under queryTime; sceneConsul uses the same four keys, and only the
        // repository call differs.
        mapRepository.sceneUserSecurity(
            mapOf("projectKey" to projectKey, "userKey" to userKey, "taskKey" to taskKey, "queryTime" to date),
            sceneUserInfoLiceData
        )
    }

    fun sceneConsul(userKey: String, taskKey: String, date: String) {
        val instance = SPUtils.getInstance()
        val projectKey = instance.getString("community_key", "")
        mapRepository.sceneUserConsul(
            mapOf("projectKey" to projectKey, "userKey" to userKey, "taskKey" to taskKey, "queryTime" to date),
            sceneUserInfoLiceData
        )
    }

    fun getSceneUserInfo() = sceneUserInfoLiceData

    /**
     * Meter
     */
    fun sceneMeterList(targetKey: String, date: String) {
        val instance = SPUtils.getInstance()
        val projectKey = instance.getString("community_key", "")
        // date is sent under meterTime here, not queryTime.
        mapRepository.sceneMeterList(
            mapOf("projectKey" to projectKey, "targetKey" to targetKey, "meterTime" to date),
            sceneMeterList
        )
    }

    fun getMeterList() = sceneMeterList


    /**
     * 便利助手
     */
    fun sceneConvenient(targetKey: String, type: String) {
        val instance = SPUtils.getInstance()
        val projectKey = instance.getString("community_key", "")
        // The type argument is sent as targetType.
        mapRepository.sceneConvenient(
            mapOf("projectKey" to projectKey, "targetKey" to targetKey, "targetType" to type),
            sceneConvenientLiveData
        )
    }

    /**
     * Exposes a MutableList, so observers receive a list they can modify.
     */
    fun getConvenientLiveData() = sceneConvenientLiveData

}
