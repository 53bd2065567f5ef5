/*
 * Wraps the team and chat endpoints of ApiService as one-shot requests whose outcome is posted
 * into a MutableLiveData supplied by the caller. Each method builds the same Rx chain: the service
 * call, then RxUtil's scheduler transformer, then an optional ServerResponseFunc mapping, then the
 * HttpResponseFunc error fallback, and finally a CommonSubscriber whose Disposable is handed to
 * addSubscribe from BaseRepository. The repository holds no result state of its own. Callers own
 * the LiveData and read the outcome from it once the post arrives.
 */
package com.elvitra.executive.modules.communicate.model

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

class CommunicateRepository : BaseRepository() {

    /**
     * Built once per repository through BaseRepository's create, and shared by every request
     * method below.
     */
    private val teamService = create(ApiService::class.java)

    /**
     * Posts only the rows list of the TeamVO, not the whole object. On error it posts null, so
     * observers of the list must treat null as a failed load rather than an empty team.
     */
    fun getTeamData(key: String, resultLiveData: MutableLiveData<List<TeamBean>>) {
        addSubscribe(
            teamService.getTeamData(key)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<TeamVO>() {

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }


                    override fun onSuccess(response: TeamVO) {
                        resultLiveData.postValue(response.rows)
                    }

                })
        )
    }

    /**
     * Unlike getTeamData, this posts the whole TeamVO, so observers get rows together with the
     * rest of the response; null again marks a failure.
     */
    fun getChatPeople(
        key: String,
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<TeamVO>
    ) {
        // The cast to MutableMap only satisfies the service signature. At runtime both types are
        // java.util.Map, so the cast itself does not throw.
        addSubscribe(
            teamService.getChatPeople(key, map as MutableMap<String, Any>)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<TeamVO>() {

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }


                    override fun onSuccess(response: TeamVO) {
                        resultLiveData.postValue(response)
                    }

                })
        )
    }


    /**
     * Follows the same pattern: the CreateGroupVO is posted on success and null on error.
     */
    fun createChatGroup(map: Map<String, Any>, resultLiveData: MutableLiveData<CreateGroupVO>) {
        addSubscribe(
            teamService.createChatGroup(map as MutableMap<String, Any>)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<CreateGroupVO>() {

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }


                    override fun onSuccess(response: CreateGroupVO) {
                        resultLiveData.postValue(response)
                    }

                })
        )
    }

    /**
     * Takes no request parameters. The subscriber is typed as List<ConsularVO>, so after
     * ServerResponseFunc the stream carries the list itself.
     */
    fun getConsularData(resultLiveData: MutableLiveData<List<ConsularVO>>) {
        addSubscribe(
            teamService.getConsularData()
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<List<ConsularVO>>() {

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }


                    override fun onSuccess(response: List<ConsularVO>) {
                        resultLiveData.postValue(response)
                    }

                })
        )
    }

    /**
     * This method and the two after it skip ServerResponseFunc, so the subscriber receives the
     * full BaseResponse<Any> and callers read its fields themselves. They override no onError, so
     * a failure that reaches the subscriber posts nothing and observers see no new value.
     */
    fun removeStaff(key: String, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        addSubscribe(
            teamService.removeStaff(key)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }

                })
        )
    }


    /**
     * Approval and refusal write to whatever LiveData they are given. When callers pass separate
     * holders, as CommunicateViewModel does, one outcome cannot overwrite the other.
     */
    fun agreeStaffApply(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        addSubscribe(
            teamService.staffApproval(map as MutableMap<String, Any>)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }


    fun refuseStaffApply(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        addSubscribe(
            teamService.staffRefused(map as MutableMap<String, Any>)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }

                })
        )
    }


    companion object {
        /**
         * by lazy uses synchronized initialization by default, so every caller, including
         * CommunicateViewModelFactory, gets the same repository and the same teamService.
         */
        val instance: CommunicateRepository by lazy { CommunicateRepository() }
    }
}
