package com.elvitra.standin

import com.blankj.utilcode.util.Utils
import com.quavivio.changehost.EnvironmentBeanConstant
import com.quavivio.changehost.UrlConfigManager
import com.syvara.core.app.net.base.IHttpConstant
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Test helper: the stand-in server (stubs/server) running in this JVM on a free port of 127.0.0.1,
 * reset to its seed, with the app's "localhost" preset saved in UrlConfigManager on that port and the
 * trace stand-in's service address (system property stub.trace.url) on it.
 * Call it at the start of each Robolectric test.
 */
object StandIn {
    private var server: StandInServer? = null

    fun start(): StandInServer {
        val s = server ?: StandInServer.start(0).also { server = it }
        s.reset()
        Utils.init(RuntimeEnvironment.getApplication())
        val local = EnvironmentBeanConstant.localhost
        fun onPort(url: String) = url.replace("127.0.0.1:8080", "127.0.0.1:${s.port}")
        UrlConfigManager.save(onPort(local.baseUrl), onPort(local.h5Url), onPort(local.baseBusinessUrl),
            onPort(local.collectH5Url), onPort(local.customApi), onPort(local.hmhjH5Url))
        // IHttpConstant copies the saved URLs once, when its class loads (maybe in an earlier test).
        IHttpConstant.BASE_URL = UrlConfigManager.baseUrl
        IHttpConstant.H5_BASE_URL = UrlConfigManager.baseH5Url
        IHttpConstant.BASE_BUSINESS_URL = UrlConfigManager.baseBusinessUrl
        IHttpConstant.COLLECT_H5_BASE_URL = UrlConfigManager.collectH5Url
        IHttpConstant.NEW_ORDER_URL = UrlConfigManager.customApi
        IHttpConstant.HMHJ_H5_URL = UrlConfigManager.hmhjH5Url
        System.setProperty("stub.trace.url", s.host) // the trace stand-in hands its gathered points to this server
        return s
    }

    /** Runs [block] with the server down, as when the network is gone; then it serves its state again on its port. */
    fun <T> offline(block: () -> T): T {
        val s = server!!
        val port = s.port
        s.stop()
        try {
            return block()
        } finally {
            server = StandInServer.start(port, s.store)
        }
    }
}

/** Idles the main looper until [what] gives a value (the screen has its server's answer), at most 15 s. */
fun <T> await(what: () -> T?): T = await(null, what)

/** The same, moving the main looper's clock on by [step] each turn (for screens that wait on timers). */
fun <T> await(step: Duration?, what: () -> T?): T {
    val end = System.currentTimeMillis() + 15_000
    while (System.currentTimeMillis() < end) {
        if (step == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
        what()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("no answer within 15 s")
}

/** The stand-in device stands here (com.baidu.location.StandInPosition reads it at every fix). */
fun standAt(lat: Double, lng: Double) {
    System.setProperty("stub.location.lat", lat.toString())
    System.setProperty("stub.location.lng", lng.toString())
}

/** The stand-in device back at its default position (for each test's @After). */
fun standHome() = listOf("lat", "lng").forEach { System.clearProperty("stub.location.$it") }
