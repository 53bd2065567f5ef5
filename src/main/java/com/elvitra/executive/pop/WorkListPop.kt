/*
 * A bottom popup that lists JobBean rows and lets the user pick one; the pick is kept as the row's
 * key and index, and confirming passes both to mOnPositionListener. setDataList must be called
 * before use, since it stores the title and builds the list, adapter and button handlers.
 */
package com.elvitra.executive.pop

import android.app.Activity
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvitra.executive.R
import com.elvitra.executive.base.BasePop
import com.elvitra.executive.modules.login.model.bean.JobBean
import com.elvitra.executive.pop.adapter.PopWorkListAdapter
import kotlinx.android.synthetic.main.pop_work_on.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class WorkListPop(activity: Activity) : BasePop(activity, R.layout.pop_work_on) {
    fun setDataList(
        list: MutableList<JobBean>,
        mTitle: String
    ): BasePop {
        // Set before initializeView, which shows mTitle as the title and as the toast when nothing
        // is picked.
        this.mTitle = mTitle
        initializeView(list)
        return this
    }

    /**
     * Stays empty until a row is tapped; confirm treats an empty key as no selection.
     */
    private var mKey = ""
    private var mTitle = ""
    private var currenPosition = 0
    private var mActivity = activity

    private fun initializeView(list: MutableList<JobBean>) {
        layoutView.apply {
            rv_work.layoutManager = LinearLayoutManager(mActivity)//创建布局管理
            val adapter = PopWorkListAdapter(list)
            rv_work.adapter = adapter

            //RecyclerView的子布局点击事件
            adapter.setOnItemClickListener { adapter, view, i ->
                if (!list[i].isCheck) {
                    // Clearing every flag before setting one keeps a single checked row: tapping
                    // row 2 after row 0 unchecks 0, checks 2 and records position 2. Tapping the
                    // already checked row does nothing.
                    list.forEach {
                        it.isCheck = false
                    }
                    list[i].isCheck = true
                    mKey = list[i].key
                    currenPosition = i
                    adapter.notifyDataSetChanged()
                }
            }
            tv_cancel.onClick {
                popDismiss()
            }
            tv_confirm.onClick {
                if (mKey.isEmpty()) {
                    Toast.makeText(
                        mActivity,
                        mTitle,
                        Toast.LENGTH_SHORT
                    ).show()
                    return@onClick
                }
                // The listener may be null; the popup then still closes without reporting the
                // choice.
                mOnPositionListener?.onConfirm(
                    mKey,
                    currenPosition
                )
                popDismiss()
            }
            tv_pop_title.text = mTitle
        }
    }

    var mOnPositionListener: OnPositionListener? = null


    override fun setStyle(): Int {
        return R.style.PopupBottomTranslate
    }

    interface OnPositionListener {
        fun onConfirm(key: String, position: Int)
    }
}
