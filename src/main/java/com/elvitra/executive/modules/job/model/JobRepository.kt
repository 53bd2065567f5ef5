/*
 * Wraps JobService calls for job areas and tabs. Each method runs its request through the shared
 * scheduler transform and HttpResponseFunc error handling, then registers the subscriber with
 * addSubscribe from BaseRepository. Results go to the LiveData the caller passes in: the response
 * on success, or null on error, so observers must treat null as failure. Only the search keeps its
 * subscriber in a field, so it can cancel a pending search before starting the next one.
 */
package com.elvitra.executive.modules.job.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.modules.job.model.response.FindVo
import com.elvitra.executive.modules.job.model.response.JobTypeVo
import com.elvitra.executive.modules.job.model.response.TabsVo
import com.elvitra.executive.modules.job.service.JobService

class JobRepository : BaseRepository() {
    /**
     * Built by BaseRepository.create on first use and then reused by every request method.
     */
    private val mService by lazy {
        create(JobService::class.java)
    }

    /**
     * Posts the whole response to resultLiveData on success, or posts null on error after the base
     * handling in CommonSubscriber.onError runs.
     */
    fun postJobDeleteArea(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        addSubscribe(mService.postJobDeleteArea(map).compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc()).subscribeWith(object :
                CommonSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(t: BaseResponse<Any>) {
                    resultLiveData.postValue(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    fun postJobEditArea(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        addSubscribe(mService.postJobEditArea(map).compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc()).subscribeWith(object :
                CommonSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(t: BaseResponse<Any>) {
                    resultLiveData.postValue(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    resultLiveData.postValue(null)
                }
            }))
    }

    // Kept so a new search can cancel the one still running
    private var postJobSearchAreaSubscribeWith: CommonSubscriber<*>? = null
    fun postJobSearchArea(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<List<JobTypeVo>>>) {
        // Disposes the previous search subscriber, if there is one, so a slower earlier reply
        // cannot post over the newer one; on the first call the field is null and nothing happens.
        postJobSearchAreaSubscribeWith?.dispose()
        val subscriber = object :
            CommonSubscriber<BaseResponse<List<JobTypeVo>>>() {
            override fun onSuccess(t: BaseResponse<List<JobTypeVo>>) {
                resultLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                resultLiveData.postValue(null)
            }
        }
        // Stored before subscribing so the next call can dispose this one even while it is still
        // in flight.
        postJobSearchAreaSubscribeWith = subscriber
        addSubscribe(mService.postJobSearchArea(map).compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc()).subscribeWith(subscriber)
        )
    }

    /**
     * Same flow as the other requests, but the map holds only strings and the result is a list of
     * tabs.
     */
    fun postJobTabs(map: Map<String, String>, resultLiveData: MutableLiveData<BaseResponse<List<TabsVo>>>) {
        addSubscribe(mService.postJobTabs(map).compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<TabsVo>>>() {
                override fun onSuccess(t: BaseResponse<List<TabsVo>>) {
                    resultLiveData.postValue(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    resultLiveData.postValue(null)
                }
            }))
    }

    /**
     * Sends the id directly rather than a request map.
     */
    fun postJobFindArea(id: String, resultLiveData: MutableLiveData<BaseResponse<FindVo>>) {
        addSubscribe(mService.postJobFindArea(id).compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<FindVo>>() {
                override fun onSuccess(t: BaseResponse<FindVo>) {
                    resultLiveData.postValue(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    resultLiveData.postValue(null)
                }
            }))
    }
}
