/*
 * Holds the relative endpoint paths that the TaskPoolsApiService annotations reference; they must
 * be compile-time constants because annotation arguments require them.
 */
package com.elvitra.executive.modules.taskpools.api

object UrlConstants {

    /**
     * Crew category list used by callList; the trailing segment is part of the fixed path.
     */
    const val GET_GET_CREW_1 = "/v1/worker/getCrew/1"

    /**
     * Crew member list used by getPersonnelList.
     */
    const val GET_GET_CREW_2 = "/v1/worker/getNewUserCrew"

    //待派单列表
    const val GET_TASK_TODO_LIST_INFO = "/v1/common/workorder/task/toDoList"

    //已派单列表
    const val GET_TASK_HAVE_LIST_INFO = "/v1/common/workorder/list"

    // 提交事项
    const val SUBMIT_MATTER = "/v1/common/workorder/create"

    //拒绝派单
    const val SUBMIT_REFUSE = "/v1/common/workorder/refuse"
    const val POST_ORDER_DETAIL_REFUSE = "/v1/common/workorder/refuse"
    //接受派单
    const val SUBMIT_ACCEPT = "/v1/common/workorder/accept"
    //到达现场
    const val SUBMIT_ARRIVE = "/v1/common/workorder/arrive"
    //重新派单
    const val DISPATCH_ORDER = "/v1/common/workorder/redeploy/new"
    //工单详情
    const val GET_ORDER_DETAIL = "/v1/common/workorder/info"
    //完成工单
    const val POST_ORDER_DETAIL_COMPLETE = "/v1/common/workorder"
    //多次派工
    const val POST_MULTIPLE_SEND = "/v1/common/workorder/multiple/send"

}
