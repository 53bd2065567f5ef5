/*
 * Gives the team screens one LiveData per request kind and forwards each load or action to
 * TeamRepository, which fills that LiveData when the request completes. Callers trigger a method,
 * then observe the matching LiveData, which they reach either through a getter or as a public
 * property.
 */
package com.elvitra.executive.modules.team.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.team.ConsularVO
import com.elvitra.executive.data.bean.team.CreateGroupVO
import com.elvitra.executive.data.bean.team.TeamBean
import com.elvitra.executive.data.bean.team.TeamVO

class TeamViewModel(private val teamRepository: TeamRepository) : BaseViewModel<TeamRepository>() {
    private val teamLiveData = MutableLiveData<List<TeamBean>>()
    /**
     * Lazy, so it is created on first access, at the latest when getTransferUser passes it to the
     * repository.
     */
    val transferUserLiveData: MutableLiveData<List<TeamBean>> by lazy { MutableLiveData<List<TeamBean>> ()}
    private val removeLiveData = MutableLiveData<BaseResponse<Any>>()
    private val agreeLiveData = MutableLiveData<BaseResponse<Any>>()
    private val refuseLiveData = MutableLiveData<BaseResponse<Any>>()
    val consularLiveData : MutableLiveData<List<ConsularVO>> by lazy { MutableLiveData<List<ConsularVO>> () }
    val chatPeopleLiveData : MutableLiveData<TeamVO> by lazy { MutableLiveData<TeamVO> ()}
    val createChatGroup : MutableLiveData<CreateGroupVO> by lazy { MutableLiveData<CreateGroupVO> () }

    /**
     * Exposes the field itself, so observers keep the same object across repeated getTeamList
     * calls and see each newer result.
     */
    fun getTeamListResult(): MutableLiveData<List<TeamBean>> = teamLiveData

    fun getRemoveResult() : MutableLiveData<BaseResponse<Any>> = removeLiveData

    fun getAgreeResult() : MutableLiveData<BaseResponse<Any>> = agreeLiveData

    fun getRefuseResult() : MutableLiveData<BaseResponse<Any>> = refuseLiveData

    /**
     * Returns immediately; the list, or null on failure, arrives later through getTeamListResult.
     */
    fun getTeamList(key:String){
        teamRepository.getTeamData(key,teamLiveData)
    }

    fun getTransferUser(key:String){
        teamRepository.getTransferUser(key,transferUserLiveData)
    }

    fun getChatPeopleList(key: String,map: Map<String,Any?>){
        teamRepository.getChatPeople(key,map,chatPeopleLiveData)
    }

    fun createChatGroup(map: Map<String,Any?>){
        teamRepository.createChatGroup(map,createChatGroup)
    }


    fun getConsularList(){
        teamRepository.getConsularData(consularLiveData)
    }

    /**
     * Results of removeStaff, agreeStaffJoin and refuseStaffJoin arrive as whole BaseResponse
     * objects, posted only from the repository's onSuccess.
     */
    fun removeStaff(key:String){
        teamRepository.removeStaff(key,removeLiveData)
    }

    fun agreeStaffJoin(map: Map<String, Any?>){
        teamRepository.agreeStaffApply(map,agreeLiveData)
    }

    fun refuseStaffJoin(map: Map<String, Any?>){
        teamRepository.refuseStaffApply(map,refuseLiveData)
    }

}
