/*
 * Exposes the matter screens' requests as thin methods over MatterRepository. Each method passes
 * its arguments, together with one of the LiveData fields below, to the matching repository call,
 * and the ViewModel does no other work. Screens call a method and observe the paired field.
 * Several lookup variants share one field, so a value in that field does not show which variant it
 * came from.
 */
package com.elvitra.executive.modules.matter.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.modules.matter.model.request.CleaningParam
import com.elvitra.executive.modules.matter.model.request.MatterParam
import com.elvitra.executive.modules.matter.model.request.PhoneParam
import com.elvitra.executive.modules.matter.model.response.AreaRoomVO
import com.elvitra.executive.modules.matter.model.response.CleaningAreaVO
import com.elvitra.executive.modules.matter.model.response.CleaningVO
import com.elvitra.executive.modules.matter.model.response.CommunityVO
import com.elvitra.executive.modules.matter.model.response.H5UrlVO
import com.elvitra.executive.modules.matter.model.response.HouseNumberVO
import com.elvitra.executive.modules.matter.model.response.HousePageVO
import com.elvitra.executive.modules.matter.model.response.MatterTagsVO
import com.elvitra.executive.modules.matter.model.response.MeterTypeVO
import com.elvitra.executive.modules.matter.model.response.RoomPageVO
import com.elvitra.executive.modules.matter.model.response.UserTokenVO
import com.elvitra.executive.modules.taskpools.model.response.Bindle

/**
 * The repository comes in through the constructor, where MatterTagsViewModelFactory supplies the
 * shared instance, and is also exposed publicly as model.
 */
class MatterViewModel(val model: MatterRepository) : BaseViewModel<MatterRepository>() {
    /**
     * 事项一级标签列表观察者
     */
    private val taskListResult = MutableLiveData<BaseResponse<List<MatterTagsVO>>>()
    /**
     * Returns the same object as taskListResult. The declared type is still MutableLiveData, so
     * outside callers can also set values on it.
     */
    val matterTagsListResult: MutableLiveData<BaseResponse<List<MatterTagsVO>>>
        get() = taskListResult

    /**
     * 房间列表观察者
     */
    val roomListResult = MutableLiveData<RoomPageVO>()

    /**
     * 房屋列表观察者
     */
    val houseListResult = MutableLiveData<List<HousePageVO>>()

    /**
     * 维修工单提交观察者
     */
    val submitListResult = MutableLiveData<BaseResponse<String>>()


    /**
     * Shared by getAreaRoomList and its CB, FJ and WY variants.
     */
    val areaRoomListResult = MutableLiveData<BaseResponse<List<AreaRoomVO>>>()
    /**
     * Shared by getCommunityList and its CB, FJ and WY variants.
     */
    val communityListResult = MutableLiveData<BaseResponse<List<CommunityVO>>>()
    /**
     * Shared by getHouseNumberList and its CB, FJ and WY variants.
     */
    val houseNumberListResult = MutableLiveData<BaseResponse<List<HouseNumberVO>>>()

    /**
     * From here on the fields hold bare values, except cleaningResult and renovationDetailResult,
     * which keep the BaseResponse wrapper.
     */
    val personnelListResult = MutableLiveData<List<Bindle>>()
    val cleaningListResult = MutableLiveData<List<CleaningVO>>()
    val cleaningResult = MutableLiveData<BaseResponse<List<String>>>()
    val cleaningAreaResult = MutableLiveData<List<CleaningAreaVO>>()
    val meterTypeResult = MutableLiveData<List<MeterTypeVO>>()
    val renovationDetailResult = MutableLiveData<BaseResponse<Any>>()
    val h5UrlResult = MutableLiveData<H5UrlVO>()
    val userTokenResult = MutableLiveData<UserTokenVO>()

    fun getPersonnelList(map: Map<String, Any>) {
        model.getPersonnelList(map, personnelListResult)
    }

    fun getCleaningList() {
        model.getCleaningList(cleaningListResult)
    }

    fun getCleaningAreaList() {
        model.getCleaningAreaList(cleaningAreaResult)
    }

    /**
     * postCleaning's result arrives wrapped in BaseResponse, while getCleaningList and
     * getCleaningAreaList deliver bare lists.
     */
    fun postCleaning(param: CleaningParam) {
        model.postCleaning(param, cleaningResult)
    }

    fun postUserToken(param: PhoneParam) {
        model.postUserToken(param, userTokenResult)
    }

    fun getAreaRoomList(query: String) {
        model.getAreaRoomList(query, areaRoomListResult)
    }


    fun getCommunityList() {
        model.getCommunityList(communityListResult)
    }

    fun getHouseNumberList(key: String) {
        model.getHouseNumberList(key, houseNumberListResult)
    }

    fun getRenovationDetail(key: String) {
        model.getRenovationDetail(key, renovationDetailResult)
    }

    fun getMeterType() {
        model.getMeterType(meterTypeResult)
    }

    /**
     * Feeds the same field as getAreaRoomList, but the repository call also takes a type string.
     */
    fun getCBAreaRoomList(houseNumber: String, type: String) {
        model.getCBAreaRoomList(houseNumber, type, areaRoomListResult)
    }


    fun getCBCommunityList(type: String) {
        model.getCBCommunityList(type, communityListResult)
    }

    fun getCBHouseNumberList(key: String, type: String) {
        model.getCBHouseNumberList(key, type, houseNumberListResult)
    }

    /**
     * Unlike the CB variants, the FJ and WY variants take no type argument.
     */
    fun getFJHouseNumberList(key: String) {
        model.getFJHouseNumberList(key, houseNumberListResult)
    }

    fun getFJAreaRoomList(houseNumber: String) {
        model.getFJAreaRoomList(houseNumber, areaRoomListResult)
    }


    fun getFJCommunityList() {
        model.getFJCommunityList(communityListResult)
    }

    fun getWYHouseNumberList(key: String) {
        model.getWYHouseNumberList(key, houseNumberListResult)
    }

    fun getWYAreaRoomList(houseNumber: String) {
        model.getWYAreaRoomList(houseNumber, areaRoomListResult)
    }


    fun getWYCommunityList() {
        model.getWYCommunityList(communityListResult)
    }


    /**
     * 获取事项标签列表
     */
    fun getMatterTagsList() {
        model.getMatterTagsList(taskListResult)
    }

    /**
     * 获取房间列表
     */
    fun getRoomList(map: Map<String, Any>) {
        model.getRoomList(map, roomListResult)
    }

    /**
     * 获取房屋列表
     */
    fun getHouseList(map: Map<String, Any>) {
        model.getHouseList(map, houseListResult)
    }

    /**
     * 提交维修工单
     */
    fun submitMatter(matterOaram: MatterParam) {
        // The MatterParam is passed on as given and is neither checked nor copied here.
        model.submitMatter(matterOaram, submitListResult)
    }

    fun getH5Url(projectKey: String) {
        model.getH5Url(projectKey, h5UrlResult)
    }
}
