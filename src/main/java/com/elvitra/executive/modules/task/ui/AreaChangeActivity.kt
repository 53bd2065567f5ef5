/*
 * Shows the details of one area change request, named by the "key" intent extra, and lets the user
 * approve it or reject it with a reason. initView reads the extras, sets up a three-column grid of
 * media, wires the two buttons, requests the detail and then observes TaskViewModel. The detail
 * fills the text views and the grid. Any submit result closes the screen. The activity and the
 * image viewer share mediaList.
 */
package com.elvitra.executive.modules.task.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.InputDialog
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.MediaUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.request.AreaChangeDetailParam
import com.elvitra.executive.modules.task.model.request.AreaChangeParam

import kotlinx.android.synthetic.main.activity_area_change.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class AreaChangeActivity : BaseActivity(){
    lateinit var mTaskViewModel: TaskViewModel
    private lateinit var mediaAdapter: MediaAdapter
    /**
     * Picture paths from the latest detail. The same list object goes to the adapter and to
     * MediaUtils.imageShow, so a clicked index points into it.
     */
    private var mediaList = ArrayList<String>()
    /**
     * Sent in both the detail request and the submit request; it falls back to an empty string
     * when the extra is absent.
     */
    var key = ""
    private var from = ""
    override fun initView(savedInstanceState: Bundle?) {

        from = intent.getStringExtra("from") ?: ""

        // When the caller is AlreadyTaskActivity, the approve/reject bar is hidden and the screen
        // only displays.
        if (from == "AlreadyTaskActivity") {
            ll_bottom.visibility = View.GONE
        }

        key = intent.getStringExtra("key") ?: ""
        mTaskViewModel =
            ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
        val layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        rv_media.layoutManager = layoutManager
        mediaAdapter = MediaAdapter(R.layout.item_order_media, ArrayList())
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            // Type 1 opens the image viewer at the clicked index over mediaList, type 0 plays the
            // video at localPath, and any other type is ignored.
            override fun onMediaClick(mediaType: Int, index: Int, localPath: String) {
                if (mediaType == 1) {
                    MediaUtils.imageShow(index, mediaList)
                } else if (mediaType == 0) {
                    MediaUtils.playVideo(this@AreaChangeActivity, localPath)
                }
            }

            // Deleting is not offered on this screen.
            override fun deleteClick(index: Int) {
            }

        })
        rv_media.adapter = mediaAdapter
        initListener()
        getHostData()
        // Observers attach after the request is posted; LiveData still delivers its latest value
        // once this activity becomes active.
        subscribeUI()
    }

    private fun getHostData() {
        showLoading("加载中...")
        mTaskViewModel.postAreaChangeDetail(AreaChangeDetailParam(key))
    }

    private fun initListener() {
        btn_left.onClick {
            DialogUtils.showInputDialog(
                this@AreaChangeActivity,
                "请输入拒绝理由",
                R.string.text_cancel,
                R.string.text_confirm,
                object : InputDialog.OnClickButtonListener {
                    override fun onClickButtonLeft() {
                    }

                    // A rejection sends agree false with the dialog text as the reason, and that
                    // text is not checked for being empty.
                    override fun onClickButtonRight(text: String) {
                        showLoading("提交中...")
                        mTaskViewModel.postAreaChange(AreaChangeParam(key, null, agree = false, reason = text))
                    }
                })
        }
        btn_right.onClick {
            showLoading("提交中...")
            // An approval sends an empty reason.
            mTaskViewModel.postAreaChange(AreaChangeParam(key, null, agree = true, reason = ""))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_area_change
    }


    private fun subscribeUI() {
        // Every baseResult, whatever its content, hides loading, shows its message if present,
        // posts Event("", 3) and closes the activity.
        mTaskViewModel.baseResult.observe(this, Observer { response ->
            hideLoading()
            if (!response.message.isNullOrEmpty()) {
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
            }
            RxBus.getDefault().post(Event("", 3))
            finish()
        })
        mTaskViewModel.areaChangeResult.observe(this, Observer {
            hideLoading()
            if (it != null) {
                tv_address.text = it.houseDetailVo.residenceName
                // The parts are joined with no separator, so "A", "2" and "301" become "A2301".
                tv_room.text = "${it.houseDetailVo.buildingName}${it.houseDetailVo.unitName}${it.houseDetailVo.houseName}"
                tv_area.text = "${it.housingArea}㎡"
                // A null or empty picture list leaves the previous media in place.
                if (!it.pictureList.isNullOrEmpty()) {
                    mediaList.clear()
                    it.pictureList?.forEach {
                        mediaList.add(it)
                    }
                    mediaAdapter.setNewData(mediaList)
                    mediaAdapter.setMediaType(1)
                }
            }
        })
    }
}
