/*
 * Shows one deposit refund request, identified by the "key" intent extra, and lets the user
 * approve or reject it. initView sets up a horizontal media list, wires the two buttons and
 * subscribes to the view model before it requests the detail. The detail observer fills the text
 * views and attachment list. Any submit result hides loading, shows its message, posts a bus event
 * and closes the screen. The same mediaList is handed both to the adapter and to the image viewer,
 * so a tapped index is looked up in that list.
 */
package com.elvitra.executive.modules.task.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.InputDialog
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.MediaUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.request.AreaChangeParam
import kotlinx.android.synthetic.main.activity_deposit_refund.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class DepositRefundActivity : BaseActivity() {
    lateinit var mTaskViewModel: TaskViewModel
    private lateinit var mediaAdapter: MediaAdapter
    private var mediaList= arrayListOf<String>()
    private var key = ""
    private var from=""
    override fun getLayoutId(): Int {
        return R.layout.activity_deposit_refund
    }

    override fun initView(savedInstanceState: Bundle?) {
        from=intent.getStringExtra("from")?:""
        // When opened from "AlreadyTaskActivity", the bottom button bar is hidden, leaving the
        // screen view-only.
        if(from=="AlreadyTaskActivity"){
            findViewById<LinearLayout>(R.id.ll_bottom).visibility=View.GONE
        }
        // A missing extra becomes an empty key, which is still sent with the detail request and
        // both submit requests.
        key = intent.getStringExtra("key") ?: ""
        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory()).get(
            TaskViewModel::class.java
        )
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_media.layoutManager = manager
        mediaAdapter = MediaAdapter(R.layout.item_order_media, arrayListOf())
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                // 1 = image, 0 = video
                when (mediaType) {
                    1 -> {
                        // The index from the adapter is used against mediaList, the list of
                        // attachment paths loaded in the detail observer.
                        MediaUtils.imageShow(
                            index,
                            mediaList
                        )
                    }
                    0 -> {
                        MediaUtils.playVideo(
                            this@DepositRefundActivity,
                            path
                        )
                    }
                }
            }

            override fun deleteClick(index: Int) {

            }

        })
        rv_media.adapter = mediaAdapter
        // Listeners and observers are attached before getData, so the loading dialog shown there
        // is hidden when the detail result arrives.
        initListener()
        subscribeUI()
        getData()
    }

    private fun getData() {
        showLoading("加载中...")
        mTaskViewModel.getDepositRefundDetail(key)
    }

    private fun initListener() {
        btn_left.onClick {
            DialogUtils.showInputDialog(
                this@DepositRefundActivity,
                "请输入拒绝理由",
                R.string.text_cancel,
                R.string.text_confirm,
                object : InputDialog.OnClickButtonListener {
                    override fun onClickButtonLeft() {

                    }

                    // Rejecting sends false with the typed reason. The reason is passed on as
                    // typed, even if it is empty.
                    override fun onClickButtonRight(input: String) {
                        showLoading("提交中...")
                        mTaskViewModel.postDepositRefund(AreaChangeParam(key, null, false, input))
                    }
                }
            )
        }
        btn_right.onClick {
            showLoading("提交中...")
            // Approving sends true with an empty reason.
            mTaskViewModel.postDepositRefund(AreaChangeParam(key, null, true, ""))
        }
    }

    private fun subscribeUI() {
        // Both approve and reject report here. Any result, whatever its message, posts Event("",
        // 3) and finishes the activity.
        mTaskViewModel.baseResult.observe(this, Observer {
            hideLoading()
            if (!it.message.isNullOrEmpty()) {
                Toast.makeText(this@DepositRefundActivity, it.message, Toast.LENGTH_SHORT).show()
            }
            RxBus.getDefault().post(Event("", 3))
            finish()
        })
        mTaskViewModel.depositRefundResult.observe(this, Observer {
            hideLoading()
            it?.let {
                tv_community.text=it.communityName
                tv_building.text=it.buildingName
                tv_unit.text=it.unitName
                tv_house.text=it.houseName
                // The start and end times are formatted separately and joined with "至" into one
                // range.
                tv_date.text=DateUtils.longTime3Time(it.startTime)+"至"+DateUtils.longTime3Time(it.endTime)
                tv_deposit.text="${it.deposit}元"
                // When the attachments are null or empty, mediaList and the adapter keep their
                // previous content, which is empty on first load.
                if(!it.attachmentList.isNullOrEmpty()){
                    // mediaList is cleared first, so a repeated detail result replaces the old
                    // paths rather than appending to them.
                    mediaList.clear()
                    for(item in it.attachmentList){
                        mediaList.add(item)
                    }
                    mediaAdapter.setNewData(mediaList)
                    mediaAdapter.setMediaType(1)
                }
            }
        })
    }

}
