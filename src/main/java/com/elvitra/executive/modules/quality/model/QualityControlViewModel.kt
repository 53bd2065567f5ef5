/*
 * Exposes quality-control queries to screens through LiveData. Each public method forwards its
 * arguments to the injected QualityControlRepository and hands it the matching LiveData field,
 * which observers watch for the outcome. The view model holds no other state and does no checking
 * of its own, so each call reuses the same field for its kind of request. Two fields wrap their
 * beans in BaseResponse while the others hold the bean directly, so observers must read them
 * differently.
 */
package com.elvitra.executive.modules.quality.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.quality.BusinessUnitWorkerInfoVO
import com.elvitra.executive.data.bean.quality.QualityLocationVO
import com.elvitra.executive.data.bean.quality.UnitVO
import com.elvitra.executive.data.bean.quality.WorkerClassesVO
import com.elvitra.executive.data.bean.quality.WorkerListVO
import com.elvitra.executive.data.bean.quality.WorkerOnlineVO
import com.elvitra.executive.data.bean.quality.WorkerVO

/**
 * The repository comes in through the constructor, normally from QualityControlViewModelFactory;
 * BaseViewModel receives its type only as a generic argument.
 */
class QualityControlViewModel(private val qualityControlRepository: QualityControlRepository) :
    BaseViewModel<QualityControlRepository>() {
    //全局基础数据
    //查询所有楼栋和区域
    val locationLiveData = MutableLiveData<QualityLocationVO>()
    //查询所有班组
    val workUserLiveData = MutableLiveData<WorkerClassesVO>()
    //删除班组
    val deleteWorkUserLiveData = MutableLiveData<String>()
    //推送
    val workerOnlineLiveData = MutableLiveData<BaseResponse<WorkerOnlineVO>>()
    //巡查类型
    val getUnitLiveData = MutableLiveData<BaseResponse<UnitVO>>()
    //现场工人
    //查询工人信息
    val workerInfoLiveData = MutableLiveData<BusinessUnitWorkerInfoVO>()
    //人员列表
    val getWorkerLiveData = MutableLiveData<WorkerListVO>()
    //工人model
    val workerLiveData = MutableLiveData<WorkerVO>()

    fun getLocation(unitKey: String, type: String) {
        qualityControlRepository.getLocation(unitKey, type, locationLiveData)
    }

    fun getWorkUser(unitKey: String, type: String, locationKey: String) {
        qualityControlRepository.getWorkUser(unitKey, type, locationKey, workUserLiveData)
    }

    /**
     * The endpoint url comes from the caller rather than being fixed here.
     */
    fun deleteWorkUser(url: String, primaryKey: String) {
        qualityControlRepository.deleteWorkUser(url, primaryKey, deleteWorkUserLiveData)
    }

    fun workerOnline(unitKey: String) {
        qualityControlRepository.workerOnline(unitKey, workerOnlineLiveData)
    }

    fun workerInfo(workerKey: String, unitKey: String) {
        qualityControlRepository.workerInfo(workerKey, unitKey, workerInfoLiveData)
    }

    fun getUnit() {
        qualityControlRepository.getUnit(getUnitLiveData)
    }

    /**
     * Packs both arguments into a map keyed type and unitKey, instead of passing them one by one
     * as the other calls do.
     */
    fun getWorkerList(type: String, unitKey: String) {
        qualityControlRepository.getWorkerList(
            mapOf(
                "type" to type,
                "unitKey" to unitKey
            ), getWorkerLiveData
        )
    }

    fun worker(
        unitKey: String?,
        workingKey: String?,
        workType: String?,
        workerKey: String?
    ) {
        // The nullable arguments pass through unchecked, and the first repository argument is
        // always an empty string on this path.
        qualityControlRepository.worker(
            "",
            unitKey,
            workingKey,
            workType,
            workerKey,
            workerLiveData
        )
    }
}
