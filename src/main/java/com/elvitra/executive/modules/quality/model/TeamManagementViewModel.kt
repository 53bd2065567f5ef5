/*
 * Exposes team-management actions to the UI. Each public method forwards its arguments, plus one
 * of this class's LiveData fields, to the repository received in the constructor, and callers
 * observe that field for the outcome. No request logic lives here. The only local work is packing
 * the job-position arguments into string-keyed maps before forwarding them. Each field is bound to
 * exactly one method, so observers of a field see results only from calls to that method.
 */
package com.elvitra.executive.modules.quality.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.ICallback
import com.elvitra.executive.data.bean.quality.AccessWorkerVO
import com.elvitra.executive.data.bean.quality.AreaConsulListVO
import com.elvitra.executive.data.bean.quality.DeleteWorkerParam
import com.elvitra.executive.data.bean.quality.WorkType
import com.elvitra.executive.data.bean.quality.WorkerListVO
import com.elvitra.executive.data.bean.quality.WorkerManager
import com.elvitra.executive.modules.task.model.request.AreaConsulParam

/**
 * Keeps its own private reference to the repository. The BaseViewModel superclass is constructed
 * with no arguments, so every call here goes through this field.
 */
class TeamManagementViewModel(private val repository: TeamManagementRepository) : BaseViewModel<TeamManagementRepository>(){

    val accessWorkerIndexLiveData = MutableLiveData<BaseResponse<WorkerManager>>()
    val accessWorkerListLiveData = MutableLiveData<BaseResponse<WorkerListVO>>()
    val addWorkerLiveData = MutableLiveData<BaseResponse<AccessWorkerVO>>()
    val deleteWorkerLiveData = MutableLiveData<BaseResponse<AccessWorkerVO>>()


    /**
     * Unlike the other result fields, this one holds a bare list rather than a BaseResponse, so
     * observers get the area entries with no status wrapper around them.
     */
    val areaConsulListLiveData = MutableLiveData<List<AreaConsulListVO>>()
    val areaConsulLiveData = MutableLiveData<BaseResponse<Any>>()

    private val roleKeyLiveData = MutableLiveData<BaseResponse<WorkType>>()
    /**
     * The getter returns the same instance as roleKeyLiveData, so results that getWorkList hands
     * over reach whoever observes positionResult.
     */
    val positionResult: MutableLiveData<BaseResponse<WorkType>>
        get() = roleKeyLiveData

    val addWorkTypeLiveData = MutableLiveData<BaseResponse<Any>>()


    fun accessWorkerIndex(aboutCondition:String?,postKey :String) {
        repository.accessWorkerIndex(aboutCondition,postKey, accessWorkerIndexLiveData)
    }

    fun accessWorkerList(teamType:String,aboutCondition:String?,workerKey:String?) {
        repository.accessWorkerList(teamType,aboutCondition,workerKey, accessWorkerListLiveData)
    }

    fun addWorker(teamType:String,workerKey :String,userKey:String) {
        repository.addWorker(teamType,workerKey,userKey,addWorkerLiveData)
    }

    fun deleteWorker(teamType: String,param : DeleteWorkerParam) {
        repository.deleteWorker(teamType,param,deleteWorkerLiveData)
    }

    /**- 专管人员获取负责区域*/
    fun areaConsulList(consulUserKey: String) {
        repository.areaConsulList(consulUserKey,areaConsulListLiveData)
    }

    /**- 指派网格*/
    fun areaConsul(param: AreaConsulParam, callback: ICallback<BaseResponse<Any>?>? = null) {
        // The optional callback is forwarded together with areaConsulLiveData. With the default
        // null, only the LiveData is handed to the repository.
        repository.areaConsul(param, areaConsulLiveData, callback)
    }


    /**- 查询岗位 */
    fun getWorkList(userPrimaryKey : String, workerGroupPrimaryKeys : MutableList<String>){
        // The key strings become request field names, so renaming one changes the request body.
        // The values mix a String and a list, which makes the inferred type Map<String, Any>.
        val map = mapOf(
            "userPrimaryKey" to userPrimaryKey,
            "workerGroupPrimaryKeys" to workerGroupPrimaryKeys
        )
        repository.getWorkList(map,roleKeyLiveData)
    }

    /**- 添加岗位 */
    fun saveWorkType(userPrimaryKey : String,groupPositions : MutableList<String>,dictKeys : MutableList<String>){
        // Packs the arguments the same way as getWorkList. The three keys and their value types
        // line up with the Map<String, Any> body that TeamManagementService.saveWorkType posts.
        val map = mapOf(
            "userPrimaryKey" to userPrimaryKey,
            "groupPositions" to groupPositions,
            "dictKeys" to dictKeys
        )
        repository.saveWorkType(map,addWorkTypeLiveData)
    }
}
