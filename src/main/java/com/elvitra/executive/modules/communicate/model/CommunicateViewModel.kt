/*
 * Exposes the communicate screen's requests to the UI, forwarding each one to
 * CommunicateRepository together with one of its own LiveData holders, which the repository posts
 * into later. Results arrive asynchronously, so a screen reads them by observing the matching
 * LiveData rather than from the request call. For team, chat-people, group and consular results, a
 * null value means the request failed.
 */
package com.elvitra.executive.modules.communicate.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.team.ConsularVO
import com.elvitra.executive.data.bean.team.CreateGroupVO
import com.elvitra.executive.data.bean.team.TeamBean
import com.elvitra.executive.data.bean.team.TeamVO

class CommunicateViewModel(private val teamRepository: CommunicateRepository) :
    BaseViewModel<CommunicateRepository>() {

    /**
     * These private holders reach observers through the getters below, which still return the
     * mutable instance.
     */
    private val teamLiveData = MutableLiveData<List<TeamBean>>()
    private val removeLiveData = MutableLiveData<BaseResponse<Any>>()
    private val agreeLiveData = MutableLiveData<BaseResponse<Any>>()
    private val refuseLiveData = MutableLiveData<BaseResponse<Any>>()
    /**
     * These three holders are created on first access, whether that comes from an observer or from
     * the request method that passes them on.
     */
    val consularLiveData by lazy { MutableLiveData<List<ConsularVO>>() }
    val chatPeopleLiveData by lazy { MutableLiveData<TeamVO>() }
    val createChatGroup by lazy { MutableLiveData<CreateGroupVO>() }

    fun getTeamListResult(): MutableLiveData<List<TeamBean>> = teamLiveData

    fun getRemoveResult(): MutableLiveData<BaseResponse<Any>> = removeLiveData

    fun getAgreeResult() = agreeLiveData

    fun getRefuseResult(): MutableLiveData<BaseResponse<Any>> = refuseLiveData


    /**
     * Repeated calls post into the same LiveData, so observers see only the latest result, and
     * postValue may merge posts that arrive in quick succession.
     */
    fun getTeamList(key: String) {
        teamRepository.getTeamData(key, teamLiveData)
    }


    fun getChatPeopleList(key: String, map: Map<String, Any>) {
        teamRepository.getChatPeople(key,map,chatPeopleLiveData)
    }

    fun createChatGroup(map: Map<String, Any>) {
        teamRepository.createChatGroup(map,createChatGroup)
    }

    fun getConsularList() {
        teamRepository.getConsularData(consularLiveData)
    }

    fun removeStaff(key: String) {
        teamRepository.removeStaff(key, removeLiveData)
    }

    fun agreeStaffJoin(map: Map<String, Any>) {
        teamRepository.agreeStaffApply(map, agreeLiveData)
    }

    fun refuseStaffJoin(map: Map<String, Any>) {
        teamRepository.refuseStaffApply(map, refuseLiveData)
    }
}
