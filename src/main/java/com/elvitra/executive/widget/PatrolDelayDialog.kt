/*
 * An AbsDialog that asks for the reason for a patrol delay. The continue button checks that the
 * reason box is not blank, shows a toast if it is, and otherwise passes the trimmed reason to the
 * registered listener. The dialog does not dismiss itself.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.syvara.core.app.dialog.AbsDialog
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R

/**
 * description: 巡更暂时延迟
 */
class PatrolDelayDialog(context: Context, cancelable: Boolean) : AbsDialog(context, cancelable),
    View.OnClickListener {
    /**
     * The init block has already run initView, so on this path the layout and click listener are
     * set up twice.
     */
    constructor(context: Context) : this(context, true) {
        initView()
    }

    private lateinit var mContext: Context

    init {
        mContext = context
        initView()
    }

    fun initView() {
        // The layout is set during construction, so setTaskTime and checkEdit can find their views
        // at any point afterwards.
        setContentView(R.layout.dialog_patrol_delay)
        findViewById<TextView>(R.id.btn_go_on).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<TextView>(R.id.btn_go_on) -> {
                // checkEdit returns true for an empty reason, so this branch stops the submit.
                if (checkEdit()) {
                    ToastUtils.showToast(mContext, "请先填写原因")
                    return
                }
                // If no listener is registered, the safe call skips the submit and nothing
                // happens.
                mListener?.onDelayReasonSubmit(findViewById<EditText>(R.id.et_delay_reason).text.toString().trim())
            }
        }
    }

    /**
     * 设置任务时段
     * @param time 时段文字
     */
    fun setTaskTime(time: String) {
        findViewById<TextView>(R.id.tv_task_time).text = time
    }

    /**
     * 检查输入框
     */
    private fun checkEdit(): Boolean {
        // The text is trimmed before the blank check, so input made only of spaces counts as
        // empty.
        return findViewById<EditText>(R.id.et_delay_reason).text.toString().trim().isBlank()
    }

    private var mListener: DialogButtonClickListener? = null
    fun setOnLineNameButtonClickListener(listener: DialogButtonClickListener) {
        this.mListener = listener
    }
    interface DialogButtonClickListener {
        fun onDelayReasonSubmit(string: String)
    }

}
