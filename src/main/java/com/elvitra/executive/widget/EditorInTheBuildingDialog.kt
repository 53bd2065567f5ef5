/*
 * Shows a dialog listing building points, each row with replace and delete actions, plus a close
 * button and a count line. Rows are bound by the nested adapter, whose clicks go to a relay
 * listener set up in initView and then to whatever listener the caller registered, so the caller
 * may register after construction. Callers fill the dialog through setPointData, which needs
 * initView to have run so the adapter and views exist.
 */
package com.elvitra.executive.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.dialog.AbsDialog
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.main.PointKey

class EditorInTheBuildingDialog : AbsDialog, View.OnClickListener {
    private lateinit var mContext: Context;
    private lateinit var mAdapter: BuildPointAdapter
    private var mListener: DialogClickListener? = null

    constructor(context: Context) : this(context, true) {
        initView()
    }

    /**
     * mContext is assigned before initView so that setPointData can later read strings through it.
     */
    constructor(context: Context, cancelable: Boolean) : super(context, cancelable) {
        mContext = context
        initView()
    }


    fun initView() {
        setContentView(R.layout.dialog_build_point_tip)
        findViewById<TextView>(R.id.tv_close_dialog).setOnClickListener(this)

        // The adapter starts empty, so no rows appear until setPointData supplies a list.
        mAdapter = BuildPointAdapter(R.layout.item_editor_in_the_building, emptyList())
        // This relay reads mListener at click time, so a click is dropped while no caller listener
        // is set, and a later setOnPointClickListener still takes effect.
        mAdapter.setOnPointClickListener(object : DialogClickListener {
            override fun onPointReplaceClick(item: PointKey) {
                mListener?.onPointReplaceClick(item)
            }

            override fun onPointDeleteClick(item: PointKey) {
                mListener?.onPointDeleteClick(item)
            }

        })
        findViewById<BaseRecyclerView>(R.id.rv_points).adapter = mAdapter

    }


    override fun onClick(v: View) {
        when (v) {
            // Matches by identity against the view looked up again by id, so only the close text
            // view dismisses the dialog.
            findViewById<TextView>(R.id.tv_close_dialog) -> {
                dismiss()
            }

        }
    }

    @SuppressLint("SetTextI18n")
    fun setPointData(num: Int, data: MutableList<PointKey>) {
        // num fills the format argument of build_point_tip and need not equal data.size.
        findViewById<TextView>(R.id.tv_points_num_tips).text =
            mContext.getString(R.string.build_point_tip, num)

        // Replaces the whole list rather than appending to it.
        mAdapter.setNewData(data)
    }


    interface DialogClickListener {
        fun onPointReplaceClick(item: PointKey)
        fun onPointDeleteClick(item: PointKey)

    }

    fun setOnPointClickListener(listener: DialogClickListener) {
        this.mListener = listener
    }

    class BuildPointAdapter(layoutRes: Int, data: List<PointKey>) :
        BaseQuickAdapter<PointKey, BaseViewHolder>(layoutRes, data) {

        private var mListener: DialogClickListener? = null

        /**
         * Listeners are set again on every bind and capture this item, so a recycled row reports
         * the item it now shows.
         */
        override fun convert(holder: BaseViewHolder, item: PointKey) {
            holder.itemView.run {
                findViewById<TextView>(R.id.tv_point_locate).text = item.name
                findViewById<LinearLayout>(R.id.delete_layout).setOnClickListener {
                    mListener?.onPointDeleteClick(item)
                }
                findViewById<LinearLayout>(R.id.replace_layout).setOnClickListener {
                    mListener?.onPointReplaceClick(item)
                }
            }
        }

        fun setOnPointClickListener(listener: DialogClickListener) {
            this.mListener = listener
        }

    }


}
