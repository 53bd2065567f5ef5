package com.elvitra.executive.http

import com.google.gson.JsonParseException
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.json.JSONException
import org.reactivestreams.Publisher
import retrofit2.HttpException
import java.io.IOException
import java.text.ParseException

/**
 * Used as onErrorResumeNext(HttpResponseFunc()): turns any failure of a request chain into an
 * ApiException with a code and a message fit to show.
 */
class HttpResponseFunc<T> : Function<Throwable, Publisher<T>> {

    override fun apply(t: Throwable): Publisher<T> = Flowable.error(toApiException(t))

    private fun toApiException(t: Throwable): ApiException = when (t) {
        is ApiException -> t
        is HttpException -> ApiException(t.code(), httpMessage(t.code()), t)
        is JsonParseException, is JSONException, is ParseException ->
            ApiException(ApiException.PARSE_ERROR, "数据解析错误", t)
        is IOException -> ApiException(ApiException.NETWORK_ERROR, "网络连接失败，请检查网络", t)
        // Errors raised while unwrapping a response (the server's own failure) keep their message.
        else -> ApiException(ApiException.UNKNOWN, t.message ?: "未知错误", t)
    }

    private fun httpMessage(code: Int): String = when (code) {
        // TokenInterceptor treats 666 and 403 as an expired token; one that still arrives here
        // could not be refreshed.
        401, 403, 666 -> "登录已过期，请重新登录"
        404 -> "请求的地址不存在"
        408, 504 -> "请求超时，请稍后重试"
        in 500..599 -> "服务器异常，请稍后重试"
        else -> "网络错误($code)"
    }
}
