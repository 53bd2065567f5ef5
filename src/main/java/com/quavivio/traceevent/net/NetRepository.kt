/*
 * Sends a trace-event field map to the statistics endpoint and reports the result through a
 * two-method callback. Construction points Retrofit at the configured custom API host before
 * creating the service, and each upload's subscription is registered with the base repository
 * through addSubscribe.
 */
package com.quavivio.traceevent.net

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.quavivio.changehost.UrlConfigManager

class NetRepository : BaseRepository() {
    private val mService: NetInterfaceService

    init {
        initRetrofit(UrlConfigManager.customApi)
        mService = create(NetInterfaceService::class.java)
    }

    fun upload(map: MutableMap<String, Any>, callback: ICallback) {
        addSubscribe(mService.operate(map).subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>) {
                callback.onSuccess()
            }

            override fun onError(t: Throwable) {
                callback.onError()
            }
        }))
    }

    interface ICallback {
        fun onSuccess()

        fun onError()
    }
}
