/*
 * Shows the details of one income record. initView reads two keys from the launching Intent,
 * requests the detail through the view model, sets up the media, audio and price lists, and then
 * observes the result. When a result carries data, initViewData copies each field onto its view
 * and hides rows that have no data. mediaList holds the attachment paths, so tapping an image can
 * open the whole set at the tapped position.
 */
package com.elvitra.executive.modules.me.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.MediaUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.adapter.DetailsPriceAdapter
import com.elvitra.executive.modules.me.model.UserViewModel
import com.elvitra.executive.modules.me.model.UserViewModelFactory
import com.elvitra.executive.modules.me.model.response.IncomeDetailVo
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.tencent.SimpleChatLayout.SimpleMessageListAdapter
import com.elvitra.executive.tencent.SimpleChatLayout.model.SimpleMessageVO

import kotlinx.android.synthetic.main.activity_my_income_detail.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class MyIncomeDetailsActivity : BaseActivity() {
    private lateinit var mUserViewModel: UserViewModel
    private lateinit var audioAdapter: SimpleMessageListAdapter
    private lateinit var detailsPriceAdapter: DetailsPriceAdapter
    /**
     * Missing extras become empty strings, and both keys are still sent with the request.
     */
    private var taskInfoKey = ""
    private var orderInfoKey = ""

    /**
     * Gallery source for image taps. It is refilled only when attachments are non-empty, so a
     * video-only result leaves earlier contents in place.
     */
    private var mediaList: ArrayList<String> = ArrayList()

    /**
     * Intent extra names that callers use to pass the two keys to this screen.
     */
    companion object {
        const val ORDER_INFO_KEY = "orderinfokey"
        const val TASK_INFO_KEY = "taskInfokey"
    }

    override fun getLayoutId(): Int = R.layout.activity_my_income_detail

    override fun initView(savedInstanceState: Bundle?) {
        showLoading("")
        mUserViewModel = ViewModelProviders.of(this, UserViewModelFactory())
            .get(UserViewModel::class.java)

        orderInfoKey = intent.getStringExtra(ORDER_INFO_KEY) ?: ""

        taskInfoKey = intent.getStringExtra(TASK_INFO_KEY) ?: ""

        // The request is sent before the lists and the observer below are set up.
        mUserViewModel.getMyIncomeDetail(mapOf("orderInfoKey" to orderInfoKey, "taskInfoKey" to  taskInfoKey))

        // 媒体资源显示
        val mediaLayoutManager = LinearLayoutManager(this)
        mediaLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_media.layoutManager = mediaLayoutManager
        mediaAdapter = MediaAdapter(R.layout.item_order_media, ArrayList())
        mediaAdapter.setOnMediaClickListener(object: MediaAdapter.OnMediaClickListener {
            // The mediaType set in initViewData picks the action. Type 1 opens the image viewer
            // over mediaList at index, type 0 plays the clicked path as video, and any other value
            // does nothing.
            override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                when (mediaType) {
                    1 -> {
                        MediaUtils.imageShow(index, mediaList)
                    }
                    0 -> {
                        MediaUtils.playVideo(this@MyIncomeDetailsActivity, path)
                    }
                }
            }

            override fun deleteClick(index: Int) {

            }

        })
        rv_media.adapter = mediaAdapter

        rv_audio.layoutManager = LinearLayoutManager(this)
        audioAdapter = SimpleMessageListAdapter(this)
        audioAdapter.left = true
        rv_audio.adapter = audioAdapter

        detailsPriceAdapter = DetailsPriceAdapter()
        // Vertical scrolling is turned off for the price list, so it does not scroll on its own
        // inside the page.
        rv_price.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        rv_price.adapter = detailsPriceAdapter

        // The dialer opens only when the phone view has text, which initViewData fills from
        // userPhone.
        tv_phone.onClick {
            if (tv_phone.text.toString().isNotEmpty()) {
                callPhone(tv_phone.text.toString())
            }
        }
        // The loading indicator is hidden on every result, even a null one or an error. If data is
        // null, the message is toasted when present and the details stay unfilled, because
        // scroll_layout is made visible only in initViewData.
        mUserViewModel.myIncomeDetailResult.observe(this, Observer {
            hideLoading()
            if (it == null) return@Observer
            if (it.data == null) {
                if (it.message != null) {
                    Toast.makeText(this@MyIncomeDetailsActivity, it.message, Toast.LENGTH_SHORT).show()
                }
                return@Observer
            }

            initViewData(it.data!!)
        })
    }

    /**
     * Assigned in initView before the observer is registered, so initViewData always sees it set.
     */
    private lateinit var mediaAdapter: MediaAdapter

    /**
     * Copies one detail onto the views and sets the visibility of each optional row.
     */
    private fun initViewData(orderDetailVO: IncomeDetailVo) {
        scroll_layout.visibility = View.VISIBLE

        tv_project.text = orderDetailVO.projectName

        tv_community.text = orderDetailVO.residenceName

        tv_title.text = orderDetailVO.taskTag

        // 房号显示
        if (orderDetailVO.title.isNullOrEmpty()) {
            ll_room.visibility = View.GONE
        } else {
            ll_room.visibility = View.VISIBLE
            tv_room.text = orderDetailVO.title
        }

        // 报修人
        tv_reporter.text = if (orderDetailVO.reportUserName.isNullOrEmpty()) "" else orderDetailVO.reportUserName

        // 电话
        tv_phone.text = orderDetailVO.userPhone

        // 时间
        if (orderDetailVO.expectVisitTimeRange == null) {
            ll_hope_time.visibility = View.GONE
        } else {
            tv_hope_time.text = orderDetailVO.expectVisitTimeRange
            ll_hope_time.visibility = View.VISIBLE
        }

        // The address row needs a non-null address and a tagTypeKey other than "indoor". For
        // example, an indoor task that has an address still hides the row.
        if (orderDetailVO.address != null && "indoor" != orderDetailVO.tagTypeKey) {
            ll_adress.visibility = View.VISIBLE
            tv_adress.text = orderDetailVO.address
        } else {
            ll_adress.visibility = View.GONE
        }

        // 描述
        if (orderDetailVO.taskDesc.isNullOrEmpty()) {
            tv_desc.text = "无"
        } else {
            tv_desc.text = orderDetailVO.taskDesc
        }

        // 图片列表
        if (orderDetailVO.attachments?.isNotEmpty() == true) {
            rv_media.visibility = View.VISIBLE
            mediaList.clear()
            for (item in orderDetailVO.attachments!!) {
                mediaList.add(item)
            }
            mediaAdapter.setNewData(orderDetailVO.attachments)
            mediaAdapter.setMediaType(1)
        } else {
            rv_media.visibility = View.GONE
            if (orderDetailVO.videoUrl.isNullOrEmpty()) {
                rv_media.visibility = View.GONE
            } else {
                rv_media.visibility = View.VISIBLE
                mediaAdapter.setNewData(listOf(orderDetailVO.videoUrl))
                mediaAdapter.setMediaType(0)
            }
        }

        // Each voice URL becomes one "Sound" message with an empty duration. notifyDataSetChanged
        // is called after setData so the list redraws.
        if (orderDetailVO.voiceUrl?.isNotEmpty() == true) {
            // 音频列表
            rv_audio.visibility = View.VISIBLE
            val data = ArrayList<SimpleMessageVO>()
            for (audioUrl in orderDetailVO.voiceUrl!!) {
                val simpleMessageVO = SimpleMessageVO()
                simpleMessageVO.type = "Sound"
                simpleMessageVO.duration = ""
                simpleMessageVO.path = audioUrl
                data.add(simpleMessageVO)
            }
            audioAdapter.setData(data)
            audioAdapter.notifyDataSetChanged()
        } else {
            rv_audio.visibility = View.GONE
        }

        // 工单类型显示
        if (orderDetailVO.tagName?.isNotEmpty() == true && tv_order_type.text.isNullOrEmpty()) {
            tv_order_type.text = orderDetailVO.tagName
        }

        // Only priority 1 shows the urgent label. Priority 0, any other number, or null shows the
        // normal label.
        tv_priority.text = when(orderDetailVO.priority) {
            0 -> "普通"
            1 -> "紧急"
            else -> "普通"
        }

        // Any workTag other than "regular_cleaning", including null, clears the title.
        if (orderDetailVO.workTag != "regular_cleaning") {
            setTitle("")
        }

        // 材料费用列表
        if (orderDetailVO.materialListItemSdkDto.isNullOrEmpty().not()) {
            rv_price.visibility = View.VISIBLE
            detailsPriceAdapter.setNewData(orderDetailVO.materialListItemSdkDto)
        } else {
            rv_price.visibility = View.GONE
        }

        // 人工费
        if (orderDetailVO.haveAmount) {
            ll_people_price.visibility = View.VISIBLE
            tv_person_price.text = orderDetailVO.amount
        } else {
            ll_people_price.visibility = View.GONE
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Any
     * exception from starting it, such as no app handling the intent, is caught, and the tap then
     * has no effect.
     */
    private fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        try {
            startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
