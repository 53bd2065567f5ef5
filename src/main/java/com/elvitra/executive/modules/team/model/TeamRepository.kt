/*
 * Wraps the team-related calls of ApiService, one method per request, and each method starts its
 * request, subscribes to it and writes the outcome into a MutableLiveData supplied by the caller
 * rather than returning it. Every chain is built the same way: RxUtil's scheduler helper, then for
 * five methods a ServerResponseFunc map to the payload type, then HttpResponseFunc as the error
 * fallback, and finally addSubscribe to register the subscription with BaseRepository. Results are
 * delivered with postValue, so they can be set from a background thread, and the five mapped
 * methods post null on error.
 */
package com.elvitra.executive.modules.team.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.data.ApiService
import com.elvitra.executive.data.bean.team.ConsularVO
import com.elvitra.executive.data.bean.team.CreateGroupVO
import com.elvitra.executive.data.bean.team.TeamBean
import com.elvitra.executive.data.bean.team.TeamVO
import com.elvitra.executive.http.HttpResponseFunc

class TeamRepository : BaseRepository() {
  companion object {
        /**
         * Process-wide single instance, created on first access to instance; the constructor is
         * still public, so other instances can also be made.
         */
        val instance:TeamRepository by lazy { TeamRepository()  }
    }

    /**
     * Built once per repository through BaseRepository's create from the ApiService interface;
     * every method below sends its request through it.
     */
    private val teamService : ApiService = create(ApiService::class.java)

    /**
     * Posts only the rows of the returned TeamVO, not the whole object; on failure it posts null,
     * so observers of resultLiveData must treat null as a failed load rather than an empty team.
     */
    fun getTeamData(key:String , resultLiveData: MutableLiveData<List<TeamBean>>){

        addSubscribe(teamService.getTeamData(key).compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<TeamVO>() {
                override fun onError(t: Throwable?) {
                    super.onError(t)
                    // Calls super first so CommonSubscriber's own error handling still runs before
                    // the null result is posted.
                    resultLiveData.postValue(null)
                }
                override fun onSuccess(response: TeamVO) {
                    resultLiveData.postValue(response.rows)
                }
            }))

    }

    /**
     * Same chain and result shape as getTeamData, but against the getTransferUser endpoint.
     */
    fun getTransferUser(key:String , resultLiveData: MutableLiveData<List<TeamBean>>){

        addSubscribe(teamService.getTransferUser(key).compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<TeamVO>() {
                override fun onError(t: Throwable?) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
                override fun onSuccess(response: TeamVO) {
                    resultLiveData.postValue(response.rows)
                }
            }))

    }

    /**
     * Unlike the two list loaders, posts the whole TeamVO, so the caller also gets its fields
     * besides rows.
     */
    fun getChatPeople(key:String,map: Map<String, Any?>, resultLiveData: MutableLiveData<TeamVO>){

        // The cast only changes the static type: the same map object, null values included,
        // reaches the service.
        addSubscribe(teamService.getChatPeople(key,map as MutableMap<String, Any>).compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<TeamVO>() {
                override fun onError(t: Throwable?) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
                override fun onSuccess(response: TeamVO) {
                    resultLiveData.postValue(response)
                }
            }))

    }


    /**
     * Posts the CreateGroupVO produced by the map step, or null when the request fails.
     */
    fun createChatGroup(map: Map<String, Any?>, resultLiveData: MutableLiveData<CreateGroupVO>){

        addSubscribe(teamService.createChatGroup(map as MutableMap<String, Any>).compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<CreateGroupVO>() {
                override fun onError(t: Throwable?) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
                override fun onSuccess(response: CreateGroupVO) {
                    resultLiveData.postValue(response)
                }
            }))

    }


    /**
     * Takes no key, because the service call has no arguments.
     */
    fun getConsularData(resultLiveData: MutableLiveData<List<ConsularVO>>){

        addSubscribe(teamService.getConsularData().compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc()).onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<List<ConsularVO>>() {
                override fun onError(t: Throwable?) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
                override fun onSuccess(response: List<ConsularVO>) {
                    resultLiveData.postValue(response)
                }
            }))

    }

    /**
     * There is no ServerResponseFunc step here, so the subscriber receives the whole BaseResponse
     * and callers must inspect it themselves; only onSuccess posts, so a failure that reaches
     * onError leaves resultLiveData unchanged.
     */
    fun removeStaff(key:String ,  resultLiveData: MutableLiveData<BaseResponse<Any>>){
        addSubscribe(teamService.removeStaff(key).compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }
            }))

    }

    /**
     * Same shape as removeStaff, sending the map to the staffApproval endpoint.
     */
    fun agreeStaffApply(map: Map<String, Any?>,resultLiveData: MutableLiveData<BaseResponse<Any>>){
        addSubscribe(teamService.staffApproval(map as MutableMap<String, Any>).compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }
            }))

    }

    /**
     * Same shape as agreeStaffApply, but against the staffRefused endpoint.
     */
    fun refuseStaffApply(map: Map<String, Any?>,resultLiveData: MutableLiveData<BaseResponse<Any>>){
        addSubscribe(teamService.staffRefused(map as MutableMap<String, Any>).compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }
            }))

    }


}
