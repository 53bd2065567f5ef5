/*
 * Defines one task row as a data holder, plus a table of integer task type codes in its companion
 * object. Most fields are read-only vals; only primaryKey and orderType are vars, so only those
 * two can be reassigned after construction. The constants are compile-time Int values of the same
 * type as taskType and orderType, so either field can be compared against them directly.
 */
package com.elvitra.executive.data.bean.task

/**
 * Because this is a data class, equals, hashCode, toString and copy all include every constructor
 * parameter, including the mutable primaryKey and orderType. Changing either of those after the
 * row is stored in a hash-based collection changes its hash code. Nullability differs per field:
 * endTime, expectVisitTime and priority may be null while updateTime may not, so code reading the
 * nullable ones must handle the null case.
 */
data class TaskRow(
    var primaryKey: String?,
    var orderType: Int,

    val attachments: ArrayList<String>?,

    val videoUrl:String?,

    val voiceUrl:String?,

    /**
     * 结束时间
     */
    val endTime:Long?,

    val expectVisitTime:Long?,

    /**
     * 生意表单
     */
    val formKey: String,
    /**
     * 来源
     */
    val fromAccount: String,
    /**
     * 待办主键
     */
    val key: String,
    /**
     * 处理状态
     */
    val processStatus: Int,
    /**
     * 描述
     */
    val taskDesc: String,
    /**
     * 待办名称
     */
    val statusName: String?,
    /**
     * 待办状态
     */
    val taskStatus: Int,
    /**
     * 待办标识
     */
    val taskTag: String,
    /**
     * 待办类型
     */
    val taskType: Int,
    val title: String?,
    /**
     * 时间
     */
    val updateTime: Long,
    val userHead: String?,
    val userName: String,
    val userPhone: String,
    val userTag: String?,
    val residenceName:String?,
    /**
     * 计划优先级
     */
    val priority: Int?
) {

    /**
     * Every code here is distinct, but the range has gaps: 0 to 16, 22, 25 to 29, 34 to 42 and 101
     * to 104, so a value such as 20 matches no constant. Being const val, each code can serve as a
     * branch label in a when expression. A new code must not reuse an existing value, or the two
     * could not be told apart.
     */
    companion object{

        /**
         * 工单
         */
        const val WORK_ORDER     = 1

//        团队入驻
        const val TEAM_JOIN     = 0

        /**
         * 催办
         */
        const val TASK_CALL      = 2
        /**
         * 日常保洁
         */
        const val TASK_DAILY     = 3
        /**
         * 巡更派单
         */
        const val TASK_PATROL    = 4
        /**
         * 加急费用
         */
        const val TASK_RUSH_FEE  = 5
        /**
         * CB客服
         */
        const val TASK_CB        = 6
        /**
         * 机电班派单
         */
        const val TASK_DISPATCH_CLASS = 7
        /**
         * 机电班日常派单
         */
        const val TASK_ENGINEERING_DAILY = 8

        /**
         * 收房验收
         */
        const val CHECK_BEFORE_ACCEPTANCE    =   9

        /**
         * 回访，回访不回访
         */
        const val RETURN_VISIT  =   10

        /**
         * 装修申请
         */
        const val APPLICATION_FOR_DECORATION=   11

        /**
         * 押金退款
         */
        const val DEPOSIT_REFUND    =   12
        /**
         * 管家巡逻
         */
        const val MANAGER_PATROL    =   13

        /**
         * 管家夜巡
         */
        const val MANAGER_NIGHT_PATROL    =   14

        /**
         * 疫情日报
         */
        const val EPIDEMIC_DAILY    =   15

        /**
         * 疫情数据
         */
        const val EPIDEMIC_DATA    =   16


        /**
         * 物业服务，发票
         */
        const val INVOICE    =   22

        /**
         * 租户账单
         */
        const val BILL_PAYMENT    =   25

        /**
         * 迁房下户
         */
        const val AREA_CHANGE    =   26

        /**
         * 退租
         */
        const val DECORATE_REFUND    =   27
        /**
         * 精细化工单
         * 日常保洁
         */
        const val REGULAR_CLEANING       =       28
        /**
         * 装修检查
         */
        const val DECORATE_INSPECTION =   29

//        巡检工单
        const val INSPECTION_WORK_ORDER=   103

//        保养工单
        const val MANAGEMENT_WORK_ORDER=   104

        //        临时收费单
        const val TEMPORARY_CHARGE=   34
//        志愿者活动申请审批
        const val VOLUNTEER_APPROVAL=  35
//        志愿者活动异常申请审批
        const val VOLUNTEER_TASK_ERROR=  36
//        志愿者活动审批
        const val VOLUNTEER_TASK=  37

//          寻工作
        const val FIND_WORK=  38

        /**
         * 生活垃圾日报
         */
        const val WASTE_DAILY = 39

        /**
         * 车辆
         */
        const val VEHICLE = 40

        /**
         * 服务中心日报
         */
        const val SERVICE_CENTER_DAILY = 41

        /**
         * 运营界面
         */
        const val OPERATION = 42
        /**
         *周期工单
         */
        const val PERIODIC_WORK_ORDER=   102
        /**
         * 报事报修
         */
        const val REPORT_AND_REPAIR=   101
    }

}
