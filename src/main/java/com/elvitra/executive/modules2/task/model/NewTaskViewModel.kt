/*
 * Gives the view work-order task data through one MutableLiveData field per request. Each public
 * method passes its parameter, if it has one, and the matching field to the NewTaskRepository held
 * in model. The view observes the field, and calling the method starts the request. A LiveData
 * keeps only its latest value, so a later result replaces an earlier one in a shared field.
 */
package com.elvitra.executive.modules2.task.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.GetUndoCountVo
import com.elvitra.executive.data.bean.OrderCountBean
import com.elvitra.executive.data.bean.OrderReceivingCountVo
import com.elvitra.executive.data.bean.OrderReceivingList
import com.elvitra.executive.data.bean.WorkOrderReportDetails
import com.elvitra.executive.data.param.OrderHistoryListParam
import com.elvitra.executive.data.param.OrderInspectionLogParam
import com.elvitra.executive.data.param.OrderInspectionPhotoParam
import com.elvitra.executive.data.param.OrderReceivingListParam
import com.elvitra.executive.data.param.OrderTypeAndPrimaryKeyParam
import com.elvitra.executive.data.param.ReportDetailsParam
import com.elvitra.executive.modules.matter.model.MatterRepository

/**
 * Every method uses the constructor's model. No method here uses the MatterRepository type
 * argument of BaseViewModel.
 */
class NewTaskViewModel(val model: NewTaskRepository) : BaseViewModel<MatterRepository>() {

    //打卡详情
    val reportDetailsLiveData = MutableLiveData<BaseResponse<WorkOrderReportDetails>>()

    //工单列表
    val orderReceivingListLiveData = MutableLiveData<OrderReceivingList>()

    //工单数量
    val orderCountLiveData = MutableLiveData<OrderCountBean>()

    //抢单
    val orderReceivingLiveData = MutableLiveData<BaseResponse<Any>>()

    //开启巡检
    val startInspectionLiveData = MutableLiveData<BaseResponse<Any>>()

    //结束巡检
    val endInspectionLiveData = MutableLiveData<BaseResponse<Any>>()

    //处理完成
    val orderReceiptLiveData = MutableLiveData<BaseResponse<Any>>()

    //处理完成照片
    val orderInspectionPhotoLiveData = MutableLiveData<BaseResponse<Any>>()

    //增加日志
    val orderInspectionLogLiveData = MutableLiveData<BaseResponse<Any>>()

    //工单数量
    val orderReceivingCountLiveData = MutableLiveData<BaseResponse<OrderReceivingCountVo>>()

    //切换项目
    val switchProjectLiveData = MutableLiveData<BaseResponse<Boolean>>()

    //历史工单
    val orderHistoryListLiveData = MutableLiveData<OrderReceivingList>()

    /**
     * Only getUndoCount targets this field, and the field holds a bare GetUndoCountVo rather than
     * a BaseResponse.
     */
    val getUndoCountLiveData = MutableLiveData<GetUndoCountVo>()

    fun switchProject() {
        model.switchProject(switchProjectLiveData)
    }

    fun reportDetails(param: ReportDetailsParam) {
        model.reportDetails(param,reportDetailsLiveData)
    }

    /**
     * orderReceivingList, orderProcessingList and orderCompletedList all target
     * orderReceivingListLiveData, so an observer cannot tell which list a value came from. For
     * example, after calling orderProcessingList and then orderCompletedList, the field holds
     * whichever result was set last.
     */
    fun orderReceivingList(param: OrderReceivingListParam) {
        model.orderReceivingList(param, orderReceivingListLiveData)
    }

    fun orderProcessingList(param: OrderReceivingListParam) {
        model.orderProcessingList(param, orderReceivingListLiveData)
    }

    fun orderCompletedList(param: OrderReceivingListParam) {
        model.orderCompletedList(param, orderReceivingListLiveData)
    }

    /**
     * orderCount and orderReceivingCount fill separate fields of different types: OrderCountBean
     * and a BaseResponse of OrderReceivingCountVo.
     */
    fun orderCount() {
        model.orderCount(orderCountLiveData)
    }

    /**
     * orderReceiving, startInspection, endInspection and orderReceipt all take
     * OrderTypeAndPrimaryKeyParam, but each has its own result field, so one never overwrites
     * another.
     */
    fun orderReceiving(param: OrderTypeAndPrimaryKeyParam) {
        model.orderReceiving(param, orderReceivingLiveData)
    }

    fun startInspection(param: OrderTypeAndPrimaryKeyParam) {
        model.startInspection(param, startInspectionLiveData)
    }

    fun endInspection(param: OrderTypeAndPrimaryKeyParam) {
        model.endInspection(param, endInspectionLiveData)
    }

    fun orderReceipt(param: OrderTypeAndPrimaryKeyParam) {
        model.orderReceipt(param, orderReceiptLiveData)
    }

    fun orderInspectionPhoto(param: OrderInspectionPhotoParam) {
        model.orderInspectionPhoto(param, orderInspectionPhotoLiveData)
    }

    fun orderInspectionLog(param: OrderInspectionLogParam) {
        model.orderInspectionLog(param, orderInspectionLogLiveData)
    }

    fun orderReceivingCount() {
        model.orderReceivingCount(orderReceivingCountLiveData)
    }

    /**
     * History uses its own field, apart from the three status lists, though both fields hold
     * OrderReceivingList.
     */
    fun orderHistoryList(param: OrderHistoryListParam) {
        model.orderHistoryList(param,orderHistoryListLiveData)
    }

    fun getUndoCount() {
        model.getUndoCount(getUndoCountLiveData)
    }
}
