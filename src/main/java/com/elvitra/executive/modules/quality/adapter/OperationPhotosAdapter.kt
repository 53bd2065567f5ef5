/*
 * Shows operation photo entries: an entry flagged isAdd shows the add-image placeholder, and any
 * other entry loads its fileUrl and shows a delete button that removes that row.
 */
package com.elvitra.executive.modules.quality.adapter

import android.view.View
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.GetOperationManageDetailVO

class OperationPhotosAdapter : BaseQuickAdapter<GetOperationManageDetailVO.ImageAccessoryListVo, BaseViewHolder>(R.layout.item_photos) {
    override fun convert(helper: BaseViewHolder, item: GetOperationManageDetailVO.ImageAccessoryListVo) {
        // Hidden first so that a recycled view from a photo row does not keep its delete button on
        // an add row.
        helper.setVisible(R.id.iv_delete,false)
        helper.getView<View>(R.id.iv_delete).setOnClickListener {
            remove(helper.adapterPosition)
        }
        if (item.isAdd) {
            helper.setImageResource(R.id.iv_img,R.drawable.add_img)
        } else {
            helper.setVisible(R.id.iv_delete,true)
            ImageLoader.loadProfileImage(helper.getView(R.id.iv_img), item.fileUrl)
        }
    }
}
