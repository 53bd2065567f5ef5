/*
 * Holds a user's punch record for one project, pairing actual sign-in and sign-out times with the
 * post's required times and late or early flags.
 */
package com.elvitra.executive.data.bean.punch

data class GetPunchRecordVO (
    /**
     * 签退时间
     */
    var offWorkTime: Long? = null,
    /**
     * 所属岗位
     */
    var positionType : String? = null,
    /**
     * 所属项目主键
     */
    var projectKey :String? = null,
    /**
     * 签到状态
     */
    var punchStatus: String? = null,
    /**
     * 签到时间
     */
    var toWorkTime: Long? = null,
    /**
     * 用户主键
     */
    var userPrimaryKey: String? = null,
    /**
     * 为true为迟到,false为不迟到
     */
    var late: Boolean? = false,
    /**
     * 为true为早退,false为不早退
     */
    var leaveEarly: Boolean? = false,
    /**
     * 岗位规定的上班时间
     */
    var beginTime: Long? = null,
    /**
     * 岗位规定的下班时间
     */
    var endTime: Long? = null
){
    /**
     * Compares with the constant first, so a null punchStatus or any value but "1" returns false.
     */
    fun isGoToWorkStatus():Boolean{
        return "1" == punchStatus
    }
}
