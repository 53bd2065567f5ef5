/*
 * Issues one ApiService call per scouting operation (records, tracks, albums, tags and shops) and
 * delivers each result to a LiveData supplied by the caller. Most methods pass the Observable to
 * requestNoCache from BaseDealWithRepository, which subscribes and handles success and errors.
 * ongoingScoutingRecord writes that handling out itself. addScoutingTrack chooses between a
 * fire-and-forget post, requestNoCache and a variant with a callback. One service instance is
 * created per repository and shared by every method.
 */
package com.elvitra.executive.modules.exploration.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.base.BaseDealWithRepository
import com.elvitra.executive.data.ApiService
import com.elvitra.executive.data.DataList
import com.elvitra.executive.data.bean.exploration.BusinessScoutingShopVO
import com.elvitra.executive.data.bean.exploration.OngoingScoutingRecordVO
import com.elvitra.executive.data.bean.exploration.ScoutingAlbumListVO
import com.elvitra.executive.data.bean.exploration.ScoutingAlbumVO
import com.elvitra.executive.data.bean.exploration.ScoutingRecordVO
import com.elvitra.executive.data.bean.exploration.ScoutingTagListVO
import com.elvitra.executive.data.bean.exploration.ScoutingTrackListVO
import com.elvitra.executive.data.bean.exploration.ScoutingTrackVO
import com.elvitra.executive.data.param.ScoutingAlbumListParam
import com.elvitra.executive.data.param.ScoutingAlbumParam
import com.elvitra.executive.data.param.ScoutingRecordOngoingParam
import com.elvitra.executive.data.param.ScoutingRecordParam
import com.elvitra.executive.data.param.ScoutingShopListParam
import com.elvitra.executive.data.param.ScoutingTrackListParam
import com.elvitra.executive.data.param.ScoutingTrackParam
import com.elvitra.executive.http.HttpResponseFunc

class ScoutingRepository :
    BaseDealWithRepository() {
    private val service = create(ApiService::class.java)

    /**
     * 查询进行中的踩盘记录
     */
    fun ongoingScoutingRecord(
        param: ScoutingRecordOngoingParam,
        liveData: MutableLiveData<OngoingScoutingRecordVO>
    ) {
        // RxUtil.rxSchedulerHelper supplies the schedulers. HttpResponseFunc then replaces an
        // upstream error with another stream before the subscriber sees it. addSubscribe registers
        // the resulting subscription with the repository.
        addSubscribe(service.ongoingScoutingRecord(param).compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<OngoingScoutingRecordVO>>() {
                override fun onSuccess(response: BaseResponse<OngoingScoutingRecordVO>) {
                    // When dataIsOk passes, the payload is posted, or a new empty
                    // OngoingScoutingRecordVO if data is null, so observers get a non-null value.
                    // When the check fails, the server message goes through toastData instead.
                    if (dataIsOk(response)) {
                        liveData.postValue(response?.data ?: OngoingScoutingRecordVO())
                    } else {
                        toastData(response?.message, liveData)
                    }
                }

                // super.onError runs first, so CommonSubscriber's own handling happens before
                // requestOnError reports the throwable through liveData.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    requestOnError(t, liveData)
                }

            })
        )
    }

    /**
     * @description 新增踩盘记录
     * @param param
     */
    fun addScoutingRecord(param: ScoutingRecordParam, resultLiveData: MutableLiveData<ScoutingRecordVO>) {
        requestNoCache(service.addScoutingRecord(param), resultLiveData)
    }

    fun updateScoutingRecord(param: ScoutingRecordParam, resultLiveData: MutableLiveData<ScoutingRecordVO>) {
        requestNoCache(service.updateScoutingRecord(param), resultLiveData)
    }

    /**
     * @description 添加踩盘轨迹
     */
    fun addScoutingTrack(
        param: ScoutingTrackParam,
        resultLiveData: MutableLiveData<ScoutingTrackVO>,
        callback: DataSuccess<ScoutingTrackVO>?,
        onlyPost: Boolean = false,
    ) {

        // In this mode resultLiveData and callback are not used. The response is discarded, and
        // the subscription is not passed to addSubscribe.
        if (onlyPost) {
            // A failed request is sent again at most three times.
            service.addScoutingTrack(param).retry(3).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(object : CommonSubscriber<BaseResponse<ScoutingTrackVO>>() {
                    override fun onSuccess(response: BaseResponse<ScoutingTrackVO>) {
                    }
                })
            return
        }
        // Without a callback the result reaches only resultLiveData. With one,
        // requestWithCallBackNoCache also receives the callback as a DataSuccess.
        if (callback == null) {

            requestNoCache(service.addScoutingTrack(param), resultLiveData)
        } else {
            requestWithCallBackNoCache(service.addScoutingTrack(param), resultLiveData, callback)
        }
    }


    fun scoutingTrackList(
        param: ScoutingTrackListParam,
        resultLiveData: MutableLiveData<DataList<ScoutingTrackListVO>>
    ) {
        requestNoCache(service.scoutingTrackList(param), resultLiveData)
    }

    fun scoutingAlbum(
        param: ScoutingAlbumParam,
        resultLiveData: MutableLiveData<ScoutingAlbumVO>
    ) {
        requestNoCache(service.scoutingAlbum(param), resultLiveData)
    }

    /**
     * 踩盘标签
     */
    fun scoutingTagList(resultLiveData: MutableLiveData<DataList<ScoutingTagListVO>>) {
        // Requests page 1 with a page size of 999, so up to 999 tags arrive in a single response
        // and no further pages are requested.
        requestNoCache(
            service.scoutingTagList(mutableMapOf("currentPage" to 1, "pageSize" to 999)),
            resultLiveData
        )
    }

    /**
     * 踩盘相册(踩盘相册列表)
     */
    fun scoutingAlbumList(
        param: ScoutingAlbumListParam,
        resultLiveData: MutableLiveData<DataList<ScoutingAlbumListVO>>
    ) {
        requestNoCache(service.scoutingAlbumList(param), resultLiveData)
    }

    /**
     * 新增调查店铺
     */
    fun addScoutingShop(param: BusinessScoutingShopVO, resultLiveData: MutableLiveData<Any>) {
        // The whole BusinessScoutingShopVO is passed as the parameter, and the result LiveData is
        // typed Any; updateScoutingShop follows the same shape.
        requestNoCache(service.addScoutingShop(param), resultLiveData)
    }

    /**
     * 修改踩盘店铺信息
     */
    fun updateScoutingShop(param: BusinessScoutingShopVO, resultLiveData: MutableLiveData<Any>) {
        requestNoCache(service.updateScoutingShop(param), resultLiveData)
    }


    /**
     * 店铺管理(踩盘业态列表)
     */
    fun scoutingShopList(
        param: ScoutingShopListParam,
        resultLiveData: MutableLiveData<DataList<BusinessScoutingShopVO>>
    ) {
        requestNoCache(service.scoutingShopList(param), resultLiveData)
    }

    /**
     * 店铺管理详情(踩盘业态详情)
     */
    fun scoutingShopDetail(
        primaryKey: String,
        resultLiveData: MutableLiveData<BusinessScoutingShopVO>
    ) {
        // The shop is identified only by primaryKey, and its detail arrives as a single
        // BusinessScoutingShopVO.
        requestNoCache(service.scoutingShopDetail(primaryKey), resultLiveData)
    }

}
