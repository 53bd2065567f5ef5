package com.elvitra.standin

import com.quavivio.changehost.EnvironmentBeanConstant
import com.quavivio.changehost.UrlConfigManager

/**
 * Test helper: the stand-in server (stubs/server) running in this JVM on a free port of 127.0.0.1,
 * reset to its seed, with the app's "localhost" preset saved in UrlConfigManager on that port.
 * Call it at the start of each test (after Robolectric has made the application).
 */
object StandIn {
    private var server: StandInServer? = null

    fun start(): StandInServer {
        val s = server ?: StandInServer.start(0).also { server = it }
        s.reset()
        val local = EnvironmentBeanConstant.localhost
        fun onPort(url: String) = url.replace("127.0.0.1:8080", "127.0.0.1:${s.port}")
        UrlConfigManager.save(onPort(local.baseUrl), onPort(local.h5Url), onPort(local.baseBusinessUrl),
            onPort(local.collectH5Url), onPort(local.customApi), onPort(local.hmhjH5Url))
        return s
    }
}
