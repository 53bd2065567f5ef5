/*
 * Binds a timeline of patrol entries with seven view types, whose layouts cover begin, unfinished,
 * finished, record, two count markers and end. convert first sets the connector lines from the
 * item's position and the next item's type. It then formats a time label wherever the layout has
 * one, and finally fills content per type and registers child clicks. Each item's canOperate
 * decides whether the photo button is enabled and whether the delete icon shows.
 */
package com.elvitra.executive.modules2.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.syvara.core.app.adapter.BaseMultiItemQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.PatrolTaskVO

class PatrolPositionAdapter : BaseMultiItemQuickAdapter<PatrolTaskVO, BaseViewHolder>(arrayListOf()) {
    init {
        addItemType(0, R.layout.item_patrol_position_begin_task)
        addItemType(2, R.layout.item_patrol_position_finished_task)
        addItemType(3, R.layout.item_patrol_position_record_task)
        addItemType(1, R.layout.item_patrol_position_unfinished_task)
        addItemType(4, R.layout.item_patrol_task_num)
        addItemType(5, R.layout.item_patrol_task_num_at_first)
        addItemType(6, R.layout.item_patrol_task_end)
    }

    override fun convert(helper: BaseViewHolder, item: PatrolTaskVO) {
        setLineColor(helper)
        // Layouts without tv_value_remain skip this block. A non-numeric time leaves the holder's
        // old text, and zero or negative clears it. A value in the current year prints as MM-dd
        // HH:mm; any other year adds the year in front.
        if (helper.getView<TextView>(R.id.tv_value_remain) != null) {
            item.time?.toLongOrNull()?.let {
                if (it > 0) {
                    if (DateUtils.isSameYear(it)) {//如果是同年
                        helper.setText(R.id.tv_value_remain, DateUtils.longTime2Date("MM-dd HH:mm", it))
                    } else {
                        helper.setText(R.id.tv_value_remain, DateUtils.longTime2Date("yyyy-MM-dd HH:mm", it))
                    }
                } else {
                    helper.setText(R.id.tv_value_remain, "")
                }
            }
        }
        // Types 0 and 6 have no branch, so they get only the line and time handling above.
        when (helper.itemViewType) {
            1 -> {
                val iv_take_photos = helper.getView<View>(R.id.iv_take_photos)
                iv_take_photos.isEnabled = item.canOperate()
                addOnClick(helper, R.id.iv_take_photos)
                helper.setText(R.id.tv_grid_name, item.gridName)
                helper.setText(R.id.tv_address, item.address)
            }
            2 -> {
                addOnClick(helper, R.id.iv_delete)
                // The explicit visibility below settles the icon as VISIBLE or INVISIBLE, which
                // keeps its space, regardless of what setVisible did.
                helper.setVisible(R.id.iv_delete, item.canOperate())
                helper.addOnClickListener(R.id.iv_image)
                val iv_delete = helper.getView<View>(R.id.iv_delete)
                if (item.canOperate()) {
                    iv_delete.visibility = View.VISIBLE
                } else {
                    iv_delete.visibility = View.INVISIBLE
                }
                helper.setText(R.id.tv_grid_name, item.gridName)
                helper.setText(R.id.tv_address, item.address)
                ImageLoader.loadImageNoPlaceholder(helper.getView(R.id.iv_image), item.photo, helper.itemView.context.resources.getDimension(R.dimen.dp_5))
            }
            3 -> {
                ImageLoader.loadImageNoPlaceholder(helper.getView(R.id.tv_record_img), item.photo, helper.itemView.context.resources.getDimension(R.dimen.dp_5))
                helper.setText(R.id.tv_remark, item.content)
            }
            4 -> {
                // Prints num as two digit characters followed by stacked characters. For example,
                // num 7 gives "07" and num 12 gives "12", while num 123 gives "123".
                helper.setText(R.id.tv_text, "${item.num / 10}${item.num % 10}\n圈\n结\n束")
            }
            5 -> {
                helper.setText(R.id.tv_text, "${item.num / 10}${item.num % 10}\n圈\n结\n束")
            }
        }
    }

    /**
     * Both lines are reset to visible first because holders are recycled. The first item hides its
     * left line and the last item hides its right one. Otherwise the right line takes its color
     * from the next item's view type. If the next item is type 0, no color is set, so a recycled
     * holder keeps its earlier color.
     */
    private fun setLineColor(helper: BaseViewHolder) {
        helper.getView<View>(R.id.view_left_line)?.visibility = View.VISIBLE
        helper.getView<View>(R.id.view_right_line)?.visibility = View.VISIBLE
        if (helper.layoutPosition == 0) {
            helper.getView<View>(R.id.view_left_line)?.visibility = View.INVISIBLE
        }
        if (itemCount - 1 == helper.layoutPosition) {
            helper.getView<View>(R.id.view_right_line)?.visibility = View.INVISIBLE
        } else {
            when (getItemViewType(helper.layoutPosition + 1)) {
                1, 2 -> {
                    helper.getView<View>(R.id.view_right_line)?.setBackgroundColor(Color.parseColor("#4D84FF"))
                }
                3 -> {
                    helper.getView<View>(R.id.view_right_line)?.setBackgroundColor(Color.parseColor("#ffff9500"))
                }
                4, 5, 6 -> {
                    helper.getView<View>(R.id.view_right_line)?.setBackgroundColor(Color.parseColor("#FD6262"))
                }
            }
        }
    }

    private fun addOnClick(helper: BaseViewHolder, id: Int) {
        helper.addOnClickListener(id)
    }

}
