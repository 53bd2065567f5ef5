/*
 * Holds one fee order's status as a read-only value. The order, fee, house, customer and payment
 * details sit beside the success, code and message fields of a result, so a caller reads both the
 * outcome and the order data from the same object. It declares no methods of its own.
 */
package com.elvitra.executive.modules.task.model.response

/**
 * Every property is a non-null val, so an instance cannot be reassigned after construction, and
 * the data-class equality, hashing, copy and toString cover all of them. Properties typed Any
 * carry no compile-time type, so code that reads them must check or cast the value first. The
 * money fields are Double, which holds amounts in binary floating point rather than exact
 * decimals. Both orderState and orderStateName describe the order state, one as a number and one
 * as text.
 */
data class FeeStatusVo (
    /**
     * 收费地址
     */
    val address: Any,
    val appid: Any,
    /**
     * 银行卡类型
     */
    val bankCardType: Any,
    /**
     * 收款账户开户行
     */
    val bankName: Any,
    /**
     * 楼栋主键
     */
    val buildKey: String,
    /**
     * 收费单位
     */
    val chargeCompany: Any,
    /**
     * 收费人
     */
    val chargeTo: Any,
    val code: String,
    /**
     * 小区key
     */
    val communityKey: String,
    val contractNo: Any,
    /**
     * 创建时间
     */
    val createTime: Long,
    /**
     * 创建人Key
     */
    val createUser: String,
    /**
     * 创建人名称
     */
    val createUserName: String,
    /**
     * 客户名称
     */
    val customerName: String,
    /**
     * 客户电话
     */
    val customerPhone: String,
    /**
     * 凭证编号
     */
    val depositDocumentNo: Any,
    /**
     * 结束时间
     */
    val endTime: Any,
    val enterpriseid: String,
    /**
     * 费用主键
     */
    val feeKey: String,
    /**
     * 费项项目名称
     */
    val feeName: String,
    /**
     * 费用项
     */
    val feesName: String,
    /**
     * 房屋Key
     */
    val houseKey: String,
    val key: Any,
    /**
     * 会员名称
     */
    val memberName: Any,
    val message: String,
    /**
     * 订单Key
     */
    val orderKey: String,
    /**
     * 订单状态
     */
    val orderState: Int,
    /**
     * 订单状态
     */
    val orderStateName: String,
    /**
     * 车位编号
     */
    val parkingNo: Any,
    val payAmount: Double,
    /**
     * 支付渠道
     */
    val paymentKey: Any,
    /**
     * 支付方式
     */
    val paymentMethod: Any,
    /**
     * 图片主键
     */
    val photoKey: Any,
    val posNo: Any,
    /**
     * 优惠总金额
     */
    val preferentialAmount: Double,
    val primaryKey: String,
    /**
     * 项目key
     */
    val projectKey: String,
    /**
     * 交易号
     */
    val receiptNo: Any,
    /**
     * 备注信息
     */
    val remark: String,
    /**
     * 业主主键
     */
    val residentKey: Any,
    val sealUrl: Any,
    /**
     * 开始时间
     */
    val startTime: Any,
    val subjectDeptKey: String,
    val subjectTypeKey: Any,
    val success: Boolean,
    /**
     * 实缴金额（总金额）
     */
    val totalAmount: Double,
    /**
     * 单元key
     */
    val unitKey: String,
    /**
     * 车牌号
     */
    val vehicleNo: Any
)
