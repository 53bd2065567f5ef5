/*
 * Holds the relative endpoint paths used by TaskApi, declared const val so they are compile-time
 * constants, which Kotlin requires for annotation arguments and for the string templates TaskApi
 * builds inside its annotations. Paths that TaskApi extends with a segment, such as GET_TASK_INFO,
 * WORK_CLEANER_TASK, WORK_COMPLETED_TASK and GET_TURNORDER_TYPE, must not end in a slash, because
 * TaskApi adds "/{key}" itself.
 */
package com.elvitra.executive.modules.task.api

object UrlConstants {

    //获取遗留点信息
    const val LOSE_POINT_INFO ="/v1/common/workorder/get/losePoint"

    //遗漏点更新
    const val POINT_UPDATE = "/v1/common/workorder/update/loseCode"

    /*** 签到 */
    const val PUNCH_ON_WORK = "/v1/worker/punch"

    /***  考勤点签到 */
    const val PUNCH_ON_DUTY = "/v1/worker/punch/onDuty"

    /*** 巡更-提交离线数据*/
    const val SUBMIT_PATROL_CACHE_DATA = "/v1/patrol/staff/offline"

    /*** 巡更-扫码签到 */
    const val PATROL_SCAN = "/v1/patrol/staff/scan"

    /*** 打卡范围列表 */
    const val GET_PUNCH_RANGE = "/v1/worker/punch/range/list"

    /*** 获取班次列表 */
    const val GET_WORK_SHIFT = "/v1/worker/punch/project/flight/list"

    /*** 获取岗位列表 */
    const val GET_WORK_POST = "/v1/worker/punch/user/position/list"

    /*** 保安上班打卡 */
    const val WORKER_TO_WORK = "/v1/worker/punch/toWork"

    /*** 保安签退 */
    const val WORKER_AFTER_WORK = "/v1/worker/punch/afterWork"

    /*** 考勤信息 */
    const val PUNCH_GET_PUNCH_RECORD = "/v1/worker/punch/getPunchRecord"

    /*** 闸口时长 */
    const val GATE_DURATION = "v1/loginlog/add"


    /*** 上传轨迹 */
    const val UPDATE_TRACK= "/v1/track/create"

    /*** 围栏边界点列表 */
    const val RAIL_BORDER_LIST = "/v1/worker/punch/get/railBorderList"

    /** 获取任务信息 */
    const val GET_TASK_INFO = "/v1/patrol/staff/task"

    //对任务进行评论
    const val TASK_COMMENT ="/v1/common/workorder/comment"

    /** 删除任务*/
    const val DEL_TASK ="v1/patrol/staff/del"

    /** 结束任务*/
    const val END_PATROL ="/v1/patrol/staff/end"

    /*** 查询分期 */
    const val GET_TURNORDER_TYPE = "/v1/project/detail"

    /** 工作结束接口*/
    const val WORK_COMPLETED_TASK = "/v1/clean/patrol/task/completed"

    /** 扫码获取任务 */
    const val WORK_CLEANER_TASK = "/v1/clean/patrol/task"

    /**清洁工扫码上传数据接口*/
    const val WORK_CLEANER_RECORD = "/v1/clean/patrol/record"

    /**
     * Target of postTaskApproval, which posts an AreaChangeParam body; renaming this constant
     * means updating that annotation too.
     */
    const val TASK_APPROVA = "/v1/volunteer/task/approval"
}
