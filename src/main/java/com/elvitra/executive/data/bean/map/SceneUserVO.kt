/*
 * Holds one person listed on a map icon: identity, avatar, role type, nullable coordinates and an
 * optional list of tracks.
 */
package com.elvitra.executive.data.bean.map

/**
 * 地图图标上的人员列表
 */
data class SceneUserVO(
    val userKey: String?,
    val userName: String?,
    val userAvatar: String?,
    val userType: String?,
    val longitude: Double?,
    val latitude: Double?,
    val tracks: List<PathListVO>?
) {
    /**
     * Known values for userType; the field is a plain String, so other values can still appear.
     */
    companion object {
        /** 项目经理 */
        const val PM = "project_manager"

        /** 保洁 */
        const val CLEANING = "cleaning"

        /** 顾问 */
        const val CONSUL = "consul"

        /** 工程师 */
        const val ENGINEERING = "engineering"

        /** 安保 */
        const val SECURITY_STAFF = "security_staff"
    }
}
