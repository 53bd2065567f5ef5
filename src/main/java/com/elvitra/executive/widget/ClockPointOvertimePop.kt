/*
 * Bottom popup that asks for an overtime reason. The close icon dismisses it. The confirm button
 * reads the chosen radio option and shows a toast if none is picked; otherwise it sends a
 * "type-text" string to the listener set through setOnPointConfirmListener. Confirming does not
 * dismiss the popup.
 */
package com.elvitra.executive.widget

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import com.syvara.core.app.popup.BottomPopupWindow
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import kotlinx.android.synthetic.main.pop_clock_point_overtime.view.*

class ClockPointOvertimePop(val mActivity: Activity) : BottomPopupWindow(mActivity), PopupWindow.OnDismissListener {
    // Read only when confirm is clicked, so it can be set any time before that. While it is null,
    // a valid confirm sends nothing.
    private var mListener: OnOvertimeConfirmListener? = null

    init {
        initView(mActivity)
    }

    private fun initView(context: Activity) {
        setOutsideTouchable(false)
        val view: View = context.layoutInflater.inflate(R.layout.pop_clock_point_overtime, null)
        contentView = view
        view.iv_close.setOnClickListener { dismiss() }
        view.btn_point.setOnClickListener {
            var checkType = ""
            // Each mapped radio id gives a fixed label. No selection, or any unmapped id, goes to
            // the else branch, which shows a toast and returns without notifying.
            when (view.rg_overtime_type.checkedRadioButtonId) {
                R.id.rb_emergencies -> checkType = "处理突发事件"
                R.id.rb_others -> checkType = "其他"
                else -> {
                    ToastUtils.showToast(mActivity, "请选择超时原因")
                    return@setOnClickListener
                }
            }
            // For example, choosing emergencies and typing "late" gives "处理突发事件-late". Empty text
            // leaves the string ending in a bare hyphen.
            mListener?.onOvertimeConfirm("$checkType-${view.et_reason.text}")
        }
    }

    fun setOnPointConfirmListener(listener: OnOvertimeConfirmListener) {
        mListener = listener
    }

    interface OnOvertimeConfirmListener {
        fun onOvertimeConfirm(desc: String)
    }
}
