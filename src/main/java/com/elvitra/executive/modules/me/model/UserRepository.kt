/*
 * Wraps user-profile, avatar, income and password calls to two Retrofit services. Each method
 * builds the request and composes RxUtil's helper. It then routes errors through HttpResponseFunc,
 * subscribes with a CommonSubscriber that posts the response to the caller's LiveData, and hands
 * the subscription to addSubscribe. fixPassword, user and userTagList also post null on failure,
 * while the others leave the LiveData untouched. Callers normally share the lazily created
 * instance.
 */
package com.elvitra.executive.modules.me.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.data.ApiService
import com.elvitra.executive.data.bean.user.BossVO
import com.elvitra.executive.data.bean.user.UserTagListVo
import com.elvitra.executive.data.bean.user.UserVO
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.modules.me.api.MeApiService
import com.elvitra.executive.modules.me.model.response.AlreadyBuildVO
import com.elvitra.executive.modules.me.model.response.IncomeDetailVo
import com.elvitra.executive.modules.me.model.response.MyIncomeVo

class UserRepository : BaseRepository() {

    /**
     * Both services come from BaseRepository.create; meService is used only for the password
     * change.
     */
    private val mService: ApiService = create(ApiService::class.java)
    private val meService: MeApiService = create(MeApiService::class.java)

    /**
     * 上传头像
     */
    fun uploadAvatar(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // The cast changes only the static type the service signature needs. onErrorResumeNext
        // comes after compose, so errors from either step reach HttpResponseFunc.
        addSubscribe(mService.uploadAvatar(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                // postValue can be called from any thread. If several values are posted before the
                // main thread runs, observers see only the last one.
                override fun onSuccess(response: BaseResponse<Any>) {
                    resultLiveData.postValue(response)
                }

            }))
    }
    /**
     * 当前用户信息
     */

    fun getCurrentUser(
        resultLiveData: MutableLiveData<BaseResponse<BossVO>>
    ) {
        // Returns BossVO, unlike user(), which returns UserVO from its own call.
        addSubscribe(mService.getCurrentUser()
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<BossVO>>() {
                override fun onSuccess(response: BaseResponse<BossVO>) {
                    resultLiveData.postValue(response)
                }

            }))
    }

    /**
     * 已建楼盘
     */
    fun getAlreadyBuild(map: Map<String, Any?>,
                        resultLiveData: MutableLiveData<BaseResponse<AlreadyBuildVO>>) {
        // The cast to MutableMap<String, Any> is unchecked, so null values in the map reach the
        // service unchanged.
        addSubscribe(
            mService.getAlreadyBuild(map as MutableMap<String, Any>)
                .compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<AlreadyBuildVO>>() {
                    override fun onSuccess(response: BaseResponse<AlreadyBuildVO>) {
                        resultLiveData.postValue(response)
                    }

                })
        )
    }

    /**
     * 头像更新
     */
    fun getUpdateAvatar(map: Map<String, Any?>,
                        resultLiveData: MutableLiveData<BaseResponse<Any>>){
        addSubscribe(
            mService.getUpdateAvatar(map as MutableMap<String, Any>)
                .compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }

                })
        )
    }

    /**
     * 修改密码
     */

        fun fixPassword(phone:String,code:String,pwd:String
                        ,resultLiveData:MutableLiveData<BaseResponse<String>>){

            // The three fields go into a HashMap sent as query parameters, so their order in the
            // URL is not fixed.
            addSubscribe(
                meService.fixPassword(hashMapOf("phone" to phone,"code" to code,"password" to pwd))
                    .compose(RxUtil.rxSchedulerHelper())
                    .onErrorResumeNext(HttpResponseFunc())
                    .subscribeWith(object :CommonSubscriber<BaseResponse<String>>(){
                        override fun onSuccess(response: BaseResponse<String>) {
                            resultLiveData.postValue(response)
                        }

                        // Posting null after the base handling lets observers tell a failed call
                        // from a response, so they must accept null.
                        override fun onError(t: Throwable) {
                            super.onError(t)
                            resultLiveData.postValue(null)
                        }
                    })
            )}



    /**
     * There is no onError override, so after a failure this LiveData keeps its previous value.
     */
    fun getMyIncome(map: Map<String, Any>,
                    resultLiveData: MutableLiveData<BaseResponse<MyIncomeVo>>) {
        addSubscribe(
            mService.getMyIncome(map as MutableMap<String, Any>)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<MyIncomeVo>>() {
                    override fun onSuccess(response: BaseResponse<MyIncomeVo>) {
                        resultLiveData.postValue(response)
                    }

                })
        )
    }

    /**
     * Every key the detail endpoint needs must come from the caller's map, which is forwarded as
     * given.
     */
    fun getMyIncomeDetail(map: Map<String, Any>,
                          resultLiveData: MutableLiveData<BaseResponse<IncomeDetailVo>>) {
        addSubscribe(
            mService.getMyIncomeDetail(map as MutableMap<String, Any>)
                .compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<IncomeDetailVo>>() {
                    override fun onSuccess(response: BaseResponse<IncomeDetailVo>) {
                        resultLiveData.postValue(response)
                    }

                })
        )
    }

    /**
     * 获取用户信息
     */
    fun user(resultLiveData: MutableLiveData<BaseResponse<UserVO>>) {
        addSubscribe(
            mService.user()
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<UserVO>>() {
                    override fun onSuccess(response: BaseResponse<UserVO>) {
                        resultLiveData.postValue(response)
                    }

                    // As in fixPassword, null here means the request failed rather than an empty
                    // profile.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        )

    }

    /**
     * 获取用户标签
     */

    fun userTagList(resultLiveData: MutableLiveData<BaseResponse<List<UserTagListVo>>>) {
        addSubscribe(
            mService.userTagList()
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<UserTagListVo>>>() {
                    override fun onSuccess(response: BaseResponse<List<UserTagListVo>>) {
                        resultLiveData.postValue(response)
                    }

                    // Null marks a failed request; a received response is posted as is, whatever
                    // list it holds.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        )

    }

    companion object {
        /**
         * By default, lazy initialises under a lock, so concurrent first calls share one
         * repository.
         */
        val instance: UserRepository by lazy {
            UserRepository()
        }
    }
}
