/*
 * Key names for saved app values, kept as const strings so the code that saves a value and the
 * code that reads it share one spelling. A lookup matches only the exact text, so changing a key's
 * text leaves anything saved under the old text unreached.
 */
package com.fennolia.base.global

object SPKeyGlobal {
    const val IS_MANAGER: String = "is_manager"

    const val IS_NEW_APP: String = "is_new_app"

    const val IS_LOGIN: String = "is_login"
    const val MANAGER_INFO: String = "manager_info" //用户信息

    const val USER_STATUS: String = "user_status" //用户审核状态

    const val KEY_LIST: String = "key_list"

    const val LATITUDE: String = "latitude"

    const val LONGITUDE: String = "longitude"

    const val FIRST_ENTER_APP: String = "first_enter_app" //是否第一次进入该app

    const val ROOM_ID: String = "room_id"

    const val CACHE_PATROL: String = "cache_patrol" //巡检缓存

    const val USER_INFO: String = "user_info"

    const val USER_KEY: String = "user_key"

    const val COMMUNITY_KEY: String = "community_key"

    const val IM_SIGN: String = "im_sign"

    const val COMMUNITY_NAME: String = "community_name"

    const val PROJECT_ID: String = "project_id"

    /**
     * Holds the camelCase text isAccount, unlike the snake_case texts of the other keys.
     */
    const val IS_ACCOUNT: String = "isAccount"
}
