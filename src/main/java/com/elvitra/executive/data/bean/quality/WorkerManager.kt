/*
 * Holds worker-management data in plain mutable containers: a top-level result carrying a message,
 * total count, success flag and rows, each Row grouping Team entries under a team type and name.
 * Each Team joins worker, user, company, group-position and task details, and GroupPositionVO
 * pairs a position name with a group key.
 */
package com.elvitra.executive.data.bean.quality

/**
 * @Description: 进场工人管理实体对象
 */
class WorkerManager {
    var message: String? = null
    var total: Int? = null
    val success: Boolean = false
    var rows: List<Row>? = null


    class Row {
        var teamList: List<Team>? = null
        var access: Boolean = false
        var teamType: String? = null
        var teamName: String? = null
    }

    /**
     * Only the three constructor properties take part in equals, hashCode, toString and copy; the
     * body fields are ignored, so two Teams with equal keys compare equal.
     */
    data class Team(
        var teamType: String?,
        var workerPrimaryKey: String?,
        var userPrimaryKey: String?
    ) {
        var isTeamType: Boolean = false
        var categoryList: List<String>? = null
        var workerCategoryNames: List<String>? = null
        var workerGroupPositionKey: String? = null
        var workerRegisterType: String? = null
        var workerGroupPrimaryKey: String? = null
        var hasReject: Boolean = false
        var groupPositionList: List<GroupPositionVO>? = null
        var consul: Boolean = true//是否咨询会员
        var access: Boolean = false
        var message: String? = null
        var postTypeList: List<String>? = null

        var workerPhone: String? = null
        var workerGroupPositionName: String? = null
        var workerRegisterTypeName: String? = null
        var workerCompanyName:String? = null
        var workerCompany:String? = null

        var teamName:String? = null
        var taskNums :Int = 0

        var userName: String? = null
        var userPhone:String? = null
        var userAvatarKey:String? = null
        var userAvatarUrl:String? = null

        var success: Boolean = false

        /**
         * Team(true) yields null teamType, workerPrimaryKey and userPrimaryKey, with only
         * isTeamType set to true.
         */
        constructor(isTeamNameType: Boolean) : this(
            null,null,null
        ) {
            this.isTeamType = isTeamNameType
        }
    }

    /**
     * Both fields default to an empty string rather than null when omitted.
     */
    data class GroupPositionVO(
        val positionName: String? = "",
        val workerGroupPrimaryKey: String? = ""
    )
}
