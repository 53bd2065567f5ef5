/*
 * Wraps ApiService calls for user info, building, unit and floor lists, and file uploads behind
 * one lazily created shared instance. Each method builds an Rx chain that applies the scheduler
 * transformer, unwraps the response with ServerResponseFunc and maps errors with HttpResponseFunc.
 * It then subscribes with a CommonSubscriber and hands the subscription to addSubscribe. Results
 * reach callers only by being posted into the MutableLiveData they pass in. Some methods post null
 * on failure while others post nothing. fileUpload also keeps its subscription so that a later
 * upload can dispose the earlier one.
 */
package com.elvitra.executive.modules.main.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.utils.GLog
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.data.ApiService
import com.elvitra.executive.data.bean.UploadFilesVO
import com.elvitra.executive.data.bean.main.BuildingVO
import com.elvitra.executive.data.bean.main.FloorVO
import com.elvitra.executive.data.bean.main.UnitVO
import com.elvitra.executive.data.bean.user.CommunityInfoVO
import com.elvitra.executive.http.HttpResponseFunc

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MainRepository : BaseRepository() {

    private val mService: ApiService = create(ApiService::class.java)

    /**
     * Holds the latest upload subscription so that the next fileUpload can dispose it. It is null
     * until the first upload.
     */
    private var uploadFileSubscribeWith: CommonSubscriber<UploadFilesVO>? = null


    companion object {
        /**
         * Built on first access, and Kotlin's default lazy mode synchronizes that first creation
         * across threads.
         */
        val instance: MainRepository by lazy { MainRepository() }
    }

    fun getUserInfo(
        resultLiveData: MutableLiveData<CommunityInfoVO>
    ) {
        addSubscribe(mService.getUserInfo()
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<CommunityInfoVO>() {
                override fun onError(t: Throwable?) {
                    // Posting null on error means observers must treat a null value as a failed
                    // load.
                    resultLiveData.postValue(null)
                }

                override fun onSuccess(response: CommunityInfoVO) {
                    resultLiveData.postValue(response)
                }

            })
        )
    }

    fun getBuildingInfo(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<List<BuildingVO>>
    ) {
        addSubscribe(mService.getBuildingList(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<MutableList<BuildingVO>>() {

                override fun onSuccess(response: MutableList<BuildingVO>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable?) {
                    // Failure is signalled as null, the same way getUserInfo does it.
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    fun getRushBuilding(
            projectKey: String,
            resultLiveData: MutableLiveData<List<BuildingVO>>
    ) {
        addSubscribe(mService.getRushBuilding(projectKey)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<MutableList<BuildingVO>>() {

                    override fun onSuccess(response: MutableList<BuildingVO>) {
                        resultLiveData.postValue(response)
                    }

                    // Unlike getBuildingInfo, this leaves error handling to CommonSubscriber and
                    // the debug log, and posts nothing, so observers get no value when it fails.
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        GLog.d("")
                    }
                })
        )
    }

    fun getUnitInfo(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<List<UnitVO>>
    ) {
        addSubscribe(mService.getUnitList(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<MutableList<UnitVO>>() {

                // Only success is overridden here, so on error the LiveData keeps its previous
                // value.
                override fun onSuccess(response: MutableList<UnitVO>) {
                    resultLiveData.postValue(response)
                }

            })
        )
    }


    fun getFloorInfo(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<List<FloorVO>>
    ) {
        addSubscribe(mService.getFloorList(map as MutableMap<String, Any>)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<MutableList<FloorVO>>() {

                // As in getUnitInfo, a failed request leaves the LiveData unchanged.
                override fun onSuccess(response: MutableList<FloorVO>) {
                    resultLiveData.postValue(response)
                }

            })
        )
    }

    fun fileUpload(files: MutableList<String>, resultLiveData: MutableLiveData<UploadFilesVO>) {
        // Disposing the previous upload first stops an earlier request that is still in flight
        // from posting its result after this one.
        uploadFileSubscribeWith?.dispose()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Adds one part per path, all under the field name "file". For example, the paths a.jpg
        // and b.png give two "file" parts named a.jpg and b.png. The list must be non-empty,
        // because OkHttp's MultipartBody.Builder.build throws when no part was added.
        files.forEach {
            val file = File(it)
            val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            builder.addFormDataPart("file", file.name, fileBody)
        }
        // Only the individual parts are passed to uploadFiles, not the assembled body.
        val requestBody = builder.build().parts()

        uploadFileSubscribeWith =
                mService.uploadFiles(requestBody)
                    .compose(RxUtil.rxSchedulerHelper())
                    .map(ServerResponseFunc())
                    .onErrorResumeNext(HttpResponseFunc())
                    .subscribeWith(object : CommonSubscriber<UploadFilesVO>(object : CommonSubscriber.NetworkInterfaceCallback {
                        override fun noNetworkConnected() {
                            resultLiveData.postValue(null)
                        }
                    }) {

                        override fun onError(t: Throwable?) {
                            // Calls super first so CommonSubscriber's default error handling still
                            // runs before null is posted.
                            super.onError(t)
                            resultLiveData.postValue(null)
                        }

                        override fun onSuccess(response: UploadFilesVO) {
                            resultLiveData.postValue(response)
                        }
                    })

        // Handed to addSubscribe like every other request here, while the field keeps its own
        // handle for the next fileUpload.
        uploadFileSubscribeWith?.let { addSubscribe(it) }
    }

}
