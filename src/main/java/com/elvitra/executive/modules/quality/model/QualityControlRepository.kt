/*
 * Wraps the QualityService calls for units, locations, worker groups and workers, and delivers
 * each result to a LiveData supplied by the caller. Every method follows the same pattern: build
 * the service observable, apply RxUtil.rxSchedulerHelper, route errors through HttpResponseFunc,
 * often unwrap `data`, then subscribe with a CommonSubscriber. The subscriber posts the result on
 * success, and usually posts null on error. When a dialogLiveData was passed in, most methods post
 * true to it before the request and false when it finishes. Some methods keep their subscriber in
 * a field and dispose of the previous one before starting again, so only the newest request of
 * that kind stays live.
 */
package com.elvitra.executive.modules.quality.model

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.data.bean.quality.BusinessUnitWorkerInfoVO
import com.elvitra.executive.data.bean.quality.DeleteWorkerUser
import com.elvitra.executive.data.bean.quality.QualityLocationVO
import com.elvitra.executive.data.bean.quality.UnitVO
import com.elvitra.executive.data.bean.quality.WorkerClassesVO
import com.elvitra.executive.data.bean.quality.WorkerListVO
import com.elvitra.executive.data.bean.quality.WorkerOnlineVO
import com.elvitra.executive.data.bean.quality.WorkerVO
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.modules.quality.service.QualityService

/**
 * Two constructors exist. The no-argument one leaves dialogLiveData null, so no loading signal is
 * ever posted.
 */
class QualityControlRepository : BaseRepository {

    /**
     * The Retrofit-style service instance is built once per repository through the inherited
     * create and reused by every call.
     */
    private val service = create(QualityService::class.java)

    /**
     * Holds the last getUnit subscription so that a repeated call can dispose of it.
     */
    private var getUnitSubscribe: CommonSubscriber<*>? = null

    private var getWorkUserSubscriber: CommonSubscriber<*>? = null
    private var areaDetailsSubscribe: CommonSubscriber<*>? = null

    private var getWorkerSubscribe: CommonSubscriber<*>? = null

    /**
     * Holds the last getWorkerList subscription so that a repeated call can dispose of it.
     */
    private var getWorkerListSubscribe: CommonSubscriber<*>? = null

    /**
     * Shared by both getLocation and workerOnline. Starting either one disposes of whichever of
     * the two is still running.
     */
    private var subscriber: CommonSubscriber<*>? =null

    /**
     * Optional loading-dialog switch: true is posted when a request starts and false when it ends.
     */
    private var dialogLiveData: MutableLiveData<Boolean>? = null

    constructor() : super()

    /**
     * Chains to the no-argument constructor first, then keeps the dialog LiveData.
     */
    constructor(dialogLiveData: MutableLiveData<Boolean>?) : this() {
        this.dialogLiveData = dialogLiveData
    }

    /**
     * 获取登录用户绑定工区
     */
    fun getUnit(liveData: MutableLiveData<BaseResponse<UnitVO>>) {
        // Disposing of the previous subscription first means a late reply from an earlier getUnit
        // cannot overwrite a newer one.
        getUnitSubscribe?.dispose()
        dialogLiveData?.postValue(true)
        val defaultObservable =
            service.getUnit().compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(
                HttpResponseFunc()
            )

        // The whole BaseResponse is posted rather than only its data, so observers can read its
        // other fields.
        getUnitSubscribe = defaultObservable.subscribeWith(object :
            CommonSubscriber<BaseResponse<UnitVO>>() {
            override fun onSuccess(baseResponse: BaseResponse<UnitVO>) {
                liveData.postValue(baseResponse)
                dialogLiveData?.postValue(false)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // On failure observers receive null and must handle it.
                liveData.postValue(null)
                dialogLiveData?.postValue(false)
            }
        })
        // The field was assigned on the line above, so the non-null assertion holds here. The base
        // class is handed the subscription through addSubscribe.
        addSubscribe(getUnitSubscribe!!)
    }

    fun getLocation(unitKey: String, type: String, liveData: MutableLiveData<QualityLocationVO>) {
        // Locking the repository keeps the dispose-then-replace of the shared subscriber field
        // from interleaving with workerOnline or another getLocation.
        synchronized(this@QualityControlRepository) {
            subscriber?.dispose()
            dialogLiveData?.postValue(true)
            val defaultObservable =
                service.getQualityLocation(unitKey, type)
                    .compose(RxUtil.rxSchedulerHelper())
                    .onErrorResumeNext(HttpResponseFunc())
                    .map { it.data }
            subscriber = defaultObservable.subscribeWith(object :
                CommonSubscriber<QualityLocationVO>() {
                override fun onSuccess(baseResponse: QualityLocationVO) {
                    // The requested type is stamped onto the result, so observers can tell which
                    // type this location data was fetched for.
                    baseResponse.type = type
                    liveData.postValue(baseResponse)
                    dialogLiveData?.postValue(false)
                }

                // Unlike most methods here, nothing is posted to liveData on failure. Observers
                // only see the dialog close.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    dialogLiveData?.postValue(false)
                }
            })
            addSubscribe(subscriber!!)
        }

    }

    /**
     * 获取班组列表
     */
    fun getWorkUser(unitKey: String, type: String, locationKey: String, liveData: MutableLiveData<WorkerClassesVO>) {
        synchronized(this@QualityControlRepository) {
            // The previous group-list request is dropped so that only the latest
            // unitKey/type/locationKey combination delivers.
            getWorkUserSubscriber?.dispose()
            // This request never touches dialogLiveData, so no loading dialog is shown for it.
            val defaultObservable =
                service.getWorkUser(unitKey, type, locationKey)
                    .compose(RxUtil.rxSchedulerHelper())
                    .onErrorResumeNext(HttpResponseFunc())
                    .map { it.data }

            getWorkUserSubscriber = defaultObservable.subscribeWith(object :
                CommonSubscriber<WorkerClassesVO>() {
                override fun onSuccess(baseResponse: WorkerClassesVO) {
                    liveData.postValue(baseResponse)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    liveData.postValue(null)
                }
            })
            addSubscribe(getWorkUserSubscriber!!)
        }
    }

    /**
     * 删除人员
     */
    fun deleteWorkUser(url: String, primaryKey: String, liveData: MutableLiveData<String>) {
        dialogLiveData?.postValue(true)
        // The endpoint is the given url with the key appended after a slash. For example, url
        // "a/b" and primaryKey "7" give "a/b/7".
        val defaultObservable = service.deleteWorkUser(url+"/"+primaryKey.toString())
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .map { it.data }

        addSubscribe(
            defaultObservable.subscribeWith(object : CommonSubscriber<DeleteWorkerUser>() {
                override fun onSuccess(baseResponse: DeleteWorkerUser?) {
                    dialogLiveData?.postValue(false)
                    // The server message is toasted whenever present, whether or not the deletion
                    // succeeded.
                    baseResponse?.message?.let {
                        ToastUtils.showToast(
                            MyApplication.context,
                            it
                        )
                    }

                    // Only an explicit success of true posts the deleted key. A missing response
                    // or a false or null success posts null, so observers treat it as a failure.
                    if (null != baseResponse && true == baseResponse?.success) {
                        liveData.postValue(baseResponse.key)
                    } else {
                        liveData.postValue(null)
                    }
                }

                // Transport or parsing errors also post null, the same as a reported failure.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    dialogLiveData?.postValue(false)
                    liveData.postValue(null)
                }
            })
        )
    }

    /**
     * 获取工区上线人员
     */
    fun workerOnline(unitKey: String, liveData: MutableLiveData<BaseResponse<WorkerOnlineVO>>) {
        synchronized(this@QualityControlRepository) {
            // Uses the same shared subscriber as getLocation, so a pending location request is
            // cancelled here.
            subscriber?.dispose()
            dialogLiveData?.postValue(true)
            val defaultObservable =
                service.workerOnline(unitKey)
                    .compose(RxUtil.rxSchedulerHelper())
                    .onErrorResumeNext(HttpResponseFunc())
            subscriber = defaultObservable.subscribeWith(object :
                CommonSubscriber<BaseResponse<WorkerOnlineVO>>() {
                override fun onSuccess(baseResponse: BaseResponse<WorkerOnlineVO>) {
                    dialogLiveData?.postValue(false)
                    liveData.postValue(baseResponse)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    dialogLiveData?.postValue(false)
                    liveData.postValue(null)
                }
            })
            addSubscribe(subscriber!!)
        }
    }

    /**
     * 上线人员信息
     */
    fun workerInfo(workerKey: String, unitKey: String, workerInfoLiveData: MutableLiveData<BusinessUnitWorkerInfoVO>){
        // Each call starts a new request without cancelling earlier ones, because no field keeps
        // this subscription.
        dialogLiveData?.postValue(true)
        val defaultObservable =
            service.workerInfo(workerKey, unitKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map { it.data }
        // The subscription is only registered through addSubscribe. Overlapping calls can
        // therefore all post, in whatever order their replies arrive.
        addSubscribe(defaultObservable.subscribeWith(object : CommonSubscriber<BusinessUnitWorkerInfoVO>(){
            override fun onSuccess(baseResponse: BusinessUnitWorkerInfoVO) {
                dialogLiveData?.postValue(false)
                workerInfoLiveData.postValue(baseResponse)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                dialogLiveData?.postValue(false)
                workerInfoLiveData.postValue(null)
            }

        }))
    }

    /**
     * 获取人员列表
     */
    fun getWorkerList(map: Map<String, Any>, liveData: MutableLiveData<WorkerListVO>) {
        // The previous list request is cancelled so that only the newest filter map delivers
        // results.
        getWorkerListSubscribe?.dispose()
        val defaultObservable =
            service.getWorkerList(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    it.data
                }

        getWorkerListSubscribe = defaultObservable.subscribeWith(object :
            CommonSubscriber<WorkerListVO>() {
            override fun onSuccess(baseResponse: WorkerListVO) {
                // Posts false to the dialog even though this method posts no true before the
                // request.
                dialogLiveData?.postValue(false)
                liveData.postValue(baseResponse)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                dialogLiveData?.postValue(false)
                liveData.postValue(null)
            }
        })
        addSubscribe(getWorkerListSubscribe!!)
    }

    /**
     * 当前类别相关信息
     *
     * @param schemeKey   拍摄方案key  选填
     * @param unitKey     工区key      必填
     * @param workingKey  工点key      必填
     * @param workType    工种key      必填
     * @param workerKey 人员key      必填
     * @param workerLiveData 当前信息
     */
    fun worker(
        schemeKey: String = "", unitKey: String?, workingKey: String?, workType: String?, workerKey: String?,
        workerLiveData: MutableLiveData<WorkerVO>
    ) {
        // Each required key is checked in turn. The first empty one shows a toast and returns,
        // without any request, dialog signal or LiveData post.
        if (TextUtils.isEmpty(unitKey)) {
            ToastUtils.showToast(MyApplication.context, "unitKey不能为空")
            return
        }
        if (TextUtils.isEmpty(workingKey)) {
            ToastUtils.showToast(MyApplication.context, "workingKey不能为空")
            return
        }
        if (TextUtils.isEmpty(workType)) {
            ToastUtils.showToast(MyApplication.context, "workType不能为空")
            return
        }
        if (TextUtils.isEmpty(workerKey)) {
            ToastUtils.showToast(MyApplication.context, "workerKey不能为空")
            return
        }
        // Request parameters are built as a map. The non-null assertions are sound because each
        // value passed the emptiness check above.
        val map = mutableMapOf<String, Any>()
        // schemeKey is optional and is sent even when it is the default empty string.
        map["schemeKey"] = schemeKey
        map["unitKey"] = unitKey!!
        map["workingKey"] = workingKey!!
        map["workType"] = workType!!
        map["workerKey"] = workerKey!!
        dialogLiveData?.postValue(true)
        val defaultObservable =
            service.worker(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .map {
                    // The server message is toasted for every response that reaches this step,
                    // before its data is passed on.
                    ToastUtils.showToast(MyApplication.context, it.message)
                    it.data
                }

        addSubscribe(
            defaultObservable.subscribeWith(object :
                CommonSubscriber<WorkerVO>() {
                override fun onSuccess(baseResponse: WorkerVO) {
                    dialogLiveData?.postValue(false)
                    workerLiveData.postValue(baseResponse)
                }

                // Failures post null, so observers of workerLiveData must allow for it.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    dialogLiveData?.postValue(false)
                    workerLiveData.postValue(null)
                }
            })
        )
    }
}
