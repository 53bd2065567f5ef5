package com.elvitra.executive.modules.matter.model.response

/**
 * 同ID账户房间信息
 */
data class RoomVO(
        val total: Number?,//总记录数
         val rows: List<RowsBean>?,
         val owenrName: String?,//业主ID账户名称
         val owenrTypeName: String?,//业主ID账户类型名称
         val address: String?,//区域地址
         val memberMobile: String?,//手机号码
         val buildArea: String?,//房屋ID账户建筑面积
         val userKey: String?,//业主ID账户识别标
         val validate: Boolean?//是否可用
){
    /**
     * Every field is nullable, so any of them may be absent and callers must handle null before
     * doing arithmetic. Amounts are Double, but calcTotalAmount is a Number and has to be
     * converted before it can be combined with them.
     */
    data class RowsBean(

             val totalDueAmount: Double?,//待缴金额（单位：分 仅缴费查询使用）

             val totalDebtsAmount: Double?,//欠缴金额（单位：分 仅缴费查询使用）

             val feesIdList: List<String>?,//费用ID集合

             val detailList: List<DetailBean>?,//费用详情集合

             val stateDate: Long?,//起租日24*60*60*1000

             val endDate: Long?,//截止日24*60*60*1000

             val costName: String?,//定义名称

             val corpCostID: String?,//定义识别号

             val parkName: String?,//地址名称

             val isCharge: Number?,//是否需要兑换(1：需要兑换，0：不需要兑换)

             val chargeDate: Long?,//兑换日

             val totalWaivAmount: Double?,//总优惠金额（缴费查询now）

             val totalPrecAmount: Double?,//总预收欠款（缴费查询now）

             val stanAmount: Double?,//单价（缴费查询now）

             val calcTotalAmount: Number?//总额（缴费查询now）
    )

    /**
     * One entry of RowsBean.detailList; fields are nullable just as in RowsBean.
     */
    data class DetailBean(

             val feesId: String?,//费用ID
             val stateDate: Long?,//起租日
             val endDate: Long?,//截止日
             val costName: String?,//定义名称
             val debtsAmount: Double?,//欠款金额 账务调整
             val dueAmount: Double?,//应收金额
             val stanAmount: Double?,//单价
             val waivAmount: Double?,//优惠金额
             val precAmount: Double?,//预收欠款
             val calcTotalAmount: Number?,//总额
             val chargeDate: Long?//兑换日
    )

    companion object{
         /**
          * Compile-time constant, readable as RoomVO.TAG_ITEM without an instance.
          */
         const val TAG_ITEM =0
    }
}
