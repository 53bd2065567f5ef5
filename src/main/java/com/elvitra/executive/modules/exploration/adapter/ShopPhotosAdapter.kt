/*
 * Shows a shop's photos as thumbnails, with a trailing add placeholder. Placeholder items show the
 * add image, while real photos load from fileUrl and show a delete button. Deleting a photo
 * removes it, then appends a placeholder only if the list no longer ends with one.
 */
package com.elvitra.executive.modules.exploration.adapter

import android.view.View

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.exploration.BusinessScoutingShopVO

class ShopPhotosAdapter :
    BaseQuickAdapter<BusinessScoutingShopVO.PhotoBean, BaseViewHolder>(R.layout.item_photos) {
    override fun convert(helper: BaseViewHolder, item: BusinessScoutingShopVO.PhotoBean) {
        // The button is hidden first because the view is recycled; only the branch for real photos
        // shows it again.
        helper.setVisible(R.id.iv_delete, false)
        helper.getView<View>(R.id.iv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                remove(helper.adapterPosition)

                // For example, [photo, photo] loses one photo, and the remaining [photo] does not
                // end with a placeholder, so the result is [photo, add]. [photo, add] losing its
                // photo leaves [add], and nothing is added.
                data.lastOrNull().run {
                    if (this == null || !this.isAddItem)
                        addData(BusinessScoutingShopVO.PhotoBean(isAddItem = true))
                }
            }
        })
        if (item.isAddItem) {
            helper.setImageResource(R.id.iv_img, R.drawable.add_img)
        } else {
            helper.setVisible(R.id.iv_delete, true)
            ImageLoader.loadProfileImage(helper.getView(R.id.iv_img), item.fileUrl)
        }

    }
}
