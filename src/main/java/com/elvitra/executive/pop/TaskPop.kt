/*
 * A popup built from pop_task with two entries; tapping either one first asks the popup to
 * dismiss, then calls the matching TaskPopListener method given at construction, so the caller
 * decides what each entry does.
 */
package com.elvitra.executive.pop

import android.app.Activity
import com.elvitra.executive.R
import com.elvitra.executive.base.BasePop
import kotlinx.android.synthetic.main.pop_task.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class TaskPop(activity: Activity, private val mListener: TaskPopListener) : BasePop(activity, R.layout.pop_task) {

    init {
        initListener()
    }

    private fun initListener() {
        layoutView.tv_pop_logout.onClick {
            popDismiss()
            mListener.logout() //退出
        }
        layoutView.tv_pop_members.onClick {
            popDismiss()
            mListener.members()//参与人
        }
    }

    /**
     * Returns the right-translate popup style resource.
     */
    override fun setStyle(): Int {
        return R.style.PopupRightTranslate
    }

    interface TaskPopListener {
        fun logout() //退出
        fun members()//参与人
    }
}
