/*
 * Binds each slot of a photo-picking grid. A slot with no url shows only the add placeholder and
 * reports taps through onCheckPhotoItemClick. A slot with a url loads the image, shows the delete
 * button and opens ImagesActivity on tap. Every slot is a quarter of the screen width, less a
 * dp_92 margin, tall. Add and delete taps reach the host only after
 * setOnCheckPhotoItemClickListener is called.
 */
package com.elvitra.executive.modules.epidemic.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.imageshow.ImagesActivity
import com.syvara.core.utils.DeviceUtils
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.epidemic.EpidemicImagesVO
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 描述：选择图片Adapter
 */
class CheckPhotosAdapter(resId: Int, data: List<EpidemicImagesVO>, val type: Int)
    : BaseQuickAdapter<EpidemicImagesVO, BaseViewHolder>(resId, data) {

    /**
     * Stays null until the setter runs, and add and delete taps are then dropped.
     */
    private var mListener: OnCheckPhotoItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: EpidemicImagesVO) {
        val view = holder.itemView
        // 类型1：灰色添加图标，隐藏编号
        if (type == 1) {
            view.findViewById<ImageView>(R.id.iv_center).setImageResource(R.drawable.ic_add_grey)
            view.findViewById<TextView>(R.id.tv_photo_index).visibility = View.GONE
        }
        val photoBg = view.findViewById<FrameLayout>(R.id.fl_photo_bg)
        val params = photoBg.layoutParams
        // 动态设置图片背景尺寸
        params.height = (DeviceUtils.getScreenWidth(mContext) - view.resources.getDimension(R.dimen.dp_92).toInt()) / 4
        view.findViewById<FrameLayout>(R.id.fl_photo_bg).layoutParams = params
        // 图片编号
        view.findViewById<TextView>(R.id.tv_photo_index).text = (holder.adapterPosition + 1).toString()
        // 判断是否加载图片
        if (item.url.isNullOrEmpty()) {
            view.findViewById<ImageView>(R.id.iv_photo_delete).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_photo).visibility = View.GONE
            // 点击添加图片
            view.findViewById<FrameLayout>(R.id.fl_photo_bg).onClick {
                mListener?.onCheckPhotoItemClick()
            }
        } else {
            // 加载图片
            ImageLoader.loadImage(view.findViewById<ImageView>(R.id.iv_photo), item.url)
            view.findViewById<ImageView>(R.id.iv_photo_delete).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.iv_photo).visibility = View.VISIBLE
            // 查看大图
            view.findViewById<ImageView>(R.id.iv_photo).onClick {
                // Builds the viewer's list from keyed entries only, so the tapped index must be
                // remapped into that filtered list.
                val attr: MutableList<String> = mutableListOf()
                var curPosition = 0
                data.let {
                    val attrSize = it.size
                    // 只收集已有key的图片地址
                    for (i in 0 until attrSize) {
                        // Counts keyed entries before this one: for keys [a, null, c], tapping
                        // slot 2 gives curPosition 1 in [url0, url2].
                        if (i == holder.adapterPosition) curPosition = attr.size
                        // A keyed entry with a null url still takes a place in the list, as "".
                        if (!it[i].key.isNullOrEmpty()) attr.add(it[i].url ?: "")
                    }
                }
                mContext.startActivity<ImagesActivity>("image_attr" to attr, "cur_position" to curPosition)
            }
        }
        // Attached for every slot, and reports the slot's current adapter position so the host can
        // remove it.
        view.findViewById<ImageView>(R.id.iv_photo_delete).onClick {
            //删除当前图片
            mListener?.onPhotoDelete(holder.adapterPosition)
        }
    }

    interface OnCheckPhotoItemClickListener {
        fun onCheckPhotoItemClick()
        fun onPhotoDelete(position: Int)
    }

    fun setOnCheckPhotoItemClickListener(listener: OnCheckPhotoItemClickListener) {
        this.mListener = listener
    }
}
