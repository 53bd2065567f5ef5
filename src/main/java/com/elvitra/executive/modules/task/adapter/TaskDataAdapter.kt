/*
 * Binds each TaskRow into the work-order list item and passes a tap on a row to the registered
 * work-order listener. convert hands off to initWorkOrderData. That method sets the priority
 * badge, then fills one of two blocks. The pending block (ll_already_task_none) gets the user,
 * avatar, phone, status, tag, deadline, update time and residence. The handled block
 * (ll_already_task) gets an HTML title and a status. List holders are recycled, so every optional
 * view gets an explicit visibility on each bind instead of keeping its previous state.
 */
package com.elvitra.executive.modules.task.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.TaskRow
import com.elvitra.executive.util.PhoneUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One layout, item_task_work_order_1, holds both the pending and the handled blocks, and binding
 * switches between them rather than using separate view types.
 */
class TaskDataAdapter : BaseQuickAdapter<TaskRow, BaseViewHolder>(R.layout.item_task_work_order_1) {

    /**
     * Called with the bound TaskRow when a row is tapped; while it is null, taps do nothing.
     */
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    private var mCommunicationListener: OnCommunicationItemClickListener? = null

    private var mJoinListener: OnJoinTeamTaskItemClickListener? = null

    private var mType = ""
    private var mediaAdapter: MediaAdapter? = null

    // ⚠️ SimpleDateFormat 非线程安全，在 Adapter 中作为全局变量使用，需注意并发风险
    var sdf = SimpleDateFormat("截止时间： yyyy-MM-dd HH:mm:ss")

    /**
     * 设置类型
     */
    fun setType(type: String) {
        mType = type
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: TaskRow) {

        //初始化工单
        initWorkOrderData(holder, item)
    }

    @SuppressLint("SetTextI18n")
    private fun initWorkOrderData(helper: BaseViewHolder, item: TaskRow) {
        with(helper) {

            //仅优先级为1时显示优先级
            when (item.priority) {
                // Only priority 1 shows the badge. 0 and every other value use INVISIBLE, so the
                // badge keeps its space and the row layout does not shift.
                0 -> {
                    getView<TextView>(R.id.tv_task_priority).visibility = View.INVISIBLE
                }
                1 -> {
                    getView<TextView>(R.id.tv_task_priority).visibility = View.VISIBLE
                }
                else -> {
                    getView<TextView>(R.id.tv_task_priority).visibility = View.INVISIBLE
                }
            }

            //  0代办   1 已办,
            mType = "0"
            // "0" fills the pending block and any other value fills the handled block; the other
            // block is hidden each time so a recycled row never shows both.
            when (mType) {
                //待办
                "0" -> {
                    getView<LinearLayout>(R.id.ll_already_task).visibility = View.GONE
                    getView<LinearLayout>(R.id.ll_already_task_none).visibility = View.VISIBLE


                    getView<TextView>(R.id.tv_order_user_name).text = item.userName
                    //身份标签
                    if (item?.userTag.isNullOrEmpty()) {
                        getView<TextView>(R.id.tv_order_user_position).visibility = View.GONE
                    } else {
                        getView<TextView>(R.id.tv_order_user_position).text = item.userTag
                        getView<TextView>(R.id.tv_order_user_position).visibility = View.VISIBLE
                    }

                    //头像
                    getView<TextView>(R.id.tv_order_user_phone).visibility = View.VISIBLE
                    // The phone view was just made visible because this branch may hide it, and a
                    // recycled holder could still be GONE. With no head image, taskType 1 gets the
                    // default avatar and keeps the phone; any other type gets the system avatar
                    // and hides the phone.
                    if (item?.userHead.isNullOrEmpty()) {
                        if (item.taskType==1){
                            getView<CoreCircleImageView>(R.id.iv_order_avatar).setImageResource(R.drawable.ic_avatar_default)

                        }else{
                            getView<CoreCircleImageView>(R.id.iv_order_avatar).setImageResource(R.drawable.ic_system_msg_avatar)
                            getView<TextView>(R.id.tv_order_user_phone).visibility = View.GONE
                        }
                    } else {
                        ImageLoader.loadImage(
                            getView<CoreCircleImageView>(R.id.iv_order_avatar),
                            item.userHead,
                            50f
                        )
                    }

                    //手机号
                    getView<TextView>(R.id.tv_order_user_phone).text = PhoneUtils.hidePhone(item.userPhone)
                    //代办说明
                    getView<TextView>(R.id.tv_task_status).text = item.statusName ?: "待处理"

                    getView<TextView>(R.id.tv_task_title).text =
                        if (item?.taskTag.isNullOrEmpty()) "" else item.taskTag

                    //隐藏截止时间
                    getView<TextView>(R.id.tv_order_end_time).visibility = View.GONE
                    // Both time labels start hidden. Only the end-time label can be shown again
                    // below, so tv_over_time stays hidden for pending rows.
                    getView<TextView>(R.id.tv_over_time).visibility = View.GONE

                    //详情展示
                    getView<TextView>(R.id.tv_order_desc).text =
                        if (item?.title.isNullOrEmpty()) "" else item.title

                    //截止时间
                    if (item?.processStatus == 0) {
                        // This reads as (endTime ?: 0) > 0, so a null or non-positive endTime
                        // hides the label and the !! below cannot fail. Example: endTime null or 0
                        // gives GONE, while a positive millisecond value is wrapped in Date and
                        // printed through sdf after its fixed prefix, in the device time zone.
                        if (item?.endTime ?: 0 > 0) {
                            getView<TextView>(R.id.tv_order_end_time).visibility = View.VISIBLE
                            getView<TextView>(R.id.tv_order_end_time).text =
                                "${sdf.format(Date(item?.endTime!!))}"
                        } else {
                            getView<TextView>(R.id.tv_order_end_time).visibility = View.GONE
                        }
                    } else {
                        // Any processStatus other than 0, null included, hides the deadline even
                        // when endTime is set.
                        getView<TextView>(R.id.tv_order_end_time).visibility = View.GONE
                    }

                    // 任务为到期时间的时候
                    if (item.updateTime > 0) {
                        // updateTime must be positive to be shown, and the label text comes from
                        // DateUtils.longTime2Time; 0 or below hides the label.
                        helper.getView<TextView>(R.id.tv_expect_visit_time).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.tv_expect_visit_time).text = DateUtils.longTime2Time(item?.updateTime)
                    } else {
                        helper.getView<TextView>(R.id.tv_expect_visit_time).visibility = View.GONE
                    }
                    // Only null hides the residence label; an empty string leaves the label
                    // visible with no text.
                    if (item?.residenceName!= null) {
                        helper.getView<TextView>(R.id.tv_residencename).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.tv_residencename).text = item?.residenceName
                    } else {
                        helper.getView<TextView>(R.id.tv_residencename).visibility = View.GONE
                    }
                }
                else -> {
                    //已经处理
                    getView<LinearLayout>(R.id.ll_already_task).visibility = View.VISIBLE
                    getView<LinearLayout>(R.id.ll_already_task_none).visibility = View.GONE
                    // The tag is wrapped as #tag# inside a blue font tag and appended after the
                    // title; a null or empty tag adds no suffix.
                    var name = "<font color='#3384FE'>#" + item.taskTag + "#</font>"
                    if (item?.taskTag.isNullOrEmpty()) {
                        name = ""
                    }
                    var title = ""
                    title = if (item?.title.isNullOrEmpty()) "" else item.title!!
                    //标题超过15个字符时截断
                    if (!item.title.isNullOrEmpty() && item.title!!.length > 15) {
                        // Titles longer than 15 characters keep the first 15 plus "...". For
                        // example, a 20-character title becomes 18 characters, while a title of
                        // exactly 15 is left whole.
                        title = item.title!!.substring(0, 15) + "..."
                    }
                    // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices fall back to the
                    // one-argument fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        getView<TextView>(R.id.tv_order_title2).text =
                            Html.fromHtml(title + name, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        getView<TextView>(R.id.tv_order_title2).text =
                            Html.fromHtml(title + name)
                    }
                    // A null statusName shows the default text 待处理, the same fallback the pending
                    // block uses.
                    getView<TextView>(R.id.tv_task_status2).text = item.statusName ?: "待处理"
                }
            }
            //设置item点击监听
            itemView.setOnClickListener { mWorkOrderListener?.onWorkOrderItemClick(item) }
        }
    }

    /**
     * 设置item点击监听
     */
    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        // This replaces any earlier listener. Rows that are already bound read the field at tap
        // time, so they use the new listener too.
        mWorkOrderListener = listener
    }

    fun setOnCommunicationItemClickListener(listener: OnCommunicationItemClickListener) {
        mCommunicationListener = listener
    }

    fun setOnJoinTeamTaskItemClickListener(listener: OnJoinTeamTaskItemClickListener) {
        mJoinListener = listener
    }

    /**
     * item点击监听器
     */
    interface OnWorkOrderItemClickListener {

        /**
         * item点击事件
         */
        fun onWorkOrderItemClick(bean: TaskRow)
    }

    interface OnCommunicationItemClickListener {

        /**
         * item点击事件
         */
        fun onCommunicationItemClick(bean: TaskRow)
    }

    /**
     * item点击监听器
     */
    interface OnJoinTeamTaskItemClickListener {

        /**
         * item点击事件
         */
        fun onJoinTeamItemClick(bean: TaskRow)
        /**
         * The pass and refuse callbacks carry the adapter position along with the row, so the
         * caller knows which row to act on.
         */
        fun onPassButtonClick(bean: TaskRow,position:Int)
        fun onRefuseButtonClick(bean: TaskRow,position:Int)
    }
}
