/*
 * Holds one LiveData per epidemic request: data-report staff, report submission, staff health
 * list, staff deletion, approval, and daily-report save and fetch. Each public method passes its
 * arguments unchanged to the EpidemicRepository method of the same name, along with the matching
 * LiveData field. Screens observe these fields to get results. The view model itself keeps no
 * other state and does no checks.
 */
package com.elvitra.executive.modules.epidemic.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.epidemic.EpidemicDailyVO
import com.elvitra.executive.data.bean.epidemic.EpidemicDataVO
import com.elvitra.executive.data.bean.epidemic.PeopleHealthVO

class EpidemicViewModel(val epidemicRepository: EpidemicRepository) :
    BaseViewModel<EpidemicRepository>() {

    /**
     * Each holder is created on first access and then reused, so an observer attached before a
     * request and the repository call that receives it share one instance.
     */
    val epidemicDataLiveData by lazy { MutableLiveData<EpidemicDataVO>() }

    /**
     * This is its own instance, separate from the other BaseResponse<Any> holders, so submit
     * results stay apart from delete, approve and save results.
     */
    val submitEpidemicDataResult by lazy { MutableLiveData<BaseResponse<Any>>() }

    val PeopleHealthLiveData by lazy { MutableLiveData<PeopleHealthVO>() }

    val deletePeopleResult by lazy { MutableLiveData<BaseResponse<Any>>() }

    val postEpidemicDailyResult by lazy { MutableLiveData<BaseResponse<Any>>() }

    val saveEpidemicDailyResult by lazy { MutableLiveData<BaseResponse<Any>>() }

    val getEpidemicDailyResult by lazy { MutableLiveData<EpidemicDailyVO>() }


    /**
     * 疫情数据填报-获得人员
     */
    fun getEpidemicData(map: Map<String, String>) {
        epidemicRepository.getEpidemicData(map, epidemicDataLiveData)
    }

    /**
     * 提交疫情数据填报
     */
    fun postEpidemicData(taskKey: String?) {
        // taskKey may be null and is forwarded unchanged, with no check here.
        epidemicRepository.postEpidemicData(taskKey, submitEpidemicDataResult)
    }

    /**
     * 人员健康状况列表
     */
    fun getPeopleHealth(map: Map<String, Any>) {
        epidemicRepository.getPeopleHealth(map,PeopleHealthLiveData)
    }

    /**
     * 删除健康状况列表详情
     */
    fun deletePeople(map: Map<String, Any>) {
        epidemicRepository.deletePeople(map, deletePeopleResult)
    }

    /**
     * 审批
     */
    fun postEpidemicDaily(taskKey: String?) {
        epidemicRepository.postEpidemicDaily(taskKey, postEpidemicDailyResult)
    }
    /**
     * 保存日报
     */
    fun saveEpidemicDaily(map: Map<String, Any>) {
        epidemicRepository.saveEpidemicDaily(map, saveEpidemicDailyResult)
    }
    /**
     * 获取日报
     */
    fun getEpidemicDaily(map: Map<String, Any>) {
        epidemicRepository.getEpidemicDaily(map, getEpidemicDailyResult)
    }
}
