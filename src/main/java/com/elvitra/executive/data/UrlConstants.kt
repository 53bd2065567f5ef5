/*
 * Collects the app's server API paths and its web-page URLs in one read-only object. API paths are
 * compile-time string constants that callers hand to the networking layer. Page URLs are plain
 * vals, each built once by appending a route to a base URL from IHttpConstant when the object is
 * first initialized. Most pages use H5_BASE_URL; the collection pages use COLLECT_H5_BASE_URL.
 * Several names share one path, and each path keeps or drops its leading slash exactly as written,
 * so callers get the string unchanged.
 */
package com.elvitra.executive.data

import com.syvara.core.app.net.base.IHttpConstant

/**
 * The const members are inlined into the calling code at compile time. Reading any of the val URLs
 * goes through the object instead, so it triggers the object's initialization and the reads of
 * IHttpConstant that initialization performs.
 */
object UrlConstants {
    /**
     * A bare prefix with no leading slash. Later user paths such as USER_INFO and UP_AVATAR spell
     * out their full path rather than building on this value.
     */
    const val USER = "v1/user"

    /** 登录 */
    const val LOGIN_APP = "/v1/frameworks/systems/user/app/login"

    /** 密码登录 */
    const val LOGIN_APP_PWD = "/v1/frameworks/systems/login"

    /** APP用户注册 */
    const val REGISTER_APP = "   /v1/frameworks/systems/user/app/register"

    /** 获取用户密钥 */
    const val GET_TOKEN_KEY = "/v1/frameworks/systems/user/security"

    /** 获取验证码 */
    const val GET_VERIFICATION_CODE = "/v1/frameworks/user/send/verification/code"

    /** 校验短信验证码 */
    const val ACCOUNT_VALIDATE = "/v1/auth/validate"

    /** 获取用户信息 */
    const val USER_INFO = "/v1/user/info"

    /** 修改用户头像 */
    const val UP_AVATAR = "/v1/user/update/avatar"

    /** 获取当前用户信息 */
    const val CURRENT_USER = "/v1/user/currentUser"

    /** 图片上传 */
    const val FILE_UPLOAD = "/v1/frameworks/files/uploads"

    /** 获取岗位（职位）信息 */
    const val GET_POSITION_INFO = "/v1/work"

    /** 获取楼栋信息 */
    const val GET_BUILDING_LIST = "/v1/auth/bulidingList"

    /** 获取楼层信息 */
    const val GET_FLOOR_LIST = "/v1/auth/floorList"

    /** 获取单元信息 */
    const val GET_UNIT_LIST = "/v1/auth/unitList"

    /** 获取项目列表 */
    const val GET_COMMUNITY_LIST = "/v1/auth/project/list"

    /** 获取企业列表 */
    const val GET_ENTERPRISE_LIST = "/v1/auth/enterprise/list"

    /**  用户反应*/
    const val CREATE_WORK_ORDER = "/v1/workorder"

    /** 获取已建岗位类型列表 */
    const val GET_JOB_LIST = "/v1/auth/positionInfo"

    /** 获取职位列表 */
    const val GET_POSITION_LIST = "/v1/register/job/list"

    /** 获取职位列表 */
    const val REGISTER_JOB_LIST = "/v1/register/job/list"

    /** 获取IM签名 */
    const val GET_USER_SIGN = "/v1/auth/im/sign"

    /** 创建聊天群*/
    const val CREATE_CHAT_GROUP = "/v1/common/workorder/call"

    /** 员工申请通过 */
    const val STAFF_APPLY_PASS = "/v1/auth/worker/approval"

    /** 员工申请拒绝 */
    const val STAFF_APPLY_REFUSED = "/v1/auth/worker/refuse"

    /** 移除员工 */
    const val REMOVE_STAFF = "/v1/auth/worker/"

    /** 查询任务数据状态 */
    const val TASK_STATISTICS = "/v1/patrol/taskStatistics"

    /** 扫描上传轨迹 */
    const val UPDATE_TRACK = "/v1/track/create"

    /** 查询待巡检区域 */
    const val INSPECTION = "/v1/inspection"

    /** 扫描巡检点 */
    const val CLOCK_IN = "/v1/inspection/scan"

    /** 查询巡检点信息 */
    const val GET_POINT_INFO = "/v1/inspection/pointMessage"

    /** 获取楼宇巡更统计 */
    const val GET_BUILDING_CLOCK_INFO = "/v1/inspection/floorPointCount"

    /** 查询待处理工单 */
    const val TASK_PENDING_LIST = "/v1/common/workorder/list"

    /** 获取我的工单记录 */
    const val WORKORDER_LIST = "/v1/common/workorder/list"

    /** 已建岗绕过审核 */
    const val ALREADY_BUILD = "/v1/common/workorder/list"

    /** 获取待办工单详情 */
    const val TASK_DETAIL = "/v1/common/workorder/info"

    /** 处理工单 */
    const val DISPOSE_ORDER = "/v1/common/workorder"

    /** 提交拒绝*/
    const val SUBMIT_REFUSE = "/v1/common/workorder/refuse"

    /** 提交取消*/
    const val SUBMIT_CANCEL = "/v1/common/workorder/cancel"

    /** 催费列表*/
    const val RUSH_FEE_DATA = "/v1/fees/pageList"

    /** 查询费用支付状态*/
    const val GET_FEE_ORDER_STATUS = "/v1/tmp/fees/paymentDetail"

    /** 创建小费*/
    const val GET_GETLEVYGEES = "v1/fees/create"

    /** 提交催办结果*/
    const val SUBMIT_REMINDE_RESULTS = "/v1/reminder"

    /** 添加催办记录*/
    const val ADD_RUSH_RECORD = "/v1/reminder"

    /** 获取楼宇列表（费用登记）*/
    const val RUSH_FEE_BUILDING = " /v1/project/build"

    /**巡检任务列表*/
    const val TASK_LIST = "/v1/unify/task/list"

    /**工单分类*/
    const val TASK_LIST_FORM_KEYS = "/v1/unify/task/list/formKeys"


    /**添加巡检路线*/
    const val SETUP_PATROL_LINE = "/v1/path/create"

    /**巡检路线详情*/
    const val PATROL_LINE_DETAIL = "/v1/path/detail"

    /**巡检路线列表*/
    const val PATROL_LINE_LIST = "/v1/path/list"

    /**巡检路线 编辑*/
    const val PATROL_LINE_EDIT = "/v1/path/update"

    /**巡检路线 删除*/
    const val PATROL_LINE_DELETE = "/v1/path/del"

    /**巡检路线 复制*/
    const val PATROL_LINE_COPY = "/v1/path/copy"

    /**保洁工作区域*/
    const val V1_CLEANING_WORKING_AREA = "/v1/cleaning/workingArea"

    /**编辑巡检点*/
    const val CLOCKIN_POINT_EDIT = "/v1/points/update"

    /**巡检点列表*/
    const val CLOCKIN_POINTS = "/v1/points/pageList"

    /**验证版本信息*/
    const val APK_VERSION_INFO = "/v1/auth/app/version"

    /**分配任务*/
    const val DISPATCH_TASK = "/v1/patrol/create"

    /** 获取用户为我们管理的区域*/
    const val LIST_CONSUL_AREA = "/v1/configuration/listConsulArea"

    /** 保存 网格信息*/
    const val EDIT_GRID_SETTINGS = "/v1/gridsettings/edit"

    /** 删除 网格信息*/
    const val DELETE_GRID_SETTINGS = "/v1/gridsettings/delete"

    /**搜索 网格区域信息 */
    const val SEARCH_GRID_SETTINGS = "/v1/gridsettings/search"

    /**配置 网格区域信息 */
    const val SEARCH_AREA_LINE = "/v1/areasetting/searchAreaLine"

    /**配置 巡检路线信息 */
    const val SEARCH_AND_AREA_LINE = "v1/areasetting/searchAndAreaLine"

    /**设置顾问 */
    const val AREA_CONSUL = "v1/inspection/area/consul"

    /**查询区域顾问列表 */
    const val AREA_CONSUL_LIST = "v1/inspection/area/consul/list"

    /**上传扫描轨迹 */
    const val MANAGER_UP_TRACK = "v1/manager/inspect/scan"

    /**巡更任务详情 */
    const val PATROL_TASK_INFO = "v1/manager/inspect/detail"

    /**结束巡更任务*/
    const val MANAGER_END_PATROL = "v1/manager/inspect/end"

    /**结束巡更任务*/
    const val END_PATROL = "/v1/inspection/endTask"


    /**查询工单相关标签 */
    const val WORK_ORDER_TAGS = "/v1/manager/workorder/tags"

    /**
     * Like CHAT_PEOPLE and ORDER_TRANSFER_USERS, this path sits under /v1/auth, which marks it as
     * a user list scoped to positions.
     */
    const val TEAM_DATA_LIST = "/v1/auth/positionUsers"
    /**
     * Shares the /v1/resident prefix with the renovation and exit certificate paths below.
     * RESIDENT_AREA_LIST uses the same resource but drops the leading slash.
     */
    const val RESIDENT_DATA = "/v1/resident/list"
    /**
     * Lives under /v1/user, not /v1/auth, so it is served beside USER_INFO and CURRENT_USER.
     */
    const val CONSULAR_DATA_LIST = "/v1/user/sub/list"
    /**
     * Shares the /v1/area resource with SET_AREA_CONSULAR further down.
     */
    const val AREA_LIST_DATA = "/v1/area/list"
    const val CHAT_PEOPLE = "/v1/auth/position/son/users"
    /**
     * Uses the same /v1/scene prefix as the SCENE_* group below, but this one keeps a leading
     * slash.
     */
    const val SPACE_DEVICE_DETAIL = "/v1/scene/device/detail"
    /**
     * Both this constant and AREA_CHANGE target /v1/housinggather. This one reads the detail; the
     * next one posts the approval.
     */
    const val GET_AREA_CHANGE = "/v1/housinggather/detail"
    const val AREA_CHANGE = "/v1/housinggather/approval"
    /**
     * Differs from SCENE_METER_LIST only by the leading slash, so both names address the same
     * meter list route.
     */
    const val DEVICE_RECORD = "/v1/scene/meter/list"
    /**
     * This approval route and DEPOSIT_REFUND_DETAIL both belong to the /v1/renovation resource.
     */
    const val DEPOSIT_REFUND = "/v1/renovation/refund/approval"
    const val DEPOSIT_REFUND_DETAIL = "/v1/renovation/detail/task"

    /**
     * The value is wrapped onto the next line only for length; it is still one constant string
     * with no spaces added.
     */
    const val APPROVAL_RENOVATION_CERTIFICATE =
        "/v1/engineering/renovation/approvalRenovationCertificate"

    /**
     * Together with DECORATION_APPLICATION_RECORD and GET_EXIT_APPLICATION, this forms the
     * single-item and list routes for resident certificates.
     */
    const val GET_RENOVATION = "/v1/resident/renovationCertificate"

    const val DECORATION_APPLICATION_RECORD = "/v1/resident/renovationCertificateList"

    const val GET_EXIT_APPLICATION = "/v1/resident/exitCertificateInfo"

    /**
     * Same /v1/area resource as AREA_LIST_DATA. It is a different route from AREA_CONSUL, which
     * sits under v1/inspection.
     */
    const val SET_AREA_CONSULAR = "/v1/area/consul"

    /**
     * Compare SCENE_LOCATION, which reads coordinates through v1/scene/user/coord instead of this
     * /v1/user route.
     */
    const val V1_USER_COORD = "/v1/user/coord"

    /**
     * Same route as QUALITY_WORKER except for the leading slash.
     */
    const val V1_QUALITY_WORKER = "/v1/quality/worker"

    const val V1_QUALITY_LOCATION = "/v1/quality/location"

    const val V1_QUALITY_WORK = "/v1/quality/work"

    /**
     * Part of the /v1/quality family; these paths vary in whether they keep a leading slash.
     */
    const val QUALITY_UNIT = "/v1/quality/unit"

    const val QUALITY_WORKER = "v1/quality/worker"

    /**
     * List variant of the worker resource, written without a leading slash.
     */
    const val QUALITY_WORKER_LIST = "v1/quality/worker/list"

    /**
     * Single-worker info route. Unlike QUALITY_WORKER_LIST, this one keeps the leading slash.
     */
    const val QUALITY_WORKER_INFO = "/v1/quality/worker/info"

    /**
     * This route and QUALITY_ACCESS_WORKER_LIST form the item and list routes for access workers.
     */
    const val QUALITY_ACCESS_WORKER = "/v1/quality/access/worker"

    const val QUALITY_ACCESS_WORKER_LIST = "/v1/quality/access/worker/list"

    /**设置点位*/
    const val SET_CLOCKIN_POINT = "/v1/points/setpoint"

    /**
     * The path sits under /v1/volunteer even though the name says TASK_ERROR.
     */
    const val TASK_ERROR = "/v1/volunteer/task/detail"

    /**
     * Despite the quality prefix in the name, this path lies under /v1/auth/manager, not
     * /v1/quality.
     */
    const val QUALITY_ACCESS_WORKER_INDEX = "/v1/auth/manager/group/list"

    /**
     * Online status route within the /v1/quality/worker family.
     */
    const val QUALITY_WORKER_ONLINE = "/v1/quality/worker/online"

    /**保存工种*/
    const val SAVE_WORK_TYPE = "/v1/quality/worker/category/create"

    /**
     * List counterpart of SAVE_WORK_TYPE; both share the /v1/quality/worker/category prefix.
     */
    const val WORK_TYP_LIST = "/v1/quality/worker/category/list"

    /** 已处理工单提交*/
    const val POST_ORDER_REVIEW_COMPLETE = "/v1/common/workorder/review"

    /** 待处理工单提交*/
    const val POST_ORDER_DETAIL_COMPLETE = "/v1/common/workorder"

    /**
     * Served under /v1/tmp/fees, the same prefix as GET_FEE_ORDER_STATUS.
     */
    const val MY_INCOME = "/v1/tmp/fees/incomeList"

    /**
     * The income detail sits under the workorder resource, not under the fees prefix that
     * MY_INCOME uses.
     */
    const val MY_INCOME_DETAIL = "/v1/common/workorder/income/detail"

    /**
     * One of the position-scoped user lists under /v1/auth, like TEAM_DATA_LIST.
     */
    const val ORDER_TRANSFER_USERS = "/v1/auth/positionOrderUsers"

    /** 费用提交*/
    const val POST_ORDER_DETAIL_COMPLETE_FEE = "/v1/common/workorder/fee/submission"

    /** 回访*/
    const val SUBMIT_FRACTION = "/v1/common/workorder/callback"

    /**
     * API counterpart of the CHECK_ITEM_DETAIL web page. Both address inspection items.
     */
    const val CHECK_ITEM_DATA = "/v1/inspection/object/list"

    /**
     * Written without a leading slash, unlike RESIDENT_DATA.
     */
    const val RESIDENT_AREA_LIST = "v1/resident/area/list"

    /** 核销优惠券*/
    const val DESTRUCTION_COUPON = "/v1/scan/coupon/cancel"

    /**
     * Start of the v1/scene group. From here to SCENE_USER_SECURITY every path omits the leading
     * slash.
     */
    const val SCENE_CONVENIENT = "v1/scene/convenient/detail"

    const val SCENE_DEVICE = "v1/scene/space/map"

    /**
     * Scene-level user coordinates, a separate route from V1_USER_COORD.
     */
    const val SCENE_LOCATION = "v1/scene/user/coord"

    /**
     * The same route as DEVICE_RECORD, apart from the missing leading slash.
     */
    const val SCENE_METER_LIST = "v1/scene/meter/list"

    /**
     * The role-specific detail routes that follow (clean, consul, engineering, security) share
     * this v1/scene prefix.
     */
    const val SCENE_USER = "v1/scene/user/online"

    const val SCENE_USER_CLEAN = "v1/scene/clean/detail"

    const val SCENE_USER_CONSUL = "v1/scene/consul/detail"

    const val SCENE_USER_ENGINEER = "v1/scene/engineering/detail"

    const val SCENE_USER_SECURITY = "v1/scene/security/detail"

    /**
     * Start of the user message group. The base route, its count and its list differ only in their
     * last segment.
     */
    const val USER_MESSAGE = "v1/common/user/message"

    const val USER_MESSAGE_COUNT = "v1/common/user/message/count"

    const val USER_MESSAGE_LIST = "v1/common/user/message/list"

    /**
     * User tags come from v1/user, while SCOUTING_TAG_LIST just below uses the business scouting
     * prefix.
     */
    const val USER_TAG_LIST = "v1/user/tag/list"

    /**
     * Start of the v1/business/scouting group. Each resource (track, record, shop, album) has a
     * plain route, and most also have a /list route.
     */
    const val SCOUTING_TAG_LIST = "v1/business/scouting/tag/list"

    const val SCOUTING_TRACK_LIST = "v1/business/scouting/track/list"

    const val SCOUTING_TRACK = "v1/business/scouting/track"

    const val SCOUTING_RECORD = "v1/business/scouting/record"

    const val SCOUTING_SHOP = "v1/business/scouting/shop"

    const val SCOUTING_ALBUM = "v1/business/scouting/album"

    /**
     * Narrows the record resource to ongoing records, one segment deeper than SCOUTING_RECORD.
     */
    const val SCOUTING_RECORD_ONGOING = "v1/business/scouting/record/ongoing"

    const val SCOUTING_SHOP_LIST = "v1/business/scouting/shop/list"

    const val SCOUTING_ALBUM_LIST = "v1/business/scouting/album/list"

    // ---------------------------- 项目配置 ----------------------------
    const val CONFIGURATION_ADD_ENTITY = "v1/configuration/addEntity"

    /**
     * Configuration paths use two prefixes. Entity and operation routes sit under
     * v1/configuration; the gate post, patrol, point and task routes sit under
     * v1/project/configuration.
     */
    const val CONFIGURATION_DELETE_OPERATION_TREE = "v1/configuration/deleteOperationTree"

    const val CONFIGURATION_GATE_POST_LIST = "v1/project/configuration/gatePost/list"

    const val CONFIGURATION_GET_OPERATION_MANAGE_DETAIL = "v1/configuration/getOperationManageDetail"

    const val CONFIGURATION_INSERT_IMAGE_ACCESSORY = "v1/configuration/insertImageAccessory"

    const val CONFIGURATION_INSERT_OPERATION_MANAGE = "v1/configuration/insertOperationManage"

    const val CONFIGURATION_INSERT_RAIL_BORDER = "v1/configuration/insertRailBorder"

    const val CONFIGURATION_LIST_OPERATION_MANAGE = "v1/configuration/listOperationManage"

    const val CONFIGURATION_LIST_RAIL_BORDER = "v1/configuration/listRailBorder"

    const val CONFIGURATION_MANAGE_UNIT_CONFIG = "v1/configuration/manageUnitConfig"

    /**
     * Patrol point check list, one level below CONFIGURATION_PATROL_POINT_LIST.
     */
    const val CONFIGURATION_PATROL_CHECK_POINT_LIST = "v1/project/configuration/patrol/point/check/list"

    const val CONFIGURATION_PATROL_POINT_CREATE = "v1/project/configuration/patrol/point/create"

    const val CONFIGURATION_PATROL_POINT_LIST = "v1/project/configuration/patrol/point/list"

    /**
     * Patrol shift and task creation share the patrol prefix with the point routes above.
     */
    const val CONFIGURATION_PATROL_SHIFT_CREATE = "v1/project/configuration/patrol/shift/create"

    const val CONFIGURATION_PATROL_TASK_CREATE = "v1/project/configuration/patrol/task/create"

    const val CONFIGURATION_POINT_CREATE = "v1/project/configuration/point/create"

    const val CONFIGURATION_POINT_LIST = "v1/project/configuration/point/list"

    /**
     * A query variant beside CONFIGURATION_POINT_LIST. Both share the point prefix.
     */
    const val CONFIGURATION_POINT_QUERY_LIST = "v1/project/configuration/point/queryList"

    const val CONFIGURATION_TASK_LIST = "v1/project/configuration/task/list"

    // 离场申请列表
    const val RESIDENT_EXITCERTIFICATELIST = "/v1/resident/exitCertificateList"

    // ---------------------------- h5 地址 ----------------------------
    // 发起离场申请
    val CREATE_OUT_DOOR = IHttpConstant.H5_BASE_URL + "/consul/order/exit/create"

    // 离场详情
    val OUT_DOOR_DETAIL = IHttpConstant.H5_BASE_URL + "/consul/order/exit"

    // 发起装修申请
    val CREATE_FITMENT_APPLY = IHttpConstant.H5_BASE_URL + "/consul/order/renovation/create"

    // 装修详情
    val FITMENT_DETAIL = IHttpConstant.H5_BASE_URL + "/consul/order/renovation"

    //住户信息列表
    val RESIDENT_DETAIL = IHttpConstant.H5_BASE_URL + "/consul/resident"

    //住户创建或更新
    val CREATE_RESIDENT = IHttpConstant.H5_BASE_URL + "/consul/resident/create"

    //催费详情
    val RUSH_FEE_DETAIL = IHttpConstant.H5_BASE_URL + "/consul/fees?"

    //装修详情
    val DECORATION_DETAILS = IHttpConstant.H5_BASE_URL + "/consul/order/renovation/"

    //催费记录详情
    val RUSH_FEE_RECORD_DETAIL = IHttpConstant.H5_BASE_URL + "/consul/reminder/"

    //入住申请详情
    val JOIN_APPLY_DETAIL = IHttpConstant.H5_BASE_URL + "/consul/approval"

    //巡检项详情
    val CHECK_ITEM_DETAIL = IHttpConstant.H5_BASE_URL + "/consul/inspect"

    /**
     * Placed among the page URLs but declared const and not prefixed with a base URL, so it is an
     * API path like the ones above.
     */
    const val DEVICE_DOOR_DETAIL = "/v1/scene/equipment/detail"

    //水电表信息
    val DEVICE_INFO = IHttpConstant.H5_BASE_URL + "/project/meter-reading"

    //用户服务协议
    val USER_SERVICE_PROTOCOL = IHttpConstant.H5_BASE_URL + "/agreement"

    //用户隐私权协议
    val USER_PRIVACY = IHttpConstant.H5_BASE_URL + "/privacy"

    //流水记录
    val CHARGE_LIST = IHttpConstant.H5_BASE_URL + "/account/charge/list"

    //培训
    val TRAINING = IHttpConstant.H5_BASE_URL + "/training"

    //账户详情
    val ACCOUNT_DETAIL = IHttpConstant.H5_BASE_URL + "/account/detail"

    //邀请用户
    val INVITE_USER = IHttpConstant.H5_BASE_URL + "/inviteusers"

    //账户更新
    val ACCOUNT_UPDATE = IHttpConstant.H5_BASE_URL + "/account/update"

    //复合人员配置新增
    val H5_TEAM_ADMINISTRATION_CREATE = IHttpConstant.H5_BASE_URL + "/team-administration/create"

    //物业费水电气配置
    val H5_CONFIGURATION_PROPERTY_FEE = IHttpConstant.H5_BASE_URL + "/project-configuration/propertyFee"

    //门卫时段配置
    val H5_CONFIGURATION_GATE_KEEPER = IHttpConstant.H5_BASE_URL + "/project-configuration/gatekeeper"

    //巡逻配置
    val H5_CONFIGURATION_PATROL = IHttpConstant.H5_BASE_URL + "/project-configuration/patrol"

    //保洁配置
    val H5_CONFIGURATION_CLEANING = IHttpConstant.H5_BASE_URL + "/project-configuration/cleaning"

    //派发传单配置
    val H5_CONFIGURATION_DISTRIBUTE_LEAFLETS = IHttpConstant.H5_BASE_URL + "/project-configuration/distributeLeaflets"

    //设备巡检配置
    val H5_CONFIGURATION_EQUIPMENT = IHttpConstant.H5_BASE_URL + "/project-configuration/equipment"

    //工程特殊作业配置
    val H5_CONFIGURATION_HYDROELECTRIC_GAS = IHttpConstant.H5_BASE_URL + "/project-configuration/hydroelectricGas"

    //考勤配置
    val H5_CONFIGURATION_ATTENDANCE = IHttpConstant.H5_BASE_URL + "/project-configuration/attendance"

    //巡检配置
    val H5_CONFIGURATION_INSPECTION = IHttpConstant.H5_BASE_URL + "/project-configuration/inspection"

    //人员授权
    val H5_AUTHORIZE_STAFF = IHttpConstant.H5_BASE_URL + "/project-configuration/supervisorAuthorization"

    //销售统计
    val H5_PROJECT_STATISTICS = IHttpConstant.H5_BASE_URL + "/project-statistics/list"

    /**
     * Built from H5_BASE_URL like the other statistics pages. The full URL is fixed once the
     * object initializes.
     */
    val H5_HOUSING_STATISTICS = IHttpConstant.H5_BASE_URL + "/house-statistics"

    //复合业务授权
    val H5_ONLINE_CHARGING_AUTHORIZATION = IHttpConstant.H5_BASE_URL + "/team-administration/authorization"

    //项目信息采集
    val H5_PROJECT_COLLECT = IHttpConstant.H5_BASE_URL + "/information-acquisition/submit"

    //机房配置
    val H5_CONFIGURATION_ROOM = IHttpConstant.H5_BASE_URL + "/project-configuration/room"

    //工单配置
    val H5_WORK_ORDER = IHttpConstant.H5_BASE_URL + "/project-configuration/work-order"

    //岗位配置
    val H5_CONFIGURATION_SERVICE_STAFFING = IHttpConstant.H5_BASE_URL + "/project-configuration/serviceStaffing"

    /**
     * Shares the project-configuration route prefix used by most of the configuration pages in
     * this section.
     */
    val H5_CONFIGURATION_MACHINE_ROOM_LOCATION = IHttpConstant.H5_BASE_URL + "/project-configuration/machineRoomLocation"

    /**
     * Uses COLLECT_H5_BASE_URL instead of H5_BASE_URL, so this page is served from the collection
     * base.
     */
    val H5_COLLECT_LIST = IHttpConstant.COLLECT_H5_BASE_URL + "/collect/list"

    /**
     * Back on H5_BASE_URL, under the project-configuration prefix.
     */
    val H5_CONFIGURATION_PROGRAMME = IHttpConstant.H5_BASE_URL + "/project-configuration/programme"

    /**
     * The gate point map and the trash point map both use the collection base, like
     * H5_COLLECT_LIST.
     */
    val H5_GATE_POINT_MAP = IHttpConstant.COLLECT_H5_BASE_URL + "/gatePoint/map"

    val H5_TRASH_POINT_MAP = IHttpConstant.COLLECT_H5_BASE_URL + "/trash/pointMap"

    /**
     * The primary staffing, area maintenance and meter reading pages all sit under
     * project-configuration on H5_BASE_URL.
     */
    val H5_CONFIGURATION_PRIMARY_STAFFING = IHttpConstant.H5_BASE_URL + "/project-configuration/primarySetting"

    val H5_CONFIGURATION_AREA_MAINTENANCE = IHttpConstant.H5_BASE_URL + "/project-configuration/areaMaintenance"

    val H5_CONFIGURATION_METER_READING = IHttpConstant.H5_BASE_URL + "/project-configuration/meterReading"

    /**
     * The house list page is served from COLLECT_H5_BASE_URL, matching the other collection pages.
     */
    val H5_HOUSE_LIST = IHttpConstant.COLLECT_H5_BASE_URL + "/house/list"

    /**
     * Area details page under project-configuration; callers append any further route parts
     * themselves.
     */
    val H5_AREA_DETAILS = IHttpConstant.H5_BASE_URL + "/project-configuration/areaDetails"

    /**
     * A top-level route on H5_BASE_URL with no project-configuration segment.
     */
    val CHOOSE_GRIDG = IHttpConstant.H5_BASE_URL + "/chooseGrid"

    /**
     * The house area audit page sits under /fees on H5_BASE_URL.
     */
    val H5_HOUSE_AREA_AUDIT = IHttpConstant.H5_BASE_URL + "/fees/houseareaaudit"

}
