/*
 * Binds work-order records into cards whose body depends on orderType and whose footer shows only
 * the action buttons the record enables. convert first sets the urgent marks from priority and
 * hides the three table rows and the detail text. One of four private helpers then fills labels
 * and values for the order type. Finally it hides every child of the button container, shows each
 * button whose flag equals 2, and shows the container with a status-dependent background only if
 * at least one child ended up visible.
 */
package com.elvitra.executive.modules2.adapter

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.OrderReceivingList

import java.text.SimpleDateFormat

class NewTaskDataAdapter : BaseQuickAdapter<OrderReceivingList.Record, BaseViewHolder>(R.layout.item_new_task_work_order) {

    var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun convert(helper: BaseViewHolder, item: OrderReceivingList.Record) {
        // Both urgent views are set in each branch, because a recycled holder may still show them
        // from an earlier urgent record.
        if (item.priority == 2) {
            helper.setVisible(R.id.tv_exclamation_mark, true)
            helper.setVisible(R.id.tv_urgent, true)
        } else {
            helper.setVisible(R.id.tv_exclamation_mark, false)
            helper.setVisible(R.id.tv_urgent, false)
        }
        helper.setText(R.id.tv_new_task_order_name, item.orderTypeName)
        // Reset before the type switch; only the chosen helper turns rows or the detail text back
        // on. For example, an orderType of 103 ends with all three rows hidden and only tv_detail
        // shown.
        helper.setVisible(R.id.tr_row1, false)
        helper.setVisible(R.id.tr_row2, false)
        helper.setVisible(R.id.tr_row3, false)
        helper.setVisible(R.id.tv_detail, false)
        when (item.orderType) {
            101 -> {//报事报修
                toReportAndRepair(helper, item)
            }
            102 -> {//周期作业
                toPeriodic(helper, item)
            }
            104 -> {//物管工单
                toManagement(helper, item)
            }
            else -> {
                toOtherOrderType(helper, item)
            }
        }
        helper.addOnClickListener(R.id.tv_receiving_btn)
        // If flBtnContainer is null, the whole block is skipped, including the visibility of every
        // button below.
        val flBtnContainer = helper.getView<FrameLayout>(R.id.fl_btn_container)
        flBtnContainer?.run {
            // Hides every direct child before the flag checks, so any child not re-shown below
            // stays gone instead of keeping a recycled state.
            for (idx in 0 until childCount) {
                val childAt = getChildAt(idx)
                childAt.visibility = View.GONE
            }
            //查看按钮
            helper.setVisible(R.id.tv_view_btn, item.viewButton == 2)
            //接收
            helper.setVisible(R.id.tv_receiving_btn, item.receivingBtn == 2)
            //操作
            helper.setVisible(R.id.tv_complete_btn, item.completeBtn == 2)
            //完成
            helper.setVisible(R.id.tv_bj_complate_btn, item.bjComplateBtn == 2)
            //巡检
            helper.setVisible(R.id.tv_start_inspection_btn, item.startInspectionBtn == 2)
            //巡更
            helper.setVisible(R.id.tv_patrolling_btn, item.patrolling == 2)
            //确认到达
            helper.setVisible(R.id.tv_confirm_arrival_btn, item.confirmArrivalBtn == 2)
            //验收
            helper.setVisible(R.id.tv_to_accepted_btn, item.toAcceptedBtn == 2)
            //回访
            helper.setVisible(R.id.tv_to_revisited_btn, item.toRevisitedBtn == 2)

            // The container starts hidden, and the loop shows it at the first visible child. For
            // example, with only receivingBtn == 2 it becomes visible, with the blue background
            // when status is 3, or with the yellow one when status is null (treated as 0).
            flBtnContainer.visibility = View.GONE
            for (idx in 0 until childCount) {
                val childAt = getChildAt(idx)
                if (childAt.visibility == View.VISIBLE) {
                    if ((item.status ?: 0L) == 3L) {
                        setBackgroundResource(R.drawable.btn_blue_linear)
                    }else {
                        setBackgroundResource(R.drawable.btn_yellow_linear)
                    }
                    visibility = View.VISIBLE
                    break
                }
            }
        }
    }

    /**
     * Fills all three rows and shows timeDesc without its label in black, unlike setRemainTime,
     * which hides empty values and uses a fixed highlight color.
     */
    private fun toReportAndRepair(helper: BaseViewHolder, item: OrderReceivingList.Record) {
        helper.setVisible(R.id.tr_row1, true)
        helper.setVisible(R.id.tr_row2, true)
        helper.setVisible(R.id.tr_row3, true)
        helper.setVisible(R.id.tv_label_remain, false)
        helper.setVisible(R.id.tv_value_remain, true)
        helper.setText(R.id.tv_value_remain, item.timeDesc)
        helper.setTextColor(R.id.tv_value_remain, helper.itemView.resources.getColor(R.color.color_black))
        helper.setText(R.id.tv_table_row1_label, "报事项目")
        helper.setText(R.id.tv_table_row1_value, item.tagReportName)
        helper.setText(R.id.tv_table_row2_label, "地点")
        helper.setText(R.id.tv_table_row2_value, item.address)
        helper.setText(R.id.tv_table_row3_label, "项目")
        helper.setText(R.id.tv_table_row3_value, item.projectName)

    }

    /**
     * toPeriodic and toManagement differ only in the third row: this one shows zareaKeyName and
     * toManagement shows createrName. Both let setRemainTime decide the remaining-time views.
     */
    private fun toPeriodic(helper: BaseViewHolder, item: OrderReceivingList.Record) {
        helper.setVisible(R.id.tr_row1, true)
        helper.setVisible(R.id.tr_row2, true)
        helper.setVisible(R.id.tr_row3, true)
        setRemainTime(item, helper)
        helper.setText(R.id.tv_table_row1_label, "工单名称")
        helper.setText(R.id.tv_table_row1_value, item.title)
        helper.setText(R.id.tv_table_row2_label, "项目")
        helper.setText(R.id.tv_table_row2_value, item.projectName)
        helper.setText(R.id.tv_table_row3_label, "责任区域")
        helper.setText(R.id.tv_table_row3_value, item.zareaKeyName)
    }

    private fun toManagement(helper: BaseViewHolder, item: OrderReceivingList.Record) {
        helper.setVisible(R.id.tr_row1, true)
        helper.setVisible(R.id.tr_row2, true)
        helper.setVisible(R.id.tr_row3, true)
        setRemainTime(item, helper)
        helper.setText(R.id.tv_table_row1_label, "工单名称")
        helper.setText(R.id.tv_table_row1_value, item.title)
        helper.setText(R.id.tv_table_row2_label, "项目")
        helper.setText(R.id.tv_table_row2_value, item.projectName)
        helper.setText(R.id.tv_table_row3_label, "派单人")
        helper.setText(R.id.tv_table_row3_value, item.createrName)
    }

    /**
     * Shows no table rows; the title goes into tv_detail, and timeDesc is shown unlabeled in black
     * even when it is null or empty.
     */
    private fun toOtherOrderType(helper: BaseViewHolder, item: OrderReceivingList.Record) {
        helper.setVisible(R.id.tv_detail, true)
        helper.setVisible(R.id.tv_label_remain, false)
        helper.setVisible(R.id.tv_value_remain, true)
        helper.setText(R.id.tv_value_remain, item.timeDesc)
        helper.setTextColor(R.id.tv_value_remain, helper.itemView.resources.getColor(R.color.color_black))
        helper.setText(R.id.tv_detail, item.title)
    }

    /**
     * Shows the label and value only when timeDesc has text, in a fixed color; null or empty hides
     * both, so no bare label is left on the card.
     */
    private fun setRemainTime(item: OrderReceivingList.Record, helper: BaseViewHolder) {
        if (item.timeDesc.isNullOrEmpty()) {
            helper.setVisible(R.id.tv_label_remain, false)
            helper.setVisible(R.id.tv_value_remain, false)
        } else {
            helper.setVisible(R.id.tv_label_remain, true)
            helper.setVisible(R.id.tv_value_remain, true)
            helper.setText(R.id.tv_value_remain, item.timeDesc)
            helper.setTextColor(R.id.tv_value_remain, Color.parseColor("#FF3B30"))
        }
    }

}
