/*
 * Retrofit interface for the password-change POST, whose map entries Retrofit sends as URL query
 * parameters.
 */
package com.elvitra.executive.modules.me.api

import com.syvara.core.app.net.base.BaseResponse

import io.reactivex.Flowable

import retrofit2.http.POST
import retrofit2.http.QueryMap

interface MeApiService {

    /**
     * 修改密码
     */
    @POST(UrlConstants.FIX_PWD)
    fun fixPassword(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<String>>
}
