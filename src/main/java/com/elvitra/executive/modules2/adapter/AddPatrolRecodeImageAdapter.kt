/*
 * Binds a mixed list of patrol-record images. Type 0 rows load the item's image and get a delete
 * control. Type 1 rows use the add layout and get no binding in convert. canOperate is read on
 * every bind to decide whether delete icons appear.
 */
package com.elvitra.executive.modules2.adapter

import com.syvara.core.app.adapter.BaseMultiItemQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.AddPatrolRecodeImageVo

class AddPatrolRecodeImageAdapter : BaseMultiItemQuickAdapter<AddPatrolRecodeImageVo, BaseViewHolder>(arrayListOf()) {

    var canOperate = true

    init {
        addItemType(1, R.layout.item_add_patrol_recode_image_add)
        addItemType(0, R.layout.item_add_patrol_recode_image)
    }

    override fun convert(helper: BaseViewHolder, item: AddPatrolRecodeImageVo) {
        if (helper.itemViewType == 0) {
            helper.addOnClickListener(R.id.iv_delete)
            helper.setVisible(R.id.iv_delete, canOperate)
            ImageLoader.loadImage(helper.getView(R.id.iv_img), item.fileUrl)
        }
    }

}
