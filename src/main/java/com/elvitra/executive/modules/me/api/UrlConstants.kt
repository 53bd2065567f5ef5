/*
 * Holds the relative path of the password-change endpoint that MeApiService posts to.
 */
package com.elvitra.executive.modules.me.api

object UrlConstants {

    /**
     * 修改密码
     */
    const val FIX_PWD="/v1/auth/update/password/phone"
}
