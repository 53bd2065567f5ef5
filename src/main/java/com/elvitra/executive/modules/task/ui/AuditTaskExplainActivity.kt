/*
 * Runs the audit screen for an order: the user picks a pass or fail result, writes a remark, can
 * attach up to three pictures and can choose a person, then submits the review. initView copies
 * the key, projectTagKey, type and url extras into the shared param and the media list. submit
 * validates the input and either uploads the media through MainViewModel or posts the review
 * directly. The fileUploadResult observer puts the returned keys into param and then posts the
 * review. The TaskViewModel result observer reports the outcome and closes the screen on success.
 */
package com.elvitra.executive.modules.task.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.MediaUtils
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.taskpools.model.request.OrderDetailParam
import com.elvitra.executive.modules.taskpools.ui.TurnSentPersonnelActivity
import com.elvitra.executive.widget.SelectPhotoPop
import com.elvitra.executive.widget.view.CheckTagTextView
import kotlinx.android.synthetic.main.activity_work_explain2.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * 审批说明
 */
class AuditTaskExplainActivity :BaseActivity() {

    /**
     * Time of the last accepted submit tap. submit uses it to ignore repeat taps that come within
     * 800 ms.
     */
    private var clickRightTime: Long = 0
    /**
     * Holds the two result tags, so clearAllTag can reset all of them before one is highlighted.
     */
    private val priorityCheckBoxList = ArrayList<CheckTagTextView>()
    private val mediaAdapter = MediaAdapter(R.layout.item_order_media, arrayListOf())
    /**
     * Created on the first tap of the add button and reused afterwards.
     */
    private var photoPop: SelectPhotoPop? = null
    /**
     * Decides whether uploaded keys go to param.pictures or param.video, and whether the add
     * button stays visible while media is held. Any photo added on this screen resets it to "img".
     */
    private var type = "img"


    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this,MainViewModelFactory()).get(MainViewModel::class.java)
    }
    private val taskVM: TaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }
    /**
     * A single request object filled in over time: key and projectTagKey from the intent, result
     * and end from the tags, remark at submit, toUserKey from the person picker, and pictures or
     * video after upload.
     */
    private val param by lazy {
        OrderDetailParam()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_explain2
    }

    override fun initView(savedInstanceState: Bundle?) {

        tv_result_title.text="审核结果"
        hideView()
        param.key = intent.getStringExtra("key") ?: ""
        param.projectTagKey = intent.getStringExtra("projectTagKey") ?: ""
        initTaskProcessResultFlowLayout(priorityCheckBoxList, fltTaskPriority)
        // Must be read before setupRVPics, because initMedia branches on type.
        type = intent.getStringExtra("type") ?: "img"
        setupRVPics()
        initListener()
        subscribeUI()

    }

    private fun hideView() {
        v_line.visibility = View.GONE
        ll_select_person.visibility = View.GONE

    }
    /**
     * Shows the person row again and clears any name shown earlier.
     */
    private fun showView(){
        v_line.visibility = View.VISIBLE
        ll_select_person.visibility = View.VISIBLE
        tv_person_name.text=""
    }

    /**
     * 图片、视频添加回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    // Request 33 carries a mediaType. For 1, the imgExtra path is appended only
                    // while fewer than three items are held; for 0, the item is refused with a
                    // toast. Any other value is ignored.
                    33 -> {
                        data?.let {
                            data.getIntExtra("mediaType", -1)
                            when (data.getIntExtra("mediaType", -1)) {
                                1 -> {
                                    if (mediaAdapter.data.size < 3) {
                                        type = "img"
                                        mediaAdapter.data.add(data.getStringExtra("imgExtra"))
                                        mediaAdapter.setMediaType(1, true)
                                    } else {
                                        Toast.makeText(this, "最多只能添加三张照片", Toast.LENGTH_SHORT).show()
                                    }
                                    isAddImg()
                                }
                                0 -> {
                                    Toast.makeText(this, "不能添加视频", Toast.LENGTH_SHORT).show()

                                    isAddImg()
                                }
                            }
                        }
                    }
                    // Result from the personnel picker: the name is shown and the "data" extra
                    // becomes param.toUserKey. Both become null if no intent came back.
                    REQUEST_EXPLAIN_CODE->{
                        tv_person_name.text=data?.getStringExtra("name")
                        param.toUserKey = data?.getStringExtra("data")
                    }
                }
            }

            else -> {
            }
        }
    }

    private fun initListener() {
        tv_submit.setOnClickListener {
            submit()
        }
        // Opens the personnel picker in select-only mode, limited to this project tag. Its reply
        // comes back under REQUEST_EXPLAIN_CODE.
        ll_select_person.onClick {
            startActivityForResult<TurnSentPersonnelActivity> (REQUEST_EXPLAIN_CODE,
                TurnSentPersonnelActivity.KEY_IS_ONLY_SELECT to true,
                "projectTagKey" to param.projectTagKey
            )
        }

    }

    private fun subscribeUI() {
        // Any non-empty message is shown. On success, events 3 and 6 are posted and the screen
        // closes. A failure without a message gets a generic toast.
        taskVM.orderDetailCompleteResult.observe(this, Observer {
            hideLoading()
            when (it) {
                null -> Unit
                else -> {
                    if (!it.message.isNullOrEmpty()) {
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    }

                    if (it.isSuccess()) {
                        RxBus.getDefault().post(Event("", 3))
                         RxBus.getDefault().post(Event("", 6))
                        finish()
                    } else {
                        if (it.message.isNullOrEmpty()) {
                            hideLoading()
                            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
        // A null result or empty rows only hides the loading, so the review is never posted.
        // Otherwise each row's key is collected. For example, in "img" mode keys [a, b] give
        // pictures=[a, b] and video="". In any other mode [v] clears pictures and sets video=v.
        mMainViewModel.fileUploadResult.observe(this, Observer {
            when (it) {
                null -> {
                    hideLoading()
                    return@Observer
                }
                else -> {
                    if (it.rows.isNullOrEmpty()) {
                        hideLoading()
                        return@Observer
                    }
                    val picList = arrayListOf<String>()
                    it.rows!!.forEach { ss ->
                        picList.add(ss.key)
                    }
                    if (type == "img") {
                        param.pictures = picList
                        param.video = ""
                    } else {
                        param.pictures.clear()
                        if (picList.size > 0)
                            param.video = picList[0]
                    }

                    submitData()
                }
            }
        })
    }

    @Synchronized
    private fun submit() {

        // Example: taps at 1000 and 1500 ms. The second is 500 ms later, so it is dropped and the
        // timestamp stays at 1000. A third tap at 1900 is 900 ms later and passes.
        if (System.currentTimeMillis() - clickRightTime < 800) {
            // 防止暴力连击
            return
        }

        clickRightTime = System.currentTimeMillis()

        // A result must be chosen first. The remark is then read fresh from et_remake on each
        // attempt.
        if (param.result.isNullOrEmpty()) {
            showShortToast("请选择处理结果")
            return
        }
        param.remark=et_remake.text.toString()
        if (param.remark.isNullOrEmpty()) {
            showShortToast("请添加文字描述")
            return
        }
        // Any existing loading is hidden before a non-cancelable one is shown. The observers hide
        // it again.
        hideLoading()
        showLoad("", false)
        // With media held, submitData runs later from the upload observer; without media it runs
        // immediately.
        if (mediaAdapter.data.size > 0) {
            mMainViewModel.fileUpload(mediaAdapter.data)
        } else {
            submitData()
        }
    }

    private fun submitData() {
        taskVM.postOrderReviewComplete(param)
    }
    /**
     * Builds the two result tags. Index 0 ("通过") sets param.end true; index 1 sets it false.
     */
    private fun initTaskProcessResultFlowLayout(
        checkBoxList: ArrayList<CheckTagTextView>,
        fltTagList: FlowLayout
    ) {
        checkBoxList.clear()
        fltTagList.removeAllViews()
        val data = arrayListOf<String>()
        data.add("通过")
        data.add("不通过")
        for (i in data.indices) {
            val item = data[i]
            val view = LayoutInflater.from(this)
                .inflate(R.layout.tag_text_deal_task, null) as LinearLayout
            val tv = view.findViewById<CheckTagTextView>(R.id.tagCheckBox)
            checkBoxList.add(tv)

            tv.setText(item)
            tv.setOnClickListener {
                // Selecting a tag first restyles every tag as unchecked, then highlights this one
                // and records its text. Unchecking only restyles it, and param.result keeps the
                // last chosen value.
                tv.isCheck = !tv.isCheck
                if (tv.isCheck) {
                    clearAllTag(checkBoxList)
                    tv.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_blue
                        )
                    )
                    tv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.check_box_check2,
                        0,
                        0,
                        0
                    )
                    param.result = item
                    param.end = i == 0
                } else {
                    tv.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorTextG3
                        )
                    )
                    tv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.check_box_uncheck2,
                        0,
                        0,
                        0
                    )
                }
            }
            fltTagList.addView(view)
            // Set on every pass of the loop, so the layout is visible once any tag is added.
            fltTagList.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Shared by the personnel picker launch and its result branch in onActivityResult.
         */
        const val REQUEST_EXPLAIN_CODE = 12345
    }

    /**
     * Sets isCheck false and applies the grey unchecked style to every tag in the list, including
     * the one being selected.
     */
    private fun clearAllTag(data: ArrayList<CheckTagTextView>) {
        for (item in data) {
            item.isCheck = false
            item.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorTextG3
                )
            )
            item.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.check_box_uncheck2,
                0,
                0,
                0
            )
        }
    }

    private fun setupRVPics() {

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_pics.layoutManager = manager
        // Starting media comes from the "url" extra, or an empty list if that extra is absent.
        initMedia(intent.getStringArrayListExtra("url") ?: arrayListOf())
    }

    fun initMedia(mediaList: ArrayList<String>) {
        // Image mode shows the list with the add button driven by isAddImg. The other mode hides
        // the add button, but isAddImg below shows it again when the list is empty.
        if (type == "img") {
            //图片
            rv_pics.adapter = mediaAdapter
            mediaAdapter.setNewData(mediaList)
            mediaAdapter.setMediaType(1, true)
            rv_pics.visibility = View.VISIBLE
        } else {
            //视频
            mediaAdapter.setMediaType(0, true)
            mediaAdapter.setNewData(mediaList)
            rv_pics.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rv_pics.adapter = mediaAdapter
            rv_pics.visibility = View.VISIBLE
            iv_add.visibility = View.GONE
        }

        isAddImg()

        // A tap on media type 0 plays the video, and type 1 opens the image viewer at that index
        // of mediaList. Delete removes the item and refreshes the add button.
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(mediaType: Int, index: Int, item: String) {
                when (mediaType) {
                    0 -> {
                        MediaUtils.playVideo(this@AuditTaskExplainActivity, item)
                    }
                    1 -> {
                        MediaUtils.imageShow(index, mediaList)
                    }
                }
            }

            override fun deleteClick(index: Int) {
                mediaAdapter.remove(index)
                isAddImg()
            }
        })

        // The picker is limited to the remaining slots. For example, with one item held it allows
        // two.
        iv_add.setOnClickListener {
            showSelPicPop(3 - mediaAdapter.data.size)
        }
    }

    /**
     * The button is visible when nothing is held, or in "img" mode with fewer than three items.
     * For example, a non-img type holding one item hides it.
     */
    fun isAddImg() {
        if (mediaAdapter.data.size == 0) {
            iv_add.visibility = View.VISIBLE
        } else if (type == "img" && mediaAdapter.data.size < 3) {
            iv_add.visibility = View.VISIBLE
        } else {
            iv_add.visibility = View.GONE
        }
    }

    /**
     * Each picked path is appended while fewer than three are held. Further paths show a toast,
     * and the add button is refreshed after every path.
     */
    private inner class MyPhotoPickListener : OnPhotoPickListener {

        override fun onPhotoPick(userCancel: Boolean, list: MutableList<String>) {
            if (!userCancel) {
                list.forEach {
                    if (mediaAdapter.data.size < 3) {
                        type = "img"
                        mediaAdapter.data.add(it)
                        mediaAdapter.setMediaType(1, true)
                    } else {
                        Toast.makeText(this@AuditTaskExplainActivity, "最多只能添加三张照片", Toast.LENGTH_SHORT).show()
                    }
                    isAddImg()
                }
            }
        }

        /**
         * Camera captures are not handled on this screen.
         */
        override fun onPhotoCapture(path: String) {

        }

    }

    /**
     * The popup is built once, but its photo limit is updated on every call before it is shown at
     * the header.
     */
    private fun showSelPicPop(num: Int) {
        if (photoPop == null) {
            photoPop = SelectPhotoPop(this, MyPhotoPickListener())
        }
        photoPop?.setTotalPhoto(num)
        photoPop?.showAtLocation(header)
    }
}
