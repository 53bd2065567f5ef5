/*
 * Queries a user's incentive amount through NewApiService and posts the resulting
 * SearchExcitationByUserVo, or null on error, into a LiveData the caller supplies. One shared
 * instance is used, and its service is created lazily on the first request. Each call registers
 * its subscription through addSubscribe.
 */
package com.elvitra.executive.modules2.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.api.NewApiService
import com.elvitra.executive.data.bean.SearchExcitationByUserVo
import com.elvitra.executive.http.HttpResponseFunc

class HomeSvcRepository :BaseRepository(){
    private val mService by lazy { createNewOrder(NewApiService::class.java) }

    companion object {
        val instance: HomeSvcRepository by lazy { HomeSvcRepository() }
    }

    /**
     * 激励金额查询
     */
    fun searchExcitationByUser(
        resultLiveData: MutableLiveData<SearchExcitationByUserVo?>,
        params: Map<String, Any>){
        // params is passed on as a MutableMap; HomeSvcViewModel supplies a LinkedHashMap that
        // holds only endDate.
        addSubscribe(
            mService.searchExcitationByUser(params as MutableMap<String, Any?>)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map<SearchExcitationByUserVo>(ServerResponseFunc())
                .subscribeWith(object : CommonSubscriber<SearchExcitationByUserVo?>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: SearchExcitationByUserVo?) {
                        resultLiveData.postValue(response)
                    }
                }))
    }
}
