/*
 * A dialog that lists points under a count header, using one adapter whose rows are either
 * FloorPointScan entries, which show a scan status, or PointKey entries, which offer a delete
 * action. A delete tap travels from the row's click handler to the adapter's listener, then to the
 * bridge set up in initView, and finally to the caller's DialogDeleteClickListener. The
 * constructor builds the views and adapter, so setPointData can be called on any constructed
 * instance.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.dialog.AbsDialog
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.main.PointKey
import com.elvitra.executive.data.bean.map.FloorPointScan

class BuildPointTipDialog : AbsDialog, View.OnClickListener {
    /**
     * Created in initView. Being lateinit, it must not be read before a constructor has run.
     */
    private lateinit var mAdapter: BuildPointAdapter
    /**
     * Read at click time by the bridge in initView, so a listener set after construction still
     * gets events. While it is null, delete taps are ignored.
     */
    private var mListener: DialogDeleteClickListener? = null

    /**
     * Set only by the two-argument constructor, which the one-argument constructor also goes
     * through. setPointData uses it to format the header string.
     */
    private lateinit var mContext: Context

    constructor(context: Context) : this(context, true) {
        initView();

    }

    constructor(context: Context, cancelable: Boolean): super(context, cancelable) {
        mContext = context
        initView();
    }

    /**
     * Starts the adapter with an empty list and bridges its PointKey delete events to mListener.
     */
    fun initView(){
        setContentView(R.layout.dialog_build_point_tip)
        findViewById<TextView>(R.id.tv_close_dialog).setOnClickListener(this);
        mAdapter = BuildPointAdapter(R.layout.item_build_point, emptyList())
        mAdapter.setOnPointDeleteClickListener(object : BuildPointAdapter.OnPointDeleteClickListener{
            override fun onPointDeleteClick(item: PointKey) {
                mListener?.onPointDeleteClick(item)
            }
        })
        findViewById<BaseRecyclerView>(R.id.rv_points).adapter = mAdapter
    }

    /**
     * Only the close TextView is wired to this handler, so the comparison picks out that view and
     * dismisses.
     */
    override fun onClick(v: View) {
        if(v == findViewById<TextView>(R.id.tv_close_dialog)) {
            dismiss()
        }
    }

    /**
     * num fills the placeholder in build_point_tip. data replaces the adapter's whole list, and
     * only FloorPointScan and PointKey items get their text set in convert.
     */
    fun setPointData(num: Int, data: List<Any>) {
        findViewById<TextView>(R.id.tv_points_num_tips).text = mContext.getString(R.string.build_point_tip, num)
        mAdapter.setNewData(data)
    }

    fun setOnPointDeleteClickListener(listener: DialogDeleteClickListener) {
        mListener = listener
    }

    class BuildPointAdapter : BaseQuickAdapter<Any, BaseViewHolder>{
        private var mListener: OnPointDeleteClickListener? = null

        constructor(layoutRes: Int, data: List<Any>) : super(layoutRes, data)

        /**
         * Rows are recycled, so each branch sets every field it uses.
         */
        override fun convert(holder: BaseViewHolder, item: Any) {
            val itemView = holder.itemView
            if(item is FloorPointScan) {
                itemView.findViewById<TextView>(R.id.tv_point_locate).text = item.name
                // Clears any delete handler left from a PointKey row that this holder showed
                // earlier, so a status label on a scan row does nothing when tapped.
                itemView.findViewById<TextView>(R.id.tv_point_status).setOnClickListener(null)
                if(item.scanned) {
                    itemView.findViewById<TextView>(R.id.tv_point_status).text = "已打卡"
                    itemView.findViewById<TextView>(R.id.tv_point_status).setTextColor(Color.parseColor("#999999"))
                } else {
                    itemView.findViewById<TextView>(R.id.tv_point_status).text = "未打卡"
                    itemView.findViewById<TextView>(R.id.tv_point_status).setTextColor(Color.parseColor("#ff6159"))
                }
            } else if(item is PointKey){
                itemView.findViewById<TextView>(R.id.tv_point_locate).text = item.name
                itemView.findViewById<TextView>(R.id.tv_point_status).text = "删除"
                itemView.findViewById<TextView>(R.id.tv_point_status).setTextColor(Color.parseColor("#3384FE"));
                // The handler captures this row's item, so the listener receives the PointKey that
                // was shown, not whatever the holder is reused for later.
                itemView.findViewById<TextView>(R.id.tv_point_status).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        mListener?.onPointDeleteClick(item)
                    }
                })
            }
        }

        fun setOnPointDeleteClickListener(listener: OnPointDeleteClickListener) {
            mListener = listener
        }

        interface OnPointDeleteClickListener {
            fun onPointDeleteClick(item: PointKey)
        }
    }

    interface DialogDeleteClickListener {
        fun onPointDeleteClick(item: PointKey)
    }
}
