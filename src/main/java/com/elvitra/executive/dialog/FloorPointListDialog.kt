/*
 * Centered dialog that lists the points on one floor under a count header, with a delete button on
 * each row. The caller supplies the list and a DeletePointListener. Tapping delete only reports
 * the point, so the caller removes it and then calls notifyUIChange, which redraws the rows and
 * recounts from points. Layout, adapter and click wiring all run in init, so the views are ready
 * as soon as the dialog is constructed.
 */
package com.elvitra.executive.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.view.Gravity
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.InsideBuildingPointListVO
import kotlinx.android.synthetic.main.dialog_floor_point_list.*

class FloorPointListDialog(
    activity: Activity,
    private var points: MutableList<InsideBuildingPointListVO.Point>?,
    deleteListener: DeletePointListener
) : Dialog(activity, R.style.DialogStyle) {

    val adapter: FloorPointListAdapter by lazy {
        FloorPointListAdapter()
    }

    var deleteListener: DeletePointListener? = deleteListener

    init {
        setCancelable(true)
        initView()

        window?.apply {
            // An empty Rect is all zeros, so this clears the decor view's default padding and lets
            // WRAP_CONTENT size the dialog to its content.
            val padding: Rect = Rect()
            decorView?.setPadding(padding.left, padding.top, padding.right, padding.bottom)
            val lp = attributes
            setGravity(Gravity.CENTER)
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            attributes = lp
        }
        initListener()

    }


    private fun initView() {
        setContentView(R.layout.dialog_floor_point_list)
        updateText()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setNewData(points)

    }

    private fun updateText() {

        // A null list shows a count of 0.
        tv_num.text = "本楼层共${points?.size ?: 0}个点位："
    }

    private fun initListener(){
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id){
                R.id.tv_delete ->{
                    // position indexes the adapter's current data, so the point passed on is the
                    // row that was tapped.
                    deleteListener?.delete(adapter.data[position])
                }
            }
        }
    }

    interface DeletePointListener {
        fun delete(point: InsideBuildingPointListVO.Point)
    }

    // Call this after changing the data, because the list and the count header are not refreshed
    // automatically.
    fun notifyUIChange() {
        adapter.notifyDataSetChanged()
        updateText()
    }

    class FloorPointListAdapter() : BaseQuickAdapter<InsideBuildingPointListVO.Point, BaseViewHolder>(R.layout.item_floor_point_list) {
        override fun convert(helper: BaseViewHolder, item: InsideBuildingPointListVO.Point) {
            // Registering tv_delete here routes its taps to the item-child listener set in
            // initListener; without it, delete does nothing.
            helper.addOnClickListener(R.id.tv_delete)
                .setText(R.id.tv_name,item.pointJointName)
        }

    }


}
