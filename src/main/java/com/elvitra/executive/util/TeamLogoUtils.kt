/*
 * Maps a team type string to the drawable shown as that team's logo. "consul" and "customer" share
 * one icon, and null or any unknown value gets bg_defaut.
 */
package com.elvitra.executive.util

import com.elvitra.executive.R

object TeamLogoUtils {
    fun getLogoResID(teamType: String?): Int {
        return when (teamType) {
            "commander" -> R.drawable.ic_commander//指挥中心
            "consul", "customer" -> R.drawable.ic_customer//客户服务中心
            "cleaning" -> R.drawable.ic_cleaning//环境卫生服务中心
            "greening" -> R.drawable.ic_greening//绿化服务中心
            "security" -> R.drawable.ic_security//安保服务中心
            "engineering" -> R.drawable.ic_engineering//工程技术服务中心
            else -> R.drawable.bg_defaut//默认头像
        }
    }

}
