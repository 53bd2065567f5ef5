/*
 * Runs a real Retrofit request against a MockWebServer whose URL is saved as every configured
 * address. The request goes through BaseRepository, RxUtil's schedulers, ServerResponseFunc and
 * CommonSubscriber. setUp hooks InjectErrorMsgInterceptorUtils so each reported message lands in
 * reported; tearDown clears that hook and shuts the server down. The tests cover three cases: a
 * failure reply turned into a ServerException, a token refresh followed by a repeat of the
 * request, and a refresh reply that is not JSON.
 */
package com.syvara.core.app.net

import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.quavivio.changehost.UrlConfigManager
import com.syvara.core.InjectErrorMsgInterceptorUtils
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.HttpUtils
import com.syvara.core.utils.RxUtil
import com.syvara.core.utils.SPUtils
import io.reactivex.Flowable
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET

/**
 * The shared client as the repositories use it: a reply the server marks as failed reaches the
 * subscriber and the error listener with the server's message; an expired token is refreshed and
 * the request repeated.
 */
@RunWith(RobolectricTestRunner::class)
class HttpClientHelperTest {

    interface Api {
        @GET("v1/order")
        fun order(): Flowable<BaseResponse<Map<String, String>>>
    }

    /**
     * JUnit builds a new instance per test, so each test gets its own server, queue and report
     * list.
     */
    private val server = MockWebServer()
    private val reported = mutableListOf<String>()

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        server.start()
        val url = server.url("/").toString()
        // One root stands for the base, business and custom API addresses, and the H5 addresses
        // get path suffixes.
        UrlConfigManager.save(url, url + "h5", url, url + "collect", url, url + "hmhj")
        // IHttpConstant copies the saved URLs once, when its class loads: copy them again here.
        IHttpConstant.BASE_URL = UrlConfigManager.baseUrl
        InjectErrorMsgInterceptorUtils.interceptResponsesListener =
            object : InjectErrorMsgInterceptorUtils.InterceptResponsesListener {
                override fun onIntercept(code: Int, url: String, msg: String) {
                    reported += msg
                }
            }
    }

    @After
    fun tearDown() {
        InjectErrorMsgInterceptorUtils.interceptResponsesListener = null
        server.shutdown()
    }

    /** Runs the request as the repositories do and waits (bounded) for its end. */
    private fun request(): Pair<Map<String, String>?, Throwable?> {
        // These plain locals are written by the subscriber and read by the loop below after each
        // main-looper idle.
        var data: Map<String, String>? = null
        var error: Throwable? = null
        var done = false
        val repository = object : BaseRepository() {}
        repository.addSubscribe(
            repository.create(Api::class.java).order()
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .subscribeWith(object : CommonSubscriber<Map<String, String>>() {
                    override fun onSuccess(t: Map<String, String>) {
                        data = t; done = true
                    }

                    override fun onError(e: Throwable) {
                        error = e; done = true
                    }
                })
        )
        // Idling the main looper lets results posted there be delivered. The loop ends at done or
        // after 10 s, and the assert turns a hang into a failure.
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("request did not finish", done)
        return data to error
    }

    @Test
    fun aFailedReplyBecomesTheServersMessage() {
        // The HTTP status is 200; the failure lies only in the JSON: success is false and code is
        // 500.
        server.enqueue(MockResponse().setBody("""{"code":500,"success":false,"message":"工单已被处理"}"""))

        val (data, error) = request()

        assertEquals(null, data)
        assertEquals("工单已被处理", error!!.message)
        // The body's code travels on the exception as its code.
        assertEquals(500, (error as ServerResponseFunc.ServerException).code)
        // The interceptor reported the server's message exactly once.
        assertEquals(listOf("工单已被处理"), reported)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheRequestRepeated() {
        SPUtils.getInstance().putString("Token", "old-token")
        SPUtils.getInstance().putString("user_key", "user-1")
        // The refresh is answered only when its form body is userKey=user-1, and the order only
        // when its Token header is new-token. Anything else gets status 666, including the first
        // order call sent with old-token, and here that reply leads to the refresh.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path == "/" + HttpUtils.REFRESH_TOKEN && request.body.readUtf8() == "userKey=user-1" ->
                    MockResponse().setBody("""{"code":200,"success":true,"data":{"token":"new-token"}}""")
                request.path == "/v1/order" && request.headers.values("Token") == listOf("new-token") ->
                    MockResponse().setBody("""{"code":200,"success":true,"data":{"name":"ok"}}""")
                else -> MockResponse().setResponseCode(666)
            }
        }

        val (data, error) = request()

        assertEquals(null, error)
        assertEquals(mapOf("name" to "ok"), data)
        assertEquals("new-token", SPUtils.getInstance().getString("Token", ""))
        // takeRequest returns requests in arrival order: the order under the old token, then the
        // refresh, then the order under the new token.
        assertEquals(listOf("/v1/order", "/" + HttpUtils.REFRESH_TOKEN, "/v1/order"), List(3) { server.takeRequest().path })
        // The error listener sees only the final reply.
        assertEquals(emptyList<String>(), reported)
    }

    @Test
    fun aTokenRefreshAnsweredWithoutJsonGivesNoToken() {
        server.enqueue(MockResponse().setBody("<html>busy</html>"))
        // A reply without a JSON token makes asyncLogin return an empty string rather than throw.
        assertEquals("", HttpUtils.asyncLogin())
    }
}
