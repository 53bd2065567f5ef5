/*
 * Mutable data class in which only isRegister and phone are non-null; avatar, key and nickname may
 * be null.
 */
package com.elvitra.executive.data.bean.user

data class UserInfoVO constructor(
        var avatar: String?,
        var isRegister: Boolean,
        var key: String?,
        var nickname: String?,
        var phone: String
) {

}
