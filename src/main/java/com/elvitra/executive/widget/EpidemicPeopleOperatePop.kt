/*
 * Shows a popup with delete and edit entries and hands each choice to the listener given at
 * construction. The listeners are wired once in init, and each tap dismisses the popup before
 * calling the listener.
 */
package com.elvitra.executive.widget

import android.app.Activity
import android.widget.TextView

import com.elvitra.executive.R
import com.elvitra.executive.base.BasePop

import org.jetbrains.anko.sdk27.coroutines.onClick

class EpidemicPeopleOperatePop(activity: Activity, val mListener: TaskMenuPopListener) : BasePop(activity,R.layout.pop_epidemic_people_operate) {

    init {
        initListener();
    }

    private fun initListener() {
        layoutView.run {
            findViewById<TextView>(R.id.tv_delete_info).onClick {
                popDismiss()
                mListener.deleteInfo()
            }
            findViewById<TextView>(R.id.tv_edit_info).onClick {
                popDismiss()
                mListener.editInfo()
            }
        }
    }

    interface TaskMenuPopListener {
        fun deleteInfo()
        fun editInfo()
    }

    /**
     * Chooses the show and hide animation style for this popup.
     */
    override fun setStyle(): Int {
        return R.style.PopupTopTranslate
    }

}
