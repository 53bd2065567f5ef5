package com.quavivio.changehost

/** The environments offered by the switcher; localhost is this machine, where the stand-in server listens. */
object EnvironmentBeanConstant {

    val localhost = environment("localhost", "http://127.0.0.1:8080")

    val test = environment("test", "https://test-api.elvitra.com")

    val sit = environment("sit", "https://sit-api.elvitra.com")

    val uat = environment("uat", "https://uat-api.elvitra.com")

    val release = environment("release", "https://api.elvitra.com")

    private fun environment(name: String, host: String) = EnvironmentBean(
        name,
        "$host/",
        "$host/h5",
        "$host/",
        "$host/collect",
        "$host/",
        "$host/hmhj"
    )
}
