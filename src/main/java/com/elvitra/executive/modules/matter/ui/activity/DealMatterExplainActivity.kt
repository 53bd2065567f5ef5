/*
 * An Android screen that collects a matter's priority, work-order category, text remark and either
 * up to three images or one video, then hands the matter to a person picked on another screen.
 * initView fills the shared `param` from intent extras, sets the title from the tag_list JSON,
 * builds the media list, and registers the click listeners and LiveData observers. The header's
 * right button checks the input and opens the personnel picker. When that picker returns a user
 * key, `submit` uploads any media through `MainViewModel`. The upload observer copies the returned
 * keys into `param` and calls `submitMatter`. The submit observer posts an RxBus event and closes
 * the screen on success.
 */
package com.elvitra.executive.modules.matter.ui.activity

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
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.MediaUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.weight.flowlayout.FlowLayout
import com.google.gson.Gson
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.OrderTypeBean
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.request.MatterParam
import com.elvitra.executive.modules.matter.model.response.MatterTagsVO
import com.elvitra.executive.modules.matter.model.response.TagBean
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.modules.taskpools.ui.TurnSentPersonnelActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.widget.SelectPhotoPop
import com.elvitra.executive.widget.view.CheckTagTextView

import kotlinx.android.synthetic.main.activity_matter_explain2.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * @description 处理操作事项说明
 */
class DealMatterExplainActivity : BaseActivity() {
    /**
     * Request code for the personnel picker. Its result starts the upload-and-submit chain in
     * onActivityResult.
     */
    companion object {
        private const val REQUEST_CODE_TURN_SENT_PERSONNEL = 10001
    }

    /**
     * Created on first use in showSelPicPop and reused after that, so only its remaining-photo
     * count changes between openings.
     */
    private var photoPop: SelectPhotoPop? = null
    private val typeCheckBoxList = ArrayList<CheckTagTextView>()
    private val priorityCheckBoxList = ArrayList<CheckTagTextView>()

    /**
     * Holds local paths of the chosen media. The same list is shown in rv_pics, capped by the add
     * rules below, and passed to fileUpload in submit.
     */
    private val mediaAdapter = MediaAdapter(R.layout.item_order_media, ArrayList())
    /**
     * Either "img" or "video". It decides whether the add button may show more slots, and whether
     * uploaded keys go to param.pictures or param.video.
     */
    private var type = "img"

    /**
     * Collects every field that submitMatter sends: keys, priority, category, remark, pictures and
     * video.
     */
    private val param: MatterParam by lazy { MatterParam() }
    /**
     * Used only for media upload; its fileUploadResult drives the second half of submission.
     */
    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }
    /**
     * Used only to submit the matter; its submitListResult decides whether the screen finishes.
     */
    private val mChargeViewModel: MatterViewModel by lazy {
        ViewModelProviders.of(this, MatterTagsViewModelFactory())
            .get(MatterViewModel::class.java)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_matter_explain2
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Project key comes from the intent first, then the current project the log-in stored as
        // "community_key", then an empty string.
        val key = intent.getStringExtra("projectKey") ?: SPUtils.getInstance().getString("community_key", "")

        param.projectKey = key
        // Room key defaults to an empty string when the extra is absent.
        param.roomKey = intent.getStringExtra("key") ?: ""
        // Must be set before setupRVPics runs, because initMedia branches on type.
        type = intent.getStringExtra("type") ?: "img"
        val list = intent.getStringExtra("tag_list") ?: ""
        // When the extra is missing the JSON string is empty and bean may be null, so the title
        // falls back to an empty string below.
        val bean = Gson().fromJson(list, MatterTagsVO::class.java)

        /**
         * 根据 tag_list 实体设置标题
         */
        header.setTitleText(bean?.name ?: "")
        // The right header text is the button whose click runs the checks in initListener.
        header.setRightText("转派")
        //设置显示的图片
        setupRVPics()
        initListener()
        subscribeUI()
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker, camera or web page changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_TURN_SENT_PERSONNEL -> {
                    // The chosen user's key arrives in the "data" extra; a missing or empty value
                    // stops here with a toast and no submission.
                    param.executeUserKey = data?.getStringExtra("data")

                    /**
                     * 如果没有分派人就提示，否则提交
                     */
                    if (param.executeUserKey.isNullOrEmpty()) {
                        Toast.makeText(this, "executeUserKey == null", Toast.LENGTH_SHORT).show()
                        return
                    }
                    submit()
                }

                // Code 33 carries one medium. For mediaType 0 the path is in videoExtra, and for 1
                // it is in imgExtra. A missing mediaType reads as -1 and matches neither branch.
                33 -> {
                    if (data != null) {
                        val pictype: Int = data.getIntExtra("mediaType", -1)
                        val mediaType: Int = data.getIntExtra("mediaType", -1)
                        when (mediaType) {
                            0 -> {
                                // A video is accepted only into an empty list. For example, with
                                // one image already present the toast shows and nothing is added.
                                if (mediaAdapter.data.size > 0) {
                                    Toast.makeText(this, "不能同时添加图片和视频", Toast.LENGTH_SHORT).show()
                                } else {
                                    type = "video"
                                    mediaAdapter.data.add(data.getStringExtra("videoExtra"))
                                    mediaAdapter.setMediaType(0, true)
                                }
                                isAddImg()
                            }
                            1 -> {
                                // An image is added while the list holds fewer than three items,
                                // so a fourth attempt only shows the toast.
                                if (mediaAdapter.data.size < 3) {
                                    type = "img"
                                    mediaAdapter.data.add(data.getStringExtra("imgExtra"))
                                    mediaAdapter.setMediaType(1, true)
                                } else {
                                    Toast.makeText(this, "最多只能添加三张照片", Toast.LENGTH_SHORT).show()
                                }
                                isAddImg()
                            }
                        }
                    }
                }
                // Code 10002 returns from the classification web page as JSON. The name is shown
                // and the key becomes projectTagKey. tagTypeKey is fixed to "outdoor" to match the
                // page's query. If parsing throws, earlier values stay unchanged.
                10002 -> {
                    if (data?.getStringExtra("data").isNullOrEmpty()) {
                        return
                    } else {
                        try {
                            val orderType = JsonUtils.parseObject(
                                data?.getStringExtra("data"),
                                OrderTypeBean::class.java
                            )
                            tv_work_type.text = orderType.data.name
                            param.projectTagKey = orderType.data.key
                            param.tagTypeKey = "outdoor"
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }

    }

    private fun initListener() {
        // Priority starts at 0, the same value rb_level1 sets, so param.priority is already
        // non-null before any click.
        setupTaskProperty(0)
        // The checks run in order: priority, then category, then remark. The first failure shows
        // its toast and returns. Only when all pass does the picker open; the actual submission
        // waits for its result in onActivityResult.
        header.setRightClick {
            /**
             * 参数检测
             */
            if (param.priority == null) {
                Toast.makeText(this, "请选择任务级别", Toast.LENGTH_SHORT).show()
                return@setRightClick
            }

            if (param.projectTagKey.isNullOrEmpty()){
                Toast.makeText(this, "请选择工单分类", Toast.LENGTH_SHORT).show()
                return@setRightClick
            }

            // The remark is read at click time, so edits made up to the moment of tapping are
            // included.
            param.remark = et_remake.text.toString()
            if (param.remark.length == 0) {
                showShortToast("请添加文字描述")
                return@setRightClick
            }
            /**
             * 跳转项目人员界面
             */
            AnkoInternals.internalStartActivityForResult(
                this,
                TurnSentPersonnelActivity::class.java,
                REQUEST_CODE_TURN_SENT_PERSONNEL,
                arrayOf(
                    TurnSentPersonnelActivity.KEY_IS_ONLY_SELECT to true,
                    "projectTagKey" to param.projectTagKey
                )
            )
        }

        // The two level buttons map directly to priority values 0 and 1.
        rb_level1.onClick {
            setupTaskProperty(0)
        }

        rb_level2.onClick {
            setupTaskProperty(1)
        }

        // Opens the classification web page for result 10002, filtered to the outdoor tag type.
        ll_order_type.onClick {
            AnkoInternals.internalStartActivityForResult(
                this@DealMatterExplainActivity,
                CommonWebActivity::class.java,
                10002,
                arrayOf("url" to (IHttpConstant.H5_BASE_URL + "/classification?tagTypeKey=outdoor"))
            )
        }

    }

    private fun subscribeUI() {
        mChargeViewModel.submitListResult.observe(this, Observer {
            // Loading is hidden for every result, including null.
            hideLoading()
            if (it == null) {
                return@Observer
            }
            // A server message is shown whether or not the call succeeded. The generic failure
            // toast below appears only when no message came back.
            if (!it.message.isNullOrEmpty()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            if (it.isSuccess()) {
                // Event type 3 is posted before finish so bus subscribers can react to the
                // submitted matter.
                RxBus.getDefault().post(Event("", 3))
                finish()
            } else {
                // 失败且没有返回信息时给个提示
                if (it.message.isNullOrEmpty()) {
                    Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show()
                }
            }
        })

        mMainViewModel.fileUploadResult.observe(this, Observer {
            // If rows is null or empty, nothing is submitted and loading is hidden. Otherwise the
            // row keys are collected in order.
            if (it != null && !it.rows.isNullOrEmpty()) {
                val urlList = ArrayList<String>()
                it.rows.forEach { urlList.add(it.key) }
                // For images, all keys replace the pictures and the video is cleared. For video,
                // pictures are cleared and only the first key is kept. For example, two uploaded
                // images with keys k1 and k2 give pictures [k1, k2] and video "".
                if (type == "img") {
                    param.pictures = urlList
                    param.video = ""
                } else {
                    param.pictures.clear()
                    if (urlList.size > 0) {
                        param.video = urlList[0]
                    }
                }
                submitData()
            } else {
                hideLoading()
            }

        })
    }

    private fun submit() {
        // Hiding first ensures that only one loading indicator is showing. It is hidden again by
        // whichever observer ends the chain.
        hideLoading()
        showLoad("", false)
        // With media, submission continues in the fileUploadResult observer. Without media, it
        // goes straight to submitMatter.
        if (mediaAdapter.data.size > 0) {
            mMainViewModel.fileUpload(mediaAdapter.data)
        } else {
            submitData()
        }
    }

    /**
     * Reached either directly from submit or from the upload observer once the media keys are in
     * param.
     */
    private fun submitData() {
        mChargeViewModel.submitMatter(param)
    }

    /**
     * 根据存在标签 初始化
     */
    fun setupTypeTagView(
        checkBoxList: ArrayList<CheckTagTextView>,
        fltTagList: FlowLayout,
        tagBeans: List<TagBean>?
    ) {
        // Rebuilds the tag row from scratch: the old views and list entries are dropped, then one
        // view is inflated per TagBean, which is split into key and value. Tapping a tag toggles
        // it. When it turns on, every tag in the list is reset to grey, its key goes to
        // param.tagTypeKey, and its text turns blue.
        checkBoxList.clear()
        fltTagList.removeAllViews()
        tagBeans?.forEach { (key, value) ->
            val view = LayoutInflater.from(this)
                .inflate(R.layout.tag_text_layout, null) as LinearLayout
            val tagCheckBox = view.findViewById<CheckTagTextView>(R.id.tagCheckBox)
            checkBoxList.add(tagCheckBox)
            tagCheckBox.text = value
            tagCheckBox.setOnClickListener {
                tagCheckBox.isCheck = !tagCheckBox.isCheck
                if (tagCheckBox.isCheck) {
                    clearAllTag(checkBoxList)
                    setupTagTypeKey(key)
                    tagCheckBox.setTextColor(
                        ContextCompat.getColor(
                            this@DealMatterExplainActivity,
                            R.color.color_blue
                        )
                    )
                } else {
                    tagCheckBox.setTextColor(
                        ContextCompat.getColor(
                            this@DealMatterExplainActivity,
                            R.color.colorTextG3
                        )
                    )
                }
            }
            fltTagList.addView(view)
            // Set inside the loop, so a null or empty tagBeans leaves the layout empty and its
            // visibility unchanged.
            fltTagList.visibility = View.VISIBLE
        }
    }

    /**
     * 初始化任务级别布局
     */
    fun initTaskPropertiesFlowLayout(
        checkBoxList: ArrayList<CheckTagTextView>,
        fltTagList: FlowLayout
    ) {
        // Builds exactly two levels, 普通 at index 0 and 紧急 at index 1. Each index is the priority
        // value it sets. The first level starts checked and blue, and priority 0 is written to
        // param.
        checkBoxList.clear()
        fltTagList.removeAllViews()
        val list = ArrayList<String>()
        list.add("普通")
        list.add("紧急")
        list.forEachIndexed { index, str ->
            val view = LayoutInflater.from(this)
                .inflate(R.layout.tag_text_deal_task, null) as LinearLayout
            val tagCheckBox = view.findViewById<CheckTagTextView>(R.id.tagCheckBox)
            if (index == 0) {
                tagCheckBox.setTextColor(
                    ContextCompat.getColor(
                        this@DealMatterExplainActivity,
                        R.color.color_blue
                    )
                )
                tagCheckBox.isCheck = true
                setupTaskProperty(index)
            }
            checkBoxList.add(tagCheckBox)
            tagCheckBox.text = str
            tagCheckBox.setOnClickListener {
                tagCheckBox.isCheck = !tagCheckBox.isCheck
                if (tagCheckBox.isCheck) {
                    clearAllTag(checkBoxList)
                    setupTaskProperty(index)
                    tagCheckBox.setTextColor(
                        ContextCompat.getColor(
                            this@DealMatterExplainActivity,
                            R.color.color_blue
                        )
                    )
                    // Unlike type tags, levels also switch their left check icon. clearAllTag
                    // resets only the checked flag and the colour, not this icon.
                    tagCheckBox.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.check_box_check2,
                        0,
                        0,
                        0
                    )
                } else {
                    tagCheckBox.setTextColor(
                        ContextCompat.getColor(
                            this@DealMatterExplainActivity,
                            R.color.colorTextG3
                        )
                    )
                    tagCheckBox.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.check_box_uncheck2,
                        0,
                        0,
                        0
                    )
                }
            }
            fltTagList.addView(view)
            fltTagList.visibility = View.VISIBLE
        }
    }

    private fun setupTaskProperty(property: Int) {
        param.priority = property
    }

    private fun setupTagTypeKey(key: String) {
        param.tagTypeKey = key
    }

    /**
     * Works only on the list it is given, so clearing one group never touches the other.
     */
    private fun clearAllTag(data: ArrayList<CheckTagTextView>) {
        data.forEach {
            it.isCheck = false
            it.setTextColor(ContextCompat.getColor(this, R.color.colorTextG3))
        }
    }

    /**
     * Media already attached to the matter arrive as the "url" string list; a missing extra gives
     * an empty list.
     */
    private fun setupRVPics() {
        //recyclerView configuration
        val manager = LinearLayoutManager(this@DealMatterExplainActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_pics.layoutManager = manager
        val address = intent.getStringArrayListExtra("url") ?: ArrayList()
        initMedia(address)
    }

    /**
     * Both branches load mediaList into the adapter. The video branch also replaces the layout
     * manager and hides the add button. isAddImg then recomputes visibility, so a video screen
     * with an empty list shows the add button again.
     */
    fun initMedia(mediaList: ArrayList<String>) {
        when {
            type == "img" -> {
                rv_pics.adapter =
                    mediaAdapter
                mediaAdapter.setNewData(mediaList)
                mediaAdapter.setMediaType(1, true)
                rv_pics.visibility = View.VISIBLE
            }
            else -> {
                mediaAdapter.setMediaType(0, true)
                mediaAdapter.setNewData(mediaList)
                rv_pics.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                rv_pics.adapter = mediaAdapter
                rv_pics.visibility = View.VISIBLE
                iv_add.visibility = View.GONE
            }
        }
        isAddImg()
        // Video items open the player. Image items open a viewer at the tapped index over
        // mediaList.
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(mediaType: Int, index: Int, item: String) {
                when (mediaType) {
                    0 -> {
                        MediaUtils.playVideo(this@DealMatterExplainActivity, item)
                    }
                    1 -> {
                        MediaUtils.imageShow(index, mediaList)
                    }
                }
            }

            // After a removal, the add button is re-evaluated, so deleting the only video
            // re-enables adding.
            override fun deleteClick(index: Int) {
                mediaAdapter.remove(index)
                isAddImg()
            }

        })
        iv_add.setOnClickListener {
            // The picker is limited to the free slots. For example, one existing image allows two
            // more.
            showSelPicPop(3 - mediaAdapter.data.size)
        }
    }

    /**
     * The add button shows when the list is empty, or when holding images with fewer than three
     * items. It is hidden otherwise: three images, or any video.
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
     * Adds picked photos one by one while fewer than three are held. Each photo past the limit
     * shows its own toast. Visibility is refreshed after every photo.
     */
    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoPick(userCancel: Boolean, photos: MutableList<String>) {
            if (!userCancel) {
                photos.forEach {
                    if (mediaAdapter.data.size < 3) {
                        type = "img"
                        mediaAdapter.data.add(it)
                        mediaAdapter.setMediaType(1, true)
                    } else {
                        Toast.makeText(this@DealMatterExplainActivity, "最多只能添加三张照片", Toast.LENGTH_SHORT).show()
                    }

                    isAddImg()
                }
            }
        }

        override fun onPhotoCapture(filePath: String) {

        }

    }

    /**
     * The count passed in caps how many photos the popup lets the user pick. The popup is shown
     * anchored to the header.
     */
    private fun showSelPicPop(totalPhoto: Int) {
        if (photoPop == null) {
            photoPop = SelectPhotoPop(this, MyPhotoPickListener())
        }
        photoPop?.setTotalPhoto(totalPhoto)
        photoPop?.showAtLocation(header)
    }
}
