/*
 * Holds the app's shared fixed values as compile-time constants: work-order type strings, order
 * and approval status codes, user-role strings, screen request and refresh codes, share targets,
 * paging and photo limits, and key names for saved settings. Being const val, each value is copied
 * into the code that reads it, so a changed value takes effect only where that code is rebuilt.
 * Many values repeat across unrelated groups, so an Int or String here means something only next
 * to the group it is compared with.
 */
package com.fennolia.base.global

object Constants {

    const val IM_MSG_NUM: Int = 102

    const val TASK_WORK_ORDER: String = ""

    /**
     * 待接单
     */
    const val WAIT_PROCESS: String = "0"

    /**
     * 已接单
     */
    const val TASK_PROCESSED: String = "1"

    /**
     * Payment states 7 and 8 sit above the 1 to 6 order status sequence further down, next to 9
     * for STATUS_WAIT_OVER_CHECK.
     */
    const val STATUS_WAIT_PAY: Int = 7


    const val TASK_REPORT: String = "report"

    const val TASK_TEMP: String = "temp"

    /**
     * Same text as ENGINEERING, and TASK_CLEANING matches CLEANING the same way, so a check
     * against either constant of a pair accepts the other's value.
     */
    const val TASK_ENGINEERING: String = "engineering"

    const val TASK_CLEANING: String = "cleaning"

    /**
     * 装修
     */
    const val TASK_DECORATION: String = "decoration"


    const val TASK_RESULT: String = "result"

    /**
     * 报事报修
     */
    const val TASK_REPAIR: String = "repair"

    const val TASK_MONITOR: String = "monitor"

    /**
     * 保洁计划
     */
    const val TASK_CLEAN_PLAN: String = "clean_plan"

    /**
     * Capitalized unlike its neighbours; Kotlin String equality is case-sensitive, so only the
     * exact text Renovation equals this.
     */
    const val TASK_RENOVATION: String = "Renovation"

    /**
     * 装修详情
     */
    const val TASK_DECORATION_DETAILS: String = "decorationDetails"

    /**
     * 押金退款
     */
    const val TASK_DEPOSIT_REFUND: String = "depositRefund"

    const val STATUS_PAY_DONE: Int = 8


    /**
     * 选择用户的类型 存sp
     */
    const val SELECT_USER_TYPE: String = "select_user_type"

    /**
     * 选择的城市信息 存sp
     */
    const val SELECT_CITY: String = "select_city"
    const val SELECT_COMMUINTY: String = "select_community"

    /**
     * 登陆模式 存sp
     */
    const val LOGIN_MODE: String = "login_mode"

    /**
     * 注册模式 存sp
     */
    const val REGISTER_MODE: String = "register_mode"


    /**
     * 用户类型：项目经理
     */
    const val PROJECT_MANAGER: String = "project_manager"

    /**
     * 顾问经理
     */
    const val CONSUL_MANAGER: String = "consul"

    /**
     * 工程人员
     */
    const val ENGINEERING: String = "engineering"

    /**
     * 保安
     */
    const val ENSURE_PUBLIC: String = "security_staff"





    //驻场人员
    const val STAY_JOB: String = "mgzs"


    /**
     * 业主
     */
    const val USER_MASTER: String = "proprietor"

    /**
     * 租户
     */
    const val USER_TENANT: String = "tenant"
    const val USER_FAMILY: String = "family"


    /**
     * 注册
     */
    const val REGISTER: Int = 2

    /**
     * 登录
     */
    const val LOG_IN: Int = 4

    /**
     * ADD_ROOM, EDIT_ROOM and REFRESH_AVATAR reuse 0 and 1, the same numbers as CREATE_FITMENT and
     * SELECT_BULIDING, so a handler receiving these cannot tell them apart by value alone.
     */
    const val ADD_ROOM: Int = 0

    const val EDIT_ROOM: Int = 1

    const val REFRESH_AVATAR: Int = 1

    /**
     * 选择楼栋
     */
    const val SELECT_BULIDING: Int = 1

    /**
     * 创建装修工单
     */
    const val CREATE_FITMENT: Int = 0



    /**
     * 装修详情
     */
    const val FITMENT_DETAIL: Int = 3

    const val DECORATION_DETAILS: Int = 4

    /**
     * 完工
    */
    const val FINISH: Int = 6

    /**
     * 作业申请
    */
    const val JOB_CANCEL: Int = 999
    /**
     * The job codes sit in the hundreds and above, well away from the small codes used elsewhere
     * in this object.
     */
    const val JOB_EDIT: Int = 777
    const val JOB_OK: Int = 888
    const val JOB_REFRESH: Int = 1111

    const val CLEANING: String = "cleaning"
    const val REFRESH_ZONE: Int = 2
    const val REFRESH_TASK: Int = 3

    /**
     * 待接单
     */
    const val STATUS_CREATE: Int = 1

    /**
     * The approval codes overlap the order statuses: STATUS_APPROVALING equals STATUS_CREATE at 1,
     * STATUS_PASSED equals STATUS_DISPATCHED at 2 and STATUS_REFUSED equals STATUS_ACCEPTED at 3,
     * so a status of 2 reads as passed or dispatched depending on which set the caller checks.
     */
    const val STATUS_APPROVALING: Int = 1
    const val STATUS_PASSED: Int = 2
    const val STATUS_REFUSED: Int = 3

    /**
     * 已派单
     */
    const val STATUS_DISPATCHED: Int = 2
    const val STATUS_ACCEPTED: Int = 3
    const val STATUS_REPORTED: Int = 4
    const val STATUS_REPORT_DONE: Int = 5
    const val STATUS_END: Int = 6
    /**
     * Held as the String "2", so it never equals the Int status 2 without a conversion.
     */
    const val TASK_COMMUNICATION: String = "2"

    /**
     * STATUS_REMOVED is 4, the same number as STATUS_REPORTED.
     */
    const val STATUS_REMOVED: Int = 4
    const val STATUS_WAIT_OVER_CHECK: Int = 9
    const val REFRESH_TASK_POOLS_HAVE_SEND: Int = 5

    //外出
    const val OUT_DOOR_DETAIL: Int = 4

    //分享到WX
    const val SHARE_TO_WX: Int = 0
    /**
     * Share targets are numbered 0, 1, 2 and 4; no constant here takes 3.
     */
    const val SHARE_TO_WXCIRCLE: Int = 1
    const val SHARE_TO_WW: Int = 2
    const val SHARE_TO_WX_MINI: Int = 4

    const val PAGE_SIZE: Int = 10

    const val APPRAISE_SELECT_PHOTO_TOTAL: Int = 9
    const val TYPE_IMAGE: Int = 1
    const val TYPE_VIDEO: Int = 0

    const val GENDER_MALE: Int = 0

    const val GENDER_FEMALE: Int = 1

    const val RESIDENT_HEALTH: Int = 0
    const val EMPLOYEE_HEALTH: Int = 1

    //健康详情
    const val RESIDENT_DETAIL: Int = 2

    /**
     * Unlike the plain type names above, GUEST_INFO and OUT_DOOR_INFO are slash-separated
     * path-like strings.
     */
    const val GUEST_INFO: String = "security/guest"

    const val OUT_DOOR_INFO: String = "security/exit"
    const val CREATE_OUT_DOOR: Int = 1

    const val CHAT_INFO: String = "chatInfo"

    //二维码类型
    const val QRCODE_BUILD_OUT: Int = 0
    const val QRCODE_BUILD_IN: Int = 1
    const val QRCODE_DOOR: Int = 2

    const val PHOTO_COUNT_PER_LINE: Int = 4

    //收费类型，1 = 收费 2=记录 3 = 房款转移
    const val LEVY_TYPE: Int = 1
    const val LEVY_RECORD_TYPE: Int = 2
    const val LEVY_TYPE_GONE_RIGHT: Int = 3

    const val RMB: String = "\u00A5" // 人民币
}
