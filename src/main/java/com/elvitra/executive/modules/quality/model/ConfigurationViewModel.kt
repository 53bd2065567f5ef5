/*
 * Gives screens the quality configuration calls. Each public method passes its arguments to
 * ConfigurationRepository along with one of the public MutableLiveData fields declared at the top,
 * and that field is shared between the repository and anyone observing it. pointCreate is the only
 * method with logic of its own: it records an analytics event for new points and lets the caller
 * supply a different LiveData for the result. Some fields hold a BaseResponse envelope and others
 * hold a bare list, object or Boolean, so an observer has to match the type of the field it
 * watches. No call order is required, and calling a method again reuses the same field.
 */
package com.elvitra.executive.modules.quality.model

import androidx.lifecycle.MutableLiveData

import com.baidu.mapapi.map.Marker
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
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
import com.elvitra.executive.data.param.DeleteGridSettingsParam
import com.elvitra.executive.data.param.EditGridSettingsParam
import com.elvitra.executive.data.param.SearchGridSettingsParam
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication

/**
 * Every method calls this constructor-given repository directly, and no instance is passed to
 * BaseViewModel, which only receives its type argument.
 */
class ConfigurationViewModel(private val repository: ConfigurationRepository) :
    BaseViewModel<ConfigurationRepository>() {

    /**
     * This field is passed to the repository by listOperationManage. listConsulAreaLiveData has
     * the same label but its own type and is passed by listConsulArea, so the two fields are not
     * interchangeable.
     */
    val listOperationManageLiveData = MutableLiveData<List<ListOperationManageVO>>() //行政区列表
    val manageUnitConfigLiveData = MutableLiveData<ManageUnitConfigVO>() //单位配置
    /**
     * This field and pointCreateLiveData hold bare payloads. pointCreateLiveData is only the
     * default target, because pointCreate can pass the repository a LiveData supplied by the
     * caller instead.
     */
    val pointListLiveData = MutableLiveData<PointListVO>() //问题点
    val pointCreateLiveData = MutableLiveData<PointCreateVO>() //创建问题点
    /**
     * From here through patrolPointCheckListLiveData, each value is a BaseResponse envelope, so an
     * observer takes the payload out of the response rather than receiving it directly.
     */
    val gatePostListLiveData = MutableLiveData<BaseResponse<GatePostListVO>>() //门岗列表（包括道闸信息）
    val taskListLiveData = MutableLiveData<BaseResponse<TaskListVO>>() //巡更任务
    val patrolPointListLiveData = MutableLiveData<BaseResponse<PatrolPointListVO>>() //巡更地点
    val patrolTaskCreateLiveData = MutableLiveData<BaseResponse<PatrolTaskCreateVO>>() //新建巡更任务
    /**
     * This field and patrolShiftCreateLiveData have the payload type Any, so observers of these
     * two create calls get no typed result and can rely only on the envelope.
     */
    val patrolPointCreateLiveData = MutableLiveData<BaseResponse<Any>>() //创建巡更打卡点
    val patrolShiftCreateLiveData = MutableLiveData<BaseResponse<Any>>() //新建巡更班次
    val patrolPointCheckListLiveData = MutableLiveData<BaseResponse<PatrolPointCheckListVO>>() //巡更打卡点列表

    /**
     * The insert, delete and detail fields all wrap their payload in BaseResponse.
     * listOperationManageLiveData, by contrast, holds the bare list.
     */
    val insertOperationManageLiveData = MutableLiveData<BaseResponse<InsertOperationManageVO>>() //插入行政区
    val deleteOperationTreeLiveData = MutableLiveData<BaseResponse<DeleteOperationTreeVO>>() //删除行政区
    val getOperationManageDetailLiveData =
        MutableLiveData<BaseResponse<GetOperationManageDetailVO>>() //行政区详情

    val pointQueryListLiveData = MutableLiveData<BaseResponse<PointQueryListVO>>() //无主图查询目标范围列表
    val insertRailBorderLiveData = MutableLiveData<BaseResponse<InsertRailBorderVO>>() //铁围栏创建
    val insideBuildingPointListLiveData =
        MutableLiveData<BaseResponse<List<InsideBuildingPointListVO>>>()  //室内点组

    val addEntityLiveData = MutableLiveData<BaseResponse<AddEntityVO>>() //无主图创建标注点
    val insertImageAccessoryLiveData =
        MutableLiveData<BaseResponse<InsertImageAccessoryVO>>() //上传无主图照片
    val listRailBorderLiveData = MutableLiveData<BaseResponse<List<ListRailBorderVO>>>() //查询无主图标注点

    val listConsulAreaLiveData = MutableLiveData<ListConsulAreaVO>() //行政区列表
    val searchAreaLineLiveData = MutableLiveData<List<SearchAreaLineVO>>() //行政区域列表（新版）

    /**
     * This field and deleteGridSettingsLiveData carry only a Boolean outcome and no data.
     * editGridSettings also passes the repository an optional callback alongside this field.
     */
    val editGridSettingsLiveData = MutableLiveData<Boolean>() //新增、修改区域与网格
    val deleteGridSettingsLiveData = MutableLiveData<Boolean>() // 删除区域与网格
    val searchGridSettingsLiveData = MutableLiveData<List<SearchGridSettingsVO>>() // 查询区域与网格
    val searchAndAreaLineLiveData = MutableLiveData<List<SearchAndAreaLineVO>>() // 查询区域与楼栋、楼层
    /**
     * 行政区列表
     */
    fun listOperationManage(manageUnitKey: String) {
        // Like the other forwarding methods, this one does not check its keys, so an empty or
        // malformed key reaches the repository unchanged.
        repository.listOperationManage(manageUnitKey, listOperationManageLiveData)
    }

    /**
     * 单位配置
     */
    fun manageUnitConfig(manageUnitKey: String) {
        repository.manageUnitConfig(manageUnitKey, manageUnitConfigLiveData)
    }

    /**
     * 插入行政区
     */
    fun insertOperationManage(param: InsertOperationManageParam) {
        repository.insertOperationManage(param, insertOperationManageLiveData)
    }

    /**
     * 删除行政区
     */
    fun deleteOperationTree(operationKey: String) {
        repository.deleteOperationTree(operationKey, deleteOperationTreeLiveData)
    }

    /**
     * 行政区详情
     */
    fun getOperationManageDetail(operationKey: String) {
        repository.getOperationManageDetail(operationKey, getOperationManageDetailLiveData)
    }

    /**
     * 问题点列表
     */
    fun pointList(manageUnitKey: String, pointType: Int) {
        // Here pointType arrives as a typed Int, whereas pointCreate reads the same kind of value
        // from an untyped map and has to parse it.
        repository.pointList(manageUnitKey, pointType, pointListLiveData)
    }

    /**
     * 创建问题点，无字符串主键时按点类型记录埋点
     */
    fun pointCreate(
        map: Map<String, *>,
        delMarker: Marker? = null,
        listData: MutableLiveData<PointCreateVO>? = null
    ) {
        // Tracking runs when primaryKey is absent, is not a String, or is empty. A key of 42 or ""
        // still records an event, while "abc" records none and goes straight to the repository
        // call.
        if ((map["primaryKey"] as? String).isNullOrEmpty()) {
            // The point type is read as a number, given as an Int or as text. Only the values 1, 2
            // and 3 record an event, and null or any other value records nothing.
            when (map["pointType"]?.toString()?.toIntOrNull()) {
                1 -> {
                    EventTrackerFactory.getInstance().trackCustomKVEvent(
                        MyApplication.context,
                        "insidePointCreate"
                    )
                }
                2 -> {
                    EventTrackerFactory.getInstance().trackCustomKVEvent(
                        MyApplication.context,
                        "outsidePointCreate"
                    )
                }
                3 -> {
                    EventTrackerFactory.getInstance().trackCustomKVEvent(
                        MyApplication.context,
                        "gatePointCreate"
                    )
                }
            }
        }
        // The cast only changes the static type, so null values in the map pass through unchanged.
        // The repository receives listData when it is given and pointCreateLiveData otherwise,
        // plus delMarker, which defaults to null. This call runs for every map, whether or not an
        // event was tracked.
        repository.pointCreate(map as Map<String, Any>, listData ?: pointCreateLiveData, delMarker)
    }

    /**
     * 门岗列表（包括道闸信息）
     */
    fun gatePostList(operationKey: String) {
        repository.gatePostList(operationKey, gatePostListLiveData)
    }

    /**
     * 巡更任务
     */
    fun taskList(manageUnitKey: String, pointType: Int) {
        repository.taskList(manageUnitKey, pointType, taskListLiveData)
    }

    /**
     * 巡更地点
     */
    fun patrolPointList(patrolTaskKey: String) {
        repository.patrolPointList(patrolTaskKey, patrolPointListLiveData)
    }

    /**
     * 巡更任务创建
     */
    fun patrolTaskCreate(map: MutableMap<String, Any?>) {
        // The caller's map is passed on as it is; this method adds no defaults and does not check
        // any keys.
        repository.patrolTaskCreate(map, patrolTaskCreateLiveData)
    }

    /**
     * 巡更打卡点创建
     */
    fun patrolPointCreate(createParam: PatrolPointCreateParam) {
        repository.patrolPointCreate(createParam, patrolPointCreateLiveData)
    }

    /**
     * 巡更班次创建
     */
    fun patrolShiftCreate(shiftCreateParam: ShiftCreateParam) {
        repository.patrolShiftCreate(shiftCreateParam, patrolShiftCreateLiveData)
    }

    /**
     * 巡更打卡点列表
     */
    fun patrolPointCheckList(patrolTaskKey: String) {
        repository.patrolPointCheckList(patrolTaskKey, patrolPointCheckListLiveData)
    }


    /**
     * 室内点组
     */
    fun insideBuildingPointList(manageUnitKey: String, pointType: Int) {
        repository.insideBuildingPointList(manageUnitKey, pointType, insideBuildingPointListLiveData)
    }


    /**
     * 无主图查询目标范围列表
     */
    fun pointQueryList(unitKey: String, operationKey: String) {
        repository.pointQueryList(unitKey, operationKey, pointQueryListLiveData)
    }

    /**
     * 铁围栏创建
     */
    fun insertRailBorder(param: InsertRailBorderParam) {
        repository.insertRailBorder(param, insertRailBorderLiveData)
    }

    /**
     * 无主图创建标注点
     */
    fun addEntity(configKey: String?) {
        // configKey may be null and is passed on without a check, so a null key is not stopped
        // here.
        repository.addEntity(configKey, addEntityLiveData)
    }

    /**
     * 上传无主图
     */
    fun insertImageAccessory(param: InsertImageAccessoryParam) {
        repository.insertImageAccessory(param, insertImageAccessoryLiveData)
    }

    /**
     * 查询无主图标注点
     */
    fun listRailBorder(param: ListRailBorderParam) {
        repository.listRailBorder(param, listRailBorderLiveData)
    }

    /**
     * 列出某个节点下的行政区
     */
    fun listConsulArea(manageUnitKey: String) {
        // The second repository argument is always the literal "0", so callers can choose only
        // manageUnitKey.
        repository.listConsulArea(manageUnitKey, "0", listConsulAreaLiveData)
    }

    /**
     * 行政区域列表(新版)
     */
    fun searchAreaLine() {
        // Takes no arguments, and only the target field is passed, as in searchAndAreaLine.
        repository.searchAreaLine(searchAreaLineLiveData)
    }

    /**
     * 查询区域与网格
     */
    fun searchGridSettings(param: SearchGridSettingsParam) {
        repository.searchGridSettings(param, searchGridSettingsLiveData)
    }

    /**
     * 新增、修改区域与网格
     */
    fun editGridSettings(param: EditGridSettingsParam, result: ((Boolean) -> Unit)?) {
        // result may be null. Both result and editGridSettingsLiveData go to the repository, so a
        // caller can observe the field, pass a callback, or do both. deleteGridSettings offers
        // only the field.
        repository.editGridSettings(param, editGridSettingsLiveData, result)
    }

    /**
     * 删除区域与网格
     */
    fun deleteGridSettings(param: DeleteGridSettingsParam) {
        repository.deleteGridSettings(param, deleteGridSettingsLiveData)
    }

    /**
     * 查询区域与楼栋、楼层
     */
    fun searchAndAreaLine() {
        repository.searchAndAreaLine(searchAndAreaLineLiveData)
    }


}
