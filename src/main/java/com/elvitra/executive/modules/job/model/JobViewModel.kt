/*
 * Turns UI arguments into request maps for JobRepository and exposes one LiveData per request,
 * which the repository fills with the response or null on failure. Requests that need a project
 * scope read the "unitKey" preference at call time, so a changed value applies to the next
 * request.
 */
package com.elvitra.executive.modules.job.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.modules.job.model.response.FindVo
import com.elvitra.executive.modules.job.model.response.JobTypeVo
import com.elvitra.executive.modules.job.model.response.TabsVo

/**
 * ViewModel
 */
class JobViewModel(val model: JobRepository) : BaseViewModel<JobRepository>() {
    val postJobDeleteAreaResult = MutableLiveData<BaseResponse<Any>>()
    /**
     * The ids are sent as one list under "idList", so several areas go in a single request.
     */
    fun postJobDeleteArea(list: List<String>) =
        model.postJobDeleteArea(mapOf("idList" to list), postJobDeleteAreaResult)

    val postJobEditAreaResult = MutableLiveData<BaseResponse<Any>>()
    fun postJobEditArea(
        id: String,
        primaryKey: String,
        gridPrimaryKeyList: List<String>,
        postKey: String,
        postTypeKey: String,
        region: String
    ) {
        // With an empty id, both id and primaryKey are left out of the map; otherwise they are
        // sent along with the same area fields.
        if (id.isEmpty()) {
            model.postJobEditArea(
                mapOf(
                    "gridPrimaryKeyList" to gridPrimaryKeyList,
                    "postKey" to postKey,
                    "postTypeKey" to postTypeKey,
                    "region" to region,
                    "projectKey" to SPUtils.getInstance().getString("unitKey", "")
                ), postJobEditAreaResult
            )
        } else {
            model.postJobEditArea(
                mapOf(
                    "id" to id,
                    "primaryKey" to primaryKey,
                    "gridPrimaryKeyList" to gridPrimaryKeyList,
                    "postKey" to postKey,
                    "postTypeKey" to postTypeKey,
                    "region" to region,
                    "projectKey" to SPUtils.getInstance().getString("unitKey", "")
                ), postJobEditAreaResult
            )
        }
    }

    val postJobSearchAreaResult = MutableLiveData<BaseResponse<List<JobTypeVo>>>()
    /**
     * The project key is wrapped in a one-element list under projectKeyList, unlike the edit
     * request's single projectKey.
     */
    fun postJobSearchArea(name: String, postKey: String) = model.postJobSearchArea(
        mapOf(
            "name" to name,
            "postKey" to postKey,
            "projectKeyList" to mutableListOf(SPUtils.getInstance().getString("unitKey", ""))
        ), postJobSearchAreaResult
    )

    val postJobTabsResult = MutableLiveData<BaseResponse<List<TabsVo>>>()
    /**
     * Tabs take no filters, so an empty map is sent.
     */
    fun postJobTabs() = model.postJobTabs(mapOf(), postJobTabsResult)

    val postJobFindAreaResult = MutableLiveData<BaseResponse<FindVo>>()
    fun postJobFindArea(id: String) = model.postJobFindArea(id, postJobFindAreaResult)
}
