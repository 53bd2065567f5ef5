package com.elvitra.executive.data.bean.map

/**
 * @Description 当前用户信息
 */
data class SceneUserInfoVO(
    val userKey: String?,//用户key
    val userName: String?,//用户name
    val userPhone: String?,//用户电话
    val userAvatar: String?,//用户头像
    val userTag: String?//标签名
)
