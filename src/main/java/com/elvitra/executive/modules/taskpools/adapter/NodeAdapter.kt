/*
 * Renders a work order's nodes as a timeline. The first row uses a header layout, the last row
 * uses a footer layout and the rows between them use item_timeline. getItemViewType picks the type
 * from the position, onCreateViewHolder inflates the matching layout, and convert fills in the
 * status text, user, time, remark and media for that type. Every row type sends its media through
 * initMediaData, which shows pictures, else a video, else hides the list.
 */
package com.elvitra.executive.modules.taskpools.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.MediaUtils
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.modules.taskpools.model.response.OrderDetailVO
import com.elvitra.executive.modules.taskpools.model.response.WorkOrderNodeDTO
import kotlinx.android.synthetic.main.item_timeline.view.*
import kotlinx.android.synthetic.main.item_timeline_footer.view.*
import kotlinx.android.synthetic.main.item_timeline_header.view.*

/**
 * 节点
 */
class NodeAdapter : BaseQuickAdapter<WorkOrderNodeDTO, BaseViewHolder>(null) {
    //最顶部的视图
    private val TOP = 666
    //最底部的视图
    private val BOTTOM = 888
    init {
        // The delegate maps every node to type 0 and registers item_timeline as its only layout.
        multiTypeDelegate = object : MultiTypeDelegate<WorkOrderNodeDTO>() {
            override fun getItemType(entity: WorkOrderNodeDTO): Int {
                return 0
            }
        }
        multiTypeDelegate.registerItemType(0, R.layout.item_timeline)
    }

    private var orderDetailVO: OrderDetailVO? = null


    // Position 0 becomes TOP only when there is more than one node. In a one-node list that row is
    // therefore BOTTOM, because 0 is also data.size-1. With 3 nodes, positions 0, 1 and 2 give
    // TOP, the default type and BOTTOM.
    override fun getItemViewType(position: Int): Int {
        return when {
            position==0 && data.size > 1 -> TOP
            position==data.size-1 -> BOTTOM
            else->super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // TOP and BOTTOM inflate their own layouts here, and every other type is left to the base
        // adapter.
        if (viewType == TOP) {
            return createBaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_header, null))
        }else if (viewType == BOTTOM) {
            return createBaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_footer, null))
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(helper: BaseViewHolder?, item: WorkOrderNodeDTO) {
        when (helper?.itemViewType) {
            TOP -> {
                helper?.itemView?.apply {
                    //判断时间是否为空
                    if (item.reportTime>0){
                        tv_header_time.alpha=1f
                        tv_header_time.text=DateUtils.longTimeN2Time(item.reportTime)
                    }else{
                        tv_header_time.alpha=0f
                        tv_header_time.text=DateUtils.longTimeN2Time(1616587333000)
                    }

                    // The text grows with the fields present: status alone, then status and name,
                    // then status, name and phone with no separator between name and phone. A
                    // phone with no name is not shown.
                    if (item.userName.isNullOrEmpty()) {
                        tv_header_cont?.text =item.statusName
                    } else if (item.userPhone.isNullOrEmpty()) {
                        tv_header_cont?.text =item.statusName+"，"+item.userName
                    } else {
                        tv_header_cont?.text =item.statusName+"，"+item.userName+item.userPhone
                    }

                    tv_header_note.text =getRemark(item)

                    initMediaData(item,rv_header_media)
                }
            }
            BOTTOM -> {
                helper?.itemView?.apply {
                    //判断时间是否为空
                    if (item.reportTime>0){
                        tv_footer_time.alpha=1f
                        tv_footer_time.text=DateUtils.longTimeN2Time(item.reportTime)
                    }else{
                        tv_footer_time.alpha=0f
                        tv_footer_time.text=DateUtils.longTimeN2Time(1616587333000)
                    }

                    // The footer never shows the phone and sets no remark, unlike the header and
                    // middle rows.
                    if (item.userName.isNullOrEmpty()) {
                        tv_footer_cont?.text = item.statusName
                    } else {
                        tv_footer_cont?.text=item.statusName+"，"+item.userName
                    }

                    initMediaData(item,rv_footer_media)
                }
            }
            else -> {
                helper?.itemView?.apply {
                    // Uses the same status, name and phone rule as the header.
                    if (item.userName.isNullOrEmpty()) {
                        tv_cont.text=item.statusName
                    } else if (item.userPhone.isNullOrEmpty()) {
                        tv_cont.text=item.statusName+"，"+item.userName
                    } else {
                        tv_cont.text=item.statusName+"，"+item.userName+item.userPhone
                    }
                    //判断时间是否为空
                    if (item.reportTime>0){
                        tv_time.alpha=1f
                        tv_time.text=DateUtils.longTimeN2Time(item.reportTime)
                    }else{
                        tv_time.alpha=0f
                        tv_time.text=DateUtils.longTimeN2Time(1616587333000)
                    }

                    tv_note.text=getRemark(item)
                    initMediaData(item,rv_media)
                }
            }
        }
    }

    fun setOrderDetailVO(data: OrderDetailVO?) {
        orderDetailVO = data
    }

    //初始化数据
    private fun initMediaData(item: WorkOrderNodeDTO, recyclerView: BaseRecyclerView) {
        // Pictures win over video. A non-empty pictures list is shown as images (type 1) and
        // videoUrl is ignored. Otherwise a non-empty videoUrl is shown as a single video (type 0).
        // With neither, the list is hidden. A new layout manager and adapter are built on each
        // call.
        val pictures=item.pictures
        if (!pictures.isNullOrEmpty()) {
            recyclerView.visibility = View.VISIBLE
            val manager1 = LinearLayoutManager(mContext)
            manager1.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = manager1
            val mediaAdapter = MediaAdapter(R.layout.item_timeline_media, arrayListOf())
            mediaAdapter.setOnMediaClickListener(object :MediaAdapter.OnMediaClickListener{
                override fun deleteClick(index: Int) {

                }

                // Tapping an image opens the viewer at the tapped index over all of this node's
                // pictures. Taps of any other media type do nothing.
                override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                    if (mediaType==1){//0 为视频 1 为图片
                        MediaUtils.imageShow(index,item.pictures)
                    }
                }

            })
            recyclerView.adapter = mediaAdapter
            mediaAdapter.setNewData(item.pictures)
            mediaAdapter.setMediaType(1)
        }else{
            val videoUrl=item.videoUrl
            if (!videoUrl.isNullOrEmpty()) {
                recyclerView.visibility = View.VISIBLE
                val manager1 = LinearLayoutManager(mContext)
                manager1.orientation = LinearLayoutManager.HORIZONTAL
                recyclerView.layoutManager = manager1
                val mediaAdapter = MediaAdapter(R.layout.item_timeline_media, arrayListOf())
                mediaAdapter.setOnMediaClickListener(object :MediaAdapter.OnMediaClickListener{
                    override fun deleteClick(index: Int) {

                    }

                    // Only type 0 taps react, and they play the tapped path as a video.
                    override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                        if (mediaType==0){//0 为视频 1 为图片
                            MediaUtils.playVideo(mContext,path)
                        }
                    }

                })
                recyclerView.adapter = mediaAdapter
                mediaAdapter.setNewData(listOf(item.videoUrl))
                mediaAdapter.setMediaType(0)
            }else{
                // Rows are recycled, so without this line a row reused from a node that had media
                // would keep showing it.
                recyclerView.visibility = View.GONE
            }
        }
    }

    private val defaultTime = 1616587333000L
    //获取描述
    private fun getRemark(item: WorkOrderNodeDTO): String? {
            // Joins result and remark with a full-width comma and drops whichever one is null or
            // empty. If both are missing it returns a single space. For example, result "Done" and
            // remark "ok" give "Done，ok", while an empty result with remark "ok" gives "ok".
            return if (item.result.isNullOrEmpty()) {
                if (item.remark.isNullOrEmpty()){
                    " "
                }else{
                    item.remark
                }
            } else {
                if (item.remark.isNullOrEmpty()){
                    item.result
                }else{
                    item.result+"，"+item.remark
                }
            }
    }
}
