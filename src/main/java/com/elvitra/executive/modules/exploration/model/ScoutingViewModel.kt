/*
 * Gives the UI one entry point for scouting operations: each public method forwards its argument
 * to ScoutingRepository together with the MutableLiveData field of matching purpose, and screens
 * observe those fields for results. The view model keeps no state of its own beyond these holders
 * and adds no checks or ordering between calls. The one exception to a field per operation is that
 * adding and updating a shop share a single holder.
 */
package com.elvitra.executive.modules.exploration.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.base.BaseDealWithRepository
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

/**
 * The same repository instance is both exposed as a public property and passed to BaseViewModel,
 * and every method below calls through this property.
 */
class ScoutingViewModel(val repository: ScoutingRepository) : BaseViewModel<ScoutingRepository>(repository) {

    val ongoingScoutingRecordLiveData = MutableLiveData<OngoingScoutingRecordVO>()

    val addScoutingRecordLiveData = MutableLiveData<ScoutingRecordVO>()

    val updateScoutingRecordLiveData = MutableLiveData<ScoutingRecordVO>()

    val addScoutingTrackLiveData = MutableLiveData<ScoutingTrackVO>()

    val scoutingAlbumLiveData = MutableLiveData<ScoutingAlbumVO>()

    /**
     * List results arrive wrapped in DataList rather than as plain lists, so observers unwrap them
     * before use.
     */
    val scoutingTagListLiveData = MutableLiveData<DataList<ScoutingTagListVO>>()

    val scoutingAlbumListLiveData = MutableLiveData<DataList<ScoutingAlbumListVO>>()

    /**
     * Typed as Any and written by both addScoutingShop and updateScoutingShop, so an observer sees
     * no payload type and cannot tell which call produced a value.
     */
    val scoutingShopLiveData = MutableLiveData<Any>()

    val scoutingShopListLiveData = MutableLiveData<DataList<BusinessScoutingShopVO>>()

    val scoutingShopDetailLiveData = MutableLiveData<BusinessScoutingShopVO>()

    val scoutingTrackListLiveData = MutableLiveData<DataList<ScoutingTrackListVO>>()

    fun ongoingScoutingRecord(param: ScoutingRecordOngoingParam) {
        repository.ongoingScoutingRecord(param, ongoingScoutingRecordLiveData)
    }

    fun addScoutingRecord(param: ScoutingRecordParam) {
        repository.addScoutingRecord(param, addScoutingRecordLiveData)
    }

    fun updateScoutingRecord(param: ScoutingRecordParam) {
        repository.updateScoutingRecord(param, updateScoutingRecordLiveData)
    }

    /**
     * The callback and isOnlyPost default so most callers can omit them; both are forwarded
     * unchanged, so their effect is decided entirely by the repository.
     */
    fun addScoutingTrack(
        param: ScoutingTrackParam,
        callback: BaseDealWithRepository.DataSuccess<ScoutingTrackVO>? = null,
        isOnlyPost: Boolean = false
    ) {
        repository.addScoutingTrack(param, addScoutingTrackLiveData, callback, isOnlyPost)
    }

    fun scoutingTrackList(param: ScoutingTrackListParam) {
        repository.scoutingTrackList(param, scoutingTrackListLiveData)
    }

    fun scoutingAlbum(param: ScoutingAlbumParam) {
        repository.scoutingAlbum(param, scoutingAlbumLiveData)
    }

    /**
     * The only request that takes no parameters; the result goes to scoutingTagListLiveData.
     */
    fun scoutingTagList() {
        repository.scoutingTagList(scoutingTagListLiveData)
    }

    fun scoutingAlbumList(param: ScoutingAlbumListParam) {
        repository.scoutingAlbumList(param, scoutingAlbumListLiveData)
    }

    fun addScoutingShop(param: BusinessScoutingShopVO) {
        repository.addScoutingShop(param, scoutingShopLiveData)
    }

    /**
     * Shares scoutingShopLiveData with addScoutingShop, so an observer of that field reacts to
     * both adds and updates.
     */
    fun updateScoutingShop(param: BusinessScoutingShopVO) {
        repository.updateScoutingShop(param, scoutingShopLiveData)
    }

    fun scoutingShopList(param: ScoutingShopListParam) {
        repository.scoutingShopList(param, scoutingShopListLiveData)
    }

    /**
     * The key is passed through as given, with no blank or format check here.
     */
    fun scoutingShopDetail(primaryKey:String) {
        repository.scoutingShopDetail(primaryKey, scoutingShopDetailLiveData)
    }

}
