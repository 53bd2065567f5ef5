/*
 * Binds each scouting album entry into a list row. The entry's remark becomes the title, its photo
 * URLs fill a three-column grid through a fresh MediaAdapter, and its tags are inflated into a
 * flow layout. Each bind builds a new layout manager and media adapter, so a recycled row's grid
 * never keeps the previous entry's photos. Tapping a photo hands the clicked position and the
 * entry's whole URL list to MediaUtils.imageShow. setupTags runs last in convert and either hides
 * the tag area or rebuilds it.
 */
package com.elvitra.executive.modules.exploration.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.MediaUtils
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.exploration.ScoutingAlbumListVO
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.widget.view.CheckTagTextView

class PhotoListAdapter : BaseQuickAdapter<ScoutingAlbumListVO, BaseViewHolder>(R.layout.item_exploration_photo_list) {
    override fun convert(helper: BaseViewHolder, item: ScoutingAlbumListVO) {
        var itemView = helper.itemView
        var tvTitle:TextView = itemView.findViewById(R.id.tv_title)
        tvTitle.text = item.remark
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        val manager: GridLayoutManager = GridLayoutManager(helper.itemView.context, 3)
        recyclerView.layoutManager = manager
        var photoList = arrayListOf<String>()
        var photoAdapter = MediaAdapter(R.layout.item_order_media, photoList)
        var recyclerView2: RecyclerView = itemView.findViewById(R.id.recyclerView)
        recyclerView2.adapter = photoAdapter
        // URLs are mapped from the entry's photoList. When that list is null, setNewData receives
        // null rather than an empty list.
        photoAdapter.setNewData(item.photoList?.map { it.fileUrl })
        photoAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(index: Int, position: Int, url: String) {
                // The URL list is rebuilt from the bound item at click time and falls back to an
                // empty list when photoList is null.
                MediaUtils.imageShow(position, ArrayList(item.photoList?.map { it.fileUrl } ?: listOf()))
            }

            override fun deleteClick(index: Int) {

            }

        })
        var layout: FlowLayout = itemView.findViewById(R.id.fltTagList)
        setupTags(layout, item.tagList)
    }
    /**
     * A null or empty tag list hides the layout and returns before removeAllViews, so the earlier
     * tag views stay attached but invisible. A non-empty list clears the layout first, so a
     * recycled row never shows duplicated tags, and then makes it visible again.
     */
    fun setupTags(fltTagList: FlowLayout, rows: List<ScoutingAlbumListVO.Tag>?) {
        if (rows.isNullOrEmpty()) {
            fltTagList.visibility = View.GONE
            return
        }
        fltTagList.removeAllViews()
        var fltContainer : FrameLayout
        var tvTagTemp : CheckTagTextView
        for (item in rows) {
            fltContainer = LayoutInflater.from(fltTagList.context).inflate(R.layout.tag_photo_list, null) as FrameLayout

            tvTagTemp = fltContainer.findViewById(R.id.tagCheckBox)
            tvTagTemp.text = item.tagName
            tvTagTemp.setTextColor(ContextCompat.getColor(fltTagList.context, R.color.colorTextG3))
            fltTagList.addView(fltContainer)
        }
        fltTagList.visibility = View.VISIBLE
    }
}
