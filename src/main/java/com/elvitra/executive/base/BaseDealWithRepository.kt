/*
 * Runs server requests that return BaseResponse wrappers and routes each outcome into a
 * MutableLiveData. Four entry points differ only in whether the data is cached and whether an
 * extra callback is invoked, and all of them go through requestBody. requestBody applies RxUtil's
 * schedulers, maps errors with HttpResponseFunc and hands the subscription to addSubscribe. A
 * response that passes dataIsOk is posted, passed to the callback and, if caching is on, stored in
 * the Room table under cacheKey. Any failure ends with null posted to the LiveData, so observers
 * must accept null as the failure signal.
 */
package com.elvitra.executive.base

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.LibraryConfig
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.database.RoomClient
import com.syvara.core.database.response.HttpResponseData
import com.syvara.core.utils.GLog
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.RxUtil
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.http.ApiException
import com.elvitra.executive.http.HttpResponseFunc

import io.reactivex.Flowable

/**
 *封装类
 */
abstract class BaseDealWithRepository : BaseRepository() {

    /**
     * 不缓存数据
     * 请求数据, 并且将请求到的数据, callback回调出去
     */
    protected fun <T> requestWithCallBackNoCache(
        request: Flowable<BaseResponse<T>>,
        liveData: MutableLiveData<T>,
        callback: DataSuccess<T>
    ) {
        // The empty key is never stored, because isCache is false here.
        requestBody(request, liveData, false, "", callback)
    }

    /**
     * 请求数据, 并且将请求到的数据, callback回调出去
     */
    protected fun <T> requestWithCallBack(
        request: Flowable<BaseResponse<T>>,
        liveData: MutableLiveData<T>,
        callback: DataSuccess<T>,
        cacheKey: String = ""
    ) {
        requestBody(request, liveData, true, cacheKey, callback)
    }

    /**
     * 不缓存数据
     * 请求数据, 回调是:MutableLiveData类型
     */
    protected fun <T> requestNoCache(
        request: Flowable<BaseResponse<T>>,
        liveData: MutableLiveData<T>
    ) {
        requestBody(request, liveData, false, "", null)
    }

    /**
     * 请求数据, 回调是:MutableLiveData类型
     */
    protected fun <T> request(
        request: Flowable<BaseResponse<T>>,
        liveData: MutableLiveData<T>,
        cacheKey: String = ""
    ) {
        requestBody(request, liveData, true, cacheKey, null)
    }

    /**
     * 验证请求到的数据是否OK
     */
    protected open fun dataIsOk(baseResponse: BaseResponse<*>?): Boolean {
        // A null response or one with isSuccess false counts as failed. Subclasses can override
        // this to apply a stricter check.
        return null != baseResponse && baseResponse.isSuccess
    }

    /**
     * 请求数据
     * @param isCache  请求成功后是否缓存数据
     */
    protected fun <T> requestBody(
        request: Flowable<BaseResponse<T>>,
        liveData: MutableLiveData<T>,
        isCache: Boolean = false,
        cacheKey: String = "",
        callback: DataSuccess<T>?
    ) {
        addSubscribe(
            request
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    object :
                        CommonSubscriber<BaseResponse<T>>() {
                        override fun onSuccess(response: BaseResponse<T>) {
                            requestOnSuccess(response, liveData, callback, isCache, cacheKey)
                        }

                        override fun onError(t: Throwable) {
                            super.onError(t)
                            // super.onError runs CommonSubscriber's own handling before the
                            // LiveData receives its null.
                            requestOnError(t, liveData)
                        }
                    })
        )
    }

    /**
     * 请求后进行的后续操作
     */
    private fun <T> requestOnSuccess(
        response: BaseResponse<T>?,
        liveData: MutableLiveData<T>,
        callback: DataSuccess<T>?,
        isCache: Boolean = false,
        cacheKey: String = ""
    ) {
        if (dataIsOk(response)) {
            // postValue delivers to observers later on the main thread, so the callback below
            // usually sees the data before observers do.
            liveData.postValue(response?.data)
            callback?.success(response?.data)
            //请求到的数据进行缓存
            val parseBeanToString = JsonUtils.parseBeanToString(response?.data)
            requestDataSaveDataBase(isCache, cacheKey, parseBeanToString)
        } else {
            // A failed response shows the server message, or "操作失败" if it is null, and then posts
            // null.
            toastData(response?.message, liveData)
        }
    }

    /**
     * 请求错误后进行的后续操作
     */
    fun <T> requestOnError(t: Throwable?, liveData: MutableLiveData<T>) {
        // An ApiException produced by the error mapping posts null with no toast here. Any other
        // throwable shows the generic "操作失败" toast before null is posted.
        if (t is ApiException) {
            liveData.postValue(null)
        } else {
            toastData(null, liveData)
        }
    }

    /**
     * 将请求到的数据进行缓存
     */
    private fun requestDataSaveDataBase(isCache: Boolean, cacheKey: String, cacheValue: String) {
        if (isCache) {
            // updateData is given a fresh row keyed by cacheKey, so a second success under the
            // same key goes through the same call with the newer JSON.
            RoomClient.getInstance().updateData(
                HttpResponseData().apply {
                    dataKey = cacheKey
                    dataValue = cacheValue
                }
            )
            GLog.e("lal-封装类保存数据成功")
        }
    }

    /**
     * 显示数据错误
     */
    fun <T> toastData(msg: String?, liveData: MutableLiveData<T>) {
        ToastUtils.showToast(LibraryConfig.getInstance().appContext, msg ?: "操作失败")
        liveData.postValue(null)
    }

    /**
     * success may receive null when the response wrapper carries no data, even though dataIsOk
     * passed.
     */
    interface DataSuccess<T> {
        fun success(bean: T?)
    }

}
