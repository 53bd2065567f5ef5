/*
 * Each public method sends one request through the lazily created EpidemicService, passes the
 * stream through the shared scheduler and error transformers, and hands the subscriber to
 * addSubscribe from BaseRepository. Callers get results only through the MutableLiveData they pass
 * in: the response on success, or null on any error. The three fetch methods unwrap the server
 * envelope with ServerResponseFunc, while the post, save and delete calls deliver the whole
 * BaseResponse.
 */
package com.elvitra.executive.modules.epidemic.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.data.EpidemicService
import com.elvitra.executive.data.bean.epidemic.EpidemicDailyVO
import com.elvitra.executive.data.bean.epidemic.EpidemicDataVO
import com.elvitra.executive.data.bean.epidemic.PeopleHealthVO
import com.elvitra.executive.http.HttpResponseFunc

class EpidemicRepository : BaseRepository() {

    /**
     * The service is built with BaseRepository.create on first use, not at construction, and every
     * method of this instance reuses it.
     */
    private val mEpidemicService: EpidemicService by lazy {
        create(EpidemicService::class.java)
    }

    /**
     * 获取疫情数据
     */
    fun getEpidemicData(map: Map<String, String>, resultLiveData: MutableLiveData<EpidemicDataVO>) {
        // The map comes before onErrorResumeNext, so errors raised while ServerResponseFunc
        // unwraps the envelope also reach HttpResponseFunc. The subscriber from subscribeWith then
        // goes to addSubscribe in the base class.
        addSubscribe(
            mEpidemicService.getEpidemicData(map)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<EpidemicDataVO>() {
                    // super.onError runs first so CommonSubscriber keeps its own onError
                    // behaviour. The null posted after it is the only failure signal an observer
                    // gets.
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    // postValue works from whatever thread the callback runs on. If several values
                    // are posted before the main thread handles them, LiveData keeps only the
                    // latest.
                    override fun onSuccess(response: EpidemicDataVO) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }


    /**
     * 上传疫情数据
     */
    fun postEpidemicData(taskKey: String?, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // The envelope is not unwrapped here, so onSuccess receives the whole BaseResponse, and
        // any status it carries is for the caller to check.
        addSubscribe(
            mEpidemicService.postEpidemicData(taskKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }


    /**
     * 获取人员健康详情
     */
    fun getPeopleHealth(map: Map<String, Any>, resultLiveData: MutableLiveData<PeopleHealthVO>) {
        // Like getEpidemicData, this unwraps the envelope, so observers see either the
        // PeopleHealthVO itself or null.
        addSubscribe(
            mEpidemicService.getPeopleHealth(map)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<PeopleHealthVO>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: PeopleHealthVO) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }


    /**
     * 删除人员
     */
    fun deletePeople(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // A null posted here means the request errored. A non-null BaseResponse only means a reply
        // arrived, not that the server accepted the deletion.
        addSubscribe(
            mEpidemicService.deletePeople(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }


    /**
     * 上传日报信息
     */
    fun postEpidemicDaily(taskKey: String?, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // taskKey is passed on unchanged even when null, so EpidemicService decides what a null
        // key means.
        addSubscribe(
            mEpidemicService.postEpidemicDaily(taskKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }

    /**
     * 保存日报信息
     */
    fun saveEpidemicDaily(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        addSubscribe(
            mEpidemicService.saveEpidemicDaily(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: BaseResponse<Any>) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }


    /**
     * 查看日报
     */
    fun getEpidemicDaily(map: Map<String, Any>, resultLiveData: MutableLiveData<EpidemicDailyVO>) {
        // Every Throwable ends in the same null post, so an observer cannot tell from the LiveData
        // alone which kind of failure occurred.
        addSubscribe(
            mEpidemicService.getEpidemicDaily(map)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<EpidemicDailyVO>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: EpidemicDailyVO) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }

}
