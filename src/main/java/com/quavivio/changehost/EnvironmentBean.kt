package com.quavivio.changehost

/** One server environment: its name and the six base URLs the app uses. */
data class EnvironmentBean(
    val name: String,
    val baseUrl: String,
    val h5Url: String,
    val baseBusinessUrl: String,
    val collectH5Url: String,
    val customApi: String,
    val hmhjH5Url: String
)
