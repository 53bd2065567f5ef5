/*
 * Wraps the matter endpoints of MatterApiService so that each public method starts one
 * asynchronous request and reports the outcome by posting to a MutableLiveData the caller
 * supplies. Every method builds the same chain: the service call, rxSchedulerHelper for threading,
 * an optional ServerResponseFunc map, HttpResponseFunc as the error fallback, and a
 * CommonSubscriber whose disposable goes to addSubscribe. Most methods post the response or
 * payload on success, and every onError posts null, so observers must treat null as failure. Only
 * submitMatter keeps state between calls: a field holding its latest subscriber, so a new
 * submission disposes the previous one.
 */
package com.elvitra.executive.modules.matter.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil.rxSchedulerHelper
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.modules.matter.api.MatterApiService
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
 * Callers get nothing back from these methods; the only signal is the LiveData value. Results go
 * through postValue, which delivers on the main thread, so methods can be called from any thread.
 * If two posts land before the main thread runs, observers may see only the later value.
 */
class MatterRepository : BaseRepository() {
    /**
     * Created lazily through BaseRepository.create on the first request, so building the
     * repository does no service setup. Every method except postUserToken goes through this
     * instance.
     */
    private val mService by lazy { create(MatterApiService::class.java) }
    /**
     * Second service instance, built through create2. Only postUserToken uses it, so moving that
     * call to mService would change which create path serves it.
     */
    private val mService2 by lazy { create2(MatterApiService::class.java) }

    companion object {
        /**
         * Shared instance created on first access. Kotlin's default lazy mode is synchronized, so
         * concurrent first accesses still get one object.
         */
        val instance: MatterRepository by lazy { MatterRepository() }
    }

    /**
     * Posts the unwrapped UserTokenVO on success. Because ServerResponseFunc runs before
     * onErrorResumeNext, an exception thrown inside that map is also handed to HttpResponseFunc,
     * just like a transport error.
     */
    fun postUserToken(param: PhoneParam, resultLiveData: MutableLiveData<UserTokenVO>) {
        addSubscribe(
            mService2.postUserToken(param)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<UserTokenVO>() {
                    override fun onSuccess(response: UserTokenVO) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        // Calling super first keeps CommonSubscriber's own onError behaviour
                        // running before null is posted. Dropping the call would skip that shared
                        // handling for this request only.
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        )
    }

    /**
     * There is no ServerResponseFunc map here, so the whole BaseResponse is posted even when the
     * server reports a failure, and the observer must inspect it. A null value means the request
     * itself failed.
     */
    fun postCleaning(
        param: CleaningParam,
        resultLiveData: MutableLiveData<BaseResponse<List<String>>>
    ) {
        addSubscribe(
            mService.postCleaning(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<String>>>() {
                    override fun onSuccess(response: BaseResponse<List<String>>) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        )
    }

    /**
     * A NetworkInterfaceCallback is passed to CommonSubscriber, so the no-network case also posts
     * null. To the observer this looks the same as a request error.
     */
    fun getMatterTagsList(
        resultLiveData: MutableLiveData<BaseResponse<List<MatterTagsVO>>>
    ) {
        addSubscribe(mService.getMatterTagsList()
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object :
                CommonSubscriber<BaseResponse<List<MatterTagsVO>>>(object :
                    CommonSubscriber.NetworkInterfaceCallback {
                    override fun noNetworkConnected() {
                        resultLiveData.postValue(null)
                    }
                }) {
                override fun onSuccess(response: BaseResponse<List<MatterTagsVO>>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })
        )
    }

    /**
     * Combines both patterns: ServerResponseFunc unwraps the payload, and the no-network callback
     * posts null. The subscriber type is nullable, so a null payload is posted as is and cannot be
     * told apart from a failure.
     */
    fun getCleaningList(
        resultLiveData: MutableLiveData<List<CleaningVO>>
    ) {
        addSubscribe(mService.getCleaningList()
            .compose(rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object :
                CommonSubscriber<List<CleaningVO>?>(object :
                    CommonSubscriber.NetworkInterfaceCallback {
                    override fun noNetworkConnected() {
                        resultLiveData.postValue(null)
                    }
                }) {
                override fun onSuccess(response: List<CleaningVO>?) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })
        )
    }

    /**
     * Same chain as getCleaningList but without a network callback, so the no-network case is left
     * to CommonSubscriber's default handling.
     */
    fun getCleaningAreaList(
        resultLiveData: MutableLiveData<List<CleaningAreaVO>>
    ) {
        addSubscribe(mService.getCleaningAreaList()
            .compose(rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<List<CleaningAreaVO>?>() {
                override fun onSuccess(response: List<CleaningAreaVO>?) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

            })
        )
    }

    /**
     * map is forwarded unchanged to the service's getPersonnelList. This method neither checks nor
     * adds entries, so an empty map is sent as it is.
     */
    fun getPersonnelList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<List<Bindle>>
    ) {
        addSubscribe(
            mService.getPersonnelList(map)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<List<Bindle>>() {
                    override fun onSuccess(response: List<Bindle>?) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Posts the raw BaseResponse, so observers see three states: null for a failed request, a
     * response whose isSuccess is false, and a successful one.
     */
    fun getCommunityList(
        resultLiveData: MutableLiveData<BaseResponse<List<CommunityVO>>>
    ) {
        addSubscribe(mService.getCommunityList()
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<CommunityVO>>>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<List<CommunityVO>>) {
                    resultLiveData.postValue(response)
                }
            })
        )
    }

    /**
     * query is forwarded unchanged, and an empty string is not filtered out here.
     */
    fun getAreaRoomList(
        query: String,
        resultLiveData: MutableLiveData<BaseResponse<List<AreaRoomVO>>>
    ) {
        addSubscribe(mService.getAreaRoomList(query)
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<AreaRoomVO>>>() {
                override fun onSuccess(response: BaseResponse<List<AreaRoomVO>>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * The payload type is Any, so the observer has to inspect or cast data itself.
     */
    fun getRenovationDetail(
        key: String,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        addSubscribe(mService.getRenovationDetail(key)
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                override fun onError(t: Throwable) {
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
     * key is forwarded unchanged. This uses the same LiveData type as the CB, FJ and WY
     * house-number variants, so one observer type can serve all of them.
     */
    fun getHouseNumberList(
        key: String,
        resultLiveData: MutableLiveData<BaseResponse<List<HouseNumberVO>>>
    ) {
        addSubscribe(mService.getHouseNumberList(key)
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<HouseNumberVO>>>() {
                override fun onSuccess(response: BaseResponse<List<HouseNumberVO>>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * The CB, FJ and WY methods below repeat the area-room, community and house-number lookups
     * against their own service methods. They differ only in which endpoint is called and which of
     * houseNumber, key and type are forwarded. A change to the shared chain must be repeated in
     * each of them.
     */
    fun getCBAreaRoomList(
        houseNumber: String,
        type: String,
        resultLiveData: MutableLiveData<BaseResponse<List<AreaRoomVO>>>
    ) {
        // houseNumber is passed first and type second. Both are String, so swapping them would
        // still compile but would send the wrong values.
        addSubscribe(mService.getCBAreaRoomList(houseNumber, type)
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<AreaRoomVO>>>() {
                override fun onSuccess(response: BaseResponse<List<AreaRoomVO>>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * Only type is forwarded. The LiveData type matches getCommunityList, so the same observer
     * code can handle either list.
     */
    fun getCBCommunityList(
        type: String,
        resultLiveData: MutableLiveData<BaseResponse<List<CommunityVO>>>
    ) {
        addSubscribe(mService.getCBCommunityList(type)
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<CommunityVO>>>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<List<CommunityVO>>) {
                    resultLiveData.postValue(response)
                }
            })
        )
    }

    /**
     * key is passed first and type second. As with getCBAreaRoomList, both are String, so the
     * compiler will not catch a swapped order.
     */
    fun getCBHouseNumberList(
        key: String,
        type: String,
        resultLiveData: MutableLiveData<BaseResponse<List<HouseNumberVO>>>
    ) {
        addSubscribe(mService.getCBHouseNumberList(key, type)
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<HouseNumberVO>>>() {
                override fun onSuccess(response: BaseResponse<List<HouseNumberVO>>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * Only houseNumber is forwarded. The null-on-error contract is the same as for the CB variant.
     */
    fun getFJAreaRoomList(
        houseNumber: String,
        resultLiveData: MutableLiveData<BaseResponse<List<AreaRoomVO>>>
    ) {
        addSubscribe(mService.getFJAreaRoomList(houseNumber)
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<AreaRoomVO>>>() {
                override fun onSuccess(response: BaseResponse<List<AreaRoomVO>>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * Takes no arguments, like getCommunityList. Only the service endpoint differs.
     */
    fun getFJCommunityList(
        resultLiveData: MutableLiveData<BaseResponse<List<CommunityVO>>>
    ) {
        addSubscribe(mService.getFJCommunityList()
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<CommunityVO>>>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<List<CommunityVO>>) {
                    resultLiveData.postValue(response)
                }
            })
        )
    }

    /**
     * key is forwarded unchanged, and the raw BaseResponse is posted for the observer to check.
     */
    fun getFJHouseNumberList(
        key: String,
        resultLiveData: MutableLiveData<BaseResponse<List<HouseNumberVO>>>
    ) {
        addSubscribe(mService.getFJHouseNumberList(key)
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<HouseNumberVO>>>() {
                override fun onSuccess(response: BaseResponse<List<HouseNumberVO>>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * Only houseNumber is forwarded. The result shape matches the CB and FJ area-room lookups.
     */
    fun getWYAreaRoomList(
        houseNumber: String,
        resultLiveData: MutableLiveData<BaseResponse<List<AreaRoomVO>>>
    ) {
        addSubscribe(mService.getWYAreaRoomList(houseNumber)
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<AreaRoomVO>>>() {
                override fun onSuccess(response: BaseResponse<List<AreaRoomVO>>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * Takes no arguments. A null value means the request failed; otherwise the BaseResponse still
     * needs its own success check.
     */
    fun getWYCommunityList(
        resultLiveData: MutableLiveData<BaseResponse<List<CommunityVO>>>
    ) {
        addSubscribe(mService.getWYCommunityList()
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<CommunityVO>>>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }

                override fun onSuccess(response: BaseResponse<List<CommunityVO>>) {
                    resultLiveData.postValue(response)
                }
            })
        )
    }

    /**
     * key is forwarded unchanged to the service's getWYHouseNumberList.
     */
    fun getWYHouseNumberList(
        key: String,
        resultLiveData: MutableLiveData<BaseResponse<List<HouseNumberVO>>>
    ) {
        addSubscribe(mService.getWYHouseNumberList(key)
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<HouseNumberVO>>>() {
                override fun onSuccess(response: BaseResponse<List<HouseNumberVO>>) {
                    resultLiveData.postValue(response)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }

    /**
     * ServerResponseFunc unwraps the reply to a single RoomPageVO. The subscriber type is
     * nullable, so a null payload on success is posted and looks the same as the null posted by
     * onError.
     */
    fun getRoomList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<RoomPageVO>
    ) {
        addSubscribe(
            mService.getRoomList(map)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<RoomPageVO?>() {

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    override fun onSuccess(response: RoomPageVO?) {
                        resultLiveData.postValue(response)
                    }
                })
        )
    }

    /**
     * Unlike getRoomList, the subscriber type here is non-nullable, but observers still receive
     * null from onError.
     */
    fun getHouseList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<List<HousePageVO>>
    ) {
        addSubscribe(
            mService.getHouseList(map)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<List<HousePageVO>>() {

                    override fun onSuccess(response: List<HousePageVO>) {
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        )
    }

    /**
     * Holds the subscriber of the latest submitMatter call, despite its name. It is the only
     * mutable state in the repository, and it is kept so that the next submission can dispose it.
     */
    private var postUserTokenSubscribeWith: CommonSubscriber<BaseResponse<String>>? = null

    fun submitMatter(
        matterOaram: MatterParam,
        resultLiveData: MutableLiveData<BaseResponse<String>>
    ) {
        // Disposes the previous submission's subscriber, so its callbacks can no longer post into
        // resultLiveData. For example, if submit A is followed by submit B before A answers, A is
        // disposed and only B's response or null is posted. A's request may already have been
        // sent; only its callbacks are dropped.
        if (postUserTokenSubscribeWith != null) {
            postUserTokenSubscribeWith!!.dispose()
        }
        // The subscriber is built and stored before the chain runs, so the field always refers to
        // the one the next call has to dispose.
        postUserTokenSubscribeWith = object : CommonSubscriber<BaseResponse<String>>(
            object : CommonSubscriber.NetworkInterfaceCallback {
                override fun noNetworkConnected() {
                    resultLiveData.postValue(null)
                }
            }) {
            // Posts the raw BaseResponse<String>, so the observer must check for server-side
            // failure itself.
            override fun onSuccess(response: BaseResponse<String>) {
                resultLiveData.postValue(response)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                resultLiveData.postValue(null)
            }
        }
        // As in every other method, the result of subscribeWith is registered through
        // addSubscribe.
        addSubscribe(
            mService.submitMatter(matterOaram)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(postUserTokenSubscribeWith)

        )

    }

    /**
     * Unlike the other unmapped methods, this one checks isSuccess itself. On success it posts
     * data, on a server-side failure it posts an empty list, and on a request failure it posts
     * null. An empty list therefore means the server answered without success, while null means
     * the request failed.
     */
    fun getMeterType(
        resultLiveData: MutableLiveData<List<MeterTypeVO>>
    ) {
        addSubscribe(mService.getMeterType()
            .compose(rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<List<MeterTypeVO>>>() {
                override fun onSuccess(response: BaseResponse<List<MeterTypeVO>>) {
                    if (response!!.isSuccess) {
                        resultLiveData.postValue(response.data)
                    } else {
                        resultLiveData.postValue(emptyList())
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    resultLiveData.postValue(null)
                }
            })
        )
    }


    /**
     * projectKey is forwarded to the service's postH5Url. ServerResponseFunc unwraps the reply to
     * H5UrlVO, and onError posts null.
     */
    fun getH5Url(projectKey:String, resultLiveData: MutableLiveData<H5UrlVO>) {
        addSubscribe(
            mService.postH5Url(projectKey)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<H5UrlVO?>() {
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }

                    // The subscriber type is nullable, so a null payload is posted unchanged and
                    // looks the same as the failure case.
                    override fun onSuccess(t: H5UrlVO?) {
                        resultLiveData.postValue(t)
                    }

                })
        )
    }
}
