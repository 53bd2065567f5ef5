/*
 * Shows photo URLs as strings: an empty string is the add-image placeholder, and any other string
 * loads as an image with a delete button that removes its row.
 */
package com.elvitra.executive.modules.quality.adapter

import android.text.TextUtils
import android.view.View
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R

class PhotosAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photos) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setVisible(R.id.iv_delete,false)
        helper.getView<View>(R.id.iv_delete).setOnClickListener {
            remove(helper.adapterPosition)
            // keep an empty "add" slot at the end of the list
            if (!data.lastOrNull().isNullOrEmpty()) {
                addData("")
            }
        }
        if (TextUtils.isEmpty(item)) {
            helper.setImageResource(R.id.iv_img,R.drawable.add_img)
        } else {
            helper.setVisible(R.id.iv_delete,true)
            ImageLoader.loadProfileImage(helper.getView(R.id.iv_img), item)
        }
    }
}
