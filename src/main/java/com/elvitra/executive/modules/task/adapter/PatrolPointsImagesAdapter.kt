/*
 * Shows drawable resource ids as thumbnails. The one at currentSelectedIndex is drawn larger on a
 * white rounded background.
 */
package com.elvitra.executive.modules.task.adapter

import android.widget.ImageView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R

class PatrolPointsImagesAdapter :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_patrol_points_images) {
    /**
     * Plain field with no notify. Whoever changes it must refresh the affected rows, because size
     * and background are only applied in convert.
     */
    var currentSelectedIndex = 0

    override fun convert(helper: BaseViewHolder, item: Int) {
        helper.setImageResource(R.id.iv_img, item)
        // With index 0 selected, row 0 gets dp_72 by dp_89 on bg_white_round_4, and every other
        // row gets dp_66 by dp_81 on transparent. Both branches set everything because holders are
        // recycled.
        if (currentSelectedIndex == helper.adapterPosition) {
            helper.getView<ImageView>(R.id.iv_img).apply {
                val layoutParams = this.layoutParams
                layoutParams.width = helper.itemView.resources.getDimension(R.dimen.dp_72).toInt()
                layoutParams.height = helper.itemView.resources.getDimension(R.dimen.dp_89).toInt()
                this.layoutParams = layoutParams
            }
            helper.setBackgroundRes(R.id.fl_bg, R.drawable.bg_white_round_4)
        } else {
            helper.getView<ImageView>(R.id.iv_img).apply {
                val layoutParams = this.layoutParams
                layoutParams.width = helper.itemView.resources.getDimension(R.dimen.dp_66).toInt()
                layoutParams.height = helper.itemView.resources.getDimension(R.dimen.dp_81).toInt()
                this.layoutParams = layoutParams
            }
            helper.setBackgroundRes(R.id.fl_bg, R.color.transparent)
        }
    }
}
