/*
 * Declares the Retrofit endpoint that posts one statistics record as a form-encoded field map and
 * returns the wrapped response as a Flowable.
 */
package com.quavivio.traceevent.net

import com.syvara.core.app.net.base.BaseResponse

import io.reactivex.Flowable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NetInterfaceService {
    @FormUrlEncoded
    @POST("statistics/v0.1/api/statistics/insert")
    fun operate(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<Any>>
}
