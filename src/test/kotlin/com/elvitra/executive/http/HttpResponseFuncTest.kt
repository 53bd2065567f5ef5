/*
 * Checks how HttpResponseFunc turns failures into ApiException. HTTP 666 and 403 get the
 * login-expired text and 502 the server-error text, each keeping its code. A ConnectException gets
 * NETWORK_ERROR, and any other exception gets UNKNOWN with its own message. An ApiException passes
 * through as the same instance.
 */
package com.elvitra.executive.http

import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException

class HttpResponseFuncTest {

    private fun mapped(t: Throwable): ApiException {
        // onErrorResumeNext hands the throwable to HttpResponseFunc, and the test subscriber
        // records the error its publisher emits. Exactly one error must arrive, and the cast fails
        // if it is not an ApiException.
        val errors = Flowable.error<String>(t).onErrorResumeNext(HttpResponseFunc()).test().errors()
        assertEquals(1, errors.size)
        return errors[0] as ApiException
    }

    /**
     * Response.error needs a code of 400 or more, which every code used here meets.
     */
    private fun http(code: Int) =
        HttpException(Response.error<String>(code, ResponseBody.create(MediaType.parse("application/json"), "{}")))

    @Test
    fun expiredTokenAndServerErrorsBecomeApiExceptionsWithTheirCode() {
        // TokenInterceptor gives up on 666/403: the user is told to log in again.
        for (code in listOf(666, 403)) {
            val e = mapped(http(code))
            assertEquals(code, e.code)
            assertEquals("登录已过期，请重新登录", e.message)
        }
        val server = mapped(http(502))
        assertEquals(502, server.code)
        assertEquals("服务器异常，请稍后重试", server.message)

        assertEquals(ApiException.NETWORK_ERROR, mapped(ConnectException("refused")).code)
        // A failure raised while unwrapping a response keeps the server's message.
        val unwrap = mapped(RuntimeException("工单已被他人接单"))
        assertEquals(ApiException.UNKNOWN, unwrap.code)
        assertEquals("工单已被他人接单", unwrap.message)
        // An ApiException passes through untouched.
        val own = ApiException(7, "x")
        // assertSame checks identity, so wrapping the exception or copying its fields would fail.
        assertSame(own, mapped(own))
    }
}
