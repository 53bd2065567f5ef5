/*
 * Draws a building's floors as a vertical stair strip, one InsideBuildingPointListVO per row. The
 * row's position picks a top, middle or bottom stair image, the floor name fills tv_floor_num, and
 * a point count shows only when the floor has points.
 */
package com.elvitra.executive.modules.quality.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.InsideBuildingPointListVO

class SetStairsPointAdapter(layoutRes: Int, data: List<InsideBuildingPointListVO>) :
    BaseQuickAdapter<InsideBuildingPointListVO, BaseViewHolder>(layoutRes, data) {

    override fun convert(helper: BaseViewHolder, item: InsideBuildingPointListVO) {
        helper.itemView.run {
            // Position 0 is checked before lastIndex, so a one-floor list shows only the top
            // image; with five floors, 0 is top, 4 is bottom and 1 to 3 are middle.
            when (helper.adapterPosition) {
                0 -> {
                    helper.itemView.findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stair_top)
                }
                data.lastIndex -> {
                    helper.itemView.findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stair_bottom)
                }
                else -> {
                    helper.itemView.findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stair_middle)
                }
            }
            helper.itemView.findViewById<TextView>(R.id.tv_floor_num).text = item.name
            // Null and empty points both hide the icon and count; otherwise three points show "3",
            // and both views are made visible again for recycled rows.
            if(item.points.isNullOrEmpty()) {
                helper.itemView.findViewById<ImageView>(R.id.iv_points).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tv_point_num).visibility = View.GONE
            }else {
                helper.itemView.findViewById<TextView>(R.id.tv_point_num).text = item.points!!.size.toString()
                helper.itemView.findViewById<ImageView>(R.id.iv_points).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.tv_point_num).visibility = View.VISIBLE
            }
        }
    }
}
