/*
 * Splits scene users into online and offline lists, either possibly null.
 */
package com.elvitra.executive.data.bean.map

data class SceneUserLocationVO(
    val onlineUsers: List<SceneUserVO>?,//在线用户
    val offlineUsers: List<SceneUserVO>?//离线用户
)
