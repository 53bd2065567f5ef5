/*
 * Exposes the main screen's user, building, unit, floor and upload results as LiveData. Each
 * request goes to MainRepository together with the matching private LiveData, and the repository
 * fills it. The view model keeps no other state, so observers of the public properties see
 * whatever the repository posts.
 */
package com.elvitra.executive.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.UploadFilesVO
import com.elvitra.executive.data.bean.main.BuildingVO
import com.elvitra.executive.data.bean.main.FloorVO
import com.elvitra.executive.data.bean.main.UnitVO
import com.elvitra.executive.data.bean.user.CommunityInfoVO

class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel<MainRepository>() {
    private val userInfoLive = MutableLiveData<CommunityInfoVO>()
    private val uploadResult = MutableLiveData<UploadFilesVO>()
    private val buildingInfo = MutableLiveData<List<BuildingVO>>()
    private val unitInfo = MutableLiveData<List<UnitVO>>()
    private val floorInfo = MutableLiveData<List<FloorVO>>()

    /**
     * Each getter returns the same private instance, so callers can observe it and can also set
     * values on it directly.
     */
    val userResult: MutableLiveData<CommunityInfoVO>
        get() = userInfoLive

    val buildingResult: MutableLiveData<List<BuildingVO>>
        get() = buildingInfo

    val unitResult: MutableLiveData<List<UnitVO>>
        get() = unitInfo

    val floorResult: MutableLiveData<List<FloorVO>>
        get() = floorInfo

    val fileUploadResult: MutableLiveData<UploadFilesVO>
        get() = uploadResult

    fun getUserInfo() {
        mainRepository.getUserInfo(userInfoLive)
    }

    fun getBuildingList(map: Map<String, Any>) {
        mainRepository.getBuildingInfo(map, buildingInfo)
    }

    /**
     * Writes into the same buildingInfo as getBuildingList, so buildingResult observers get
     * results from both calls, and the latest post replaces the earlier one.
     */
    fun getRushBuilding(projectKey: String) {
        mainRepository.getRushBuilding(projectKey, buildingInfo)
    }

    fun getUnitList(map: Map<String, Any>) {
        mainRepository.getUnitInfo(map, unitInfo)
    }

    fun getFloorList(map: Map<String, Any>) {
        mainRepository.getFloorInfo(map, floorInfo)
    }

    fun fileUpload(filePath: List<String>) {
        mainRepository.fileUpload(filePath as MutableList<String>, uploadResult)
    }
}
