/*
 * Holds a list of team rows, their total count, an optional member entry and three status codes.
 */
package com.elvitra.executive.data.bean.team

data class TeamVO(val rows: List<TeamBean>,val total: Int,val memberInfo: TeamBean?) {
    companion object {
        // 被移除
        const val STATUS_REMOVED = 0

        // 校验中
        const val STATUS_CHECK_PENDING = 1

        // 已通过
        const val STATUS_PASSED = 2
    }
}
