/*
 * Builds and shows a new dialog on each call to openTaskFilterDialog. The dialog holds a
 * three-column grid of fixed type entries backed by TaskFilterAdapter. Reset empties the adapter's
 * selection, and confirm dismisses the dialog and passes a copy of the selection to the listener.
 */
package com.elvitra.executive.widget

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.TaskFilterBean
import com.elvitra.executive.widget.adapter.TaskFilterAdapter

/**
 * 工单筛选对话框：从底部弹出，按工单类型多选，「确定」把选中的类型交给 OpenTaskFilterConfirmListener
 */
object DialogHelper {

    @JvmStatic
    fun openTaskFilterDialog(activity: Activity?, listener: OpenTaskFilterConfirmListener): Dialog? {
        // With a null activity nothing is shown and null is returned, so callers must handle a
        // null dialog.
        if (activity == null) return null
        val dialog = Dialog(activity, R.style.CoreDialogStyle)
        val view = View.inflate(activity, R.layout.dialog_task_filter, null)
        dialog.setContentView(view)
        // The window may be null; only when it exists is it set to full width, content height and
        // bottom gravity.
        dialog.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.CorePopupBottomAnim)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
        val adapter = TaskFilterAdapter()
        val rvTaskFilter = view.findViewById<RecyclerView>(R.id.rv_task_filter)
        rvTaskFilter.layoutManager = GridLayoutManager(activity, 3)
        rvTaskFilter.adapter = adapter
        // Three fixed entries, each a label and a numeric type code carried in TaskFilterBean.
        adapter.setNewData(
            mutableListOf(TaskFilterBean("报事报修", 101), TaskFilterBean("周期工单", 102), TaskFilterBean("管理工单", 104))
        )
        view.findViewById<TextView>(R.id.tv_task_filter_reset).setOnClickListener {
            // Clearing the list directly does not notify the adapter, so notifyDataSetChanged
            // redraws every cell as unselected.
            adapter.selectedItemList.clear()
            adapter.notifyDataSetChanged()
        }
        view.findViewById<TextView>(R.id.tv_task_filter_confirm).setOnClickListener {
            // The dialog is dismissed before the callback runs. The selection is copied, so the
            // listener's list is separate from the adapter's.
            dialog.dismiss()
            listener.onConfirm(ArrayList(adapter.selectedItemList))
        }
        dialog.show()
        return dialog
    }

    interface OpenTaskFilterConfirmListener {
        fun onConfirm(taskList: MutableList<TaskFilterBean>?)
    }
}
