/*
 * A popup that asks for a reason before a task is stopped. Its button reads the text field; when
 * the text is empty it shows a toast and stays open, otherwise it dismisses and passes the text to
 * TaskRemarks. setContent lets the caller replace the title text.
 */
package com.elvitra.executive.pop

import android.app.Activity
import android.text.TextUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.base.BasePop
import kotlinx.android.synthetic.main.pop_task_stop.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class TaskStopPop(activity: Activity, private val mListener: TaskRemarks) :
    BasePop(activity, R.layout.pop_task_stop) {

    init {
        initListener()
    }

    private fun initListener() {
        layoutView?.apply {
            tv_task_stop_btn.onClick {
                val remark = edit_task_stop_pop.text.toString()
                // TextUtils.isEmpty rejects only an empty string, so a reason of just spaces is
                // accepted.
                if (TextUtils.isEmpty(remark)) {
                    ToastUtils.showToast(context, "请填写原因")
                } else {
                    popDismiss()
                    mListener.remarks(remark)
                }
            }
        }
    }

    fun setContent(content: String) {
        layoutView.tv_task_stop_pop_title.text = content
    }

    override fun setStyle(): Int {
        return R.style.PopupRightTranslate
    }

    interface TaskRemarks {
        fun remarks(remark: String)
    }
}
