/*
 * Shows a list of media URLs as either video covers or images, with an optional delete button on
 * each row. The type and delete flags apply to the whole adapter. The setMediaType overloads
 * change them and rebind every row, and clicks are reported through OnMediaClickListener.
 */
package com.elvitra.executive.modules.task.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.GLog
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R

class MediaAdapter(layoutId: Int, data: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutId, data) {

    /**
     * Stays null until set; taps before then do nothing.
     */
    private var mListener: OnMediaClickListener? = null
    /**
     * 0 loads a video cover and shows the play icon, and 1 loads a plain image. Any other value
     * skips both, leaving the views as the recycled row had them.
     */
    private var mMediaType = 1  /*0：视频*/
    private var isDelete = false

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.apply {
            GLog.e(item)
            when (mMediaType) {
                0 -> {
                    ImageLoader.loadCover(findViewById<ImageView>(R.id.iv_media), item)
                    findViewById<ImageView>(R.id.iv_media_play).visibility = View.VISIBLE
                }
                1 -> {
                    ImageLoader.loadImage(findViewById<ImageView>(R.id.iv_media), item)
                    findViewById<ImageView>(R.id.iv_media_play).visibility = View.GONE
                }
            }

            if (isDelete) {
                findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                    // adapterPosition is read at click time, so the index is the row's current
                    // place after removals.
                    mListener?.deleteClick(helper.adapterPosition)
                }
            } else {
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            }
            setOnClickListener {
                mListener?.onMediaClick(mMediaType, helper.adapterPosition, item)
            }
        }
    }

    /**
     * Changes only the type; isDelete keeps its previous value.
     */
    fun setMediaType(mediaType: Int) {
        this.mMediaType = mediaType
        notifyDataSetChanged()
    }

    fun setMediaType(mediaType: Int, isDelete: Boolean) {
        this.isDelete = isDelete
        this.mMediaType = mediaType
        notifyDataSetChanged()
    }

    fun setOnMediaClickListener(listener: OnMediaClickListener) {
        this.mListener = listener
    }

    interface OnMediaClickListener {
        fun onMediaClick(type: Int, index: Int, item: String)
        fun deleteClick(index: Int)
    }


}
