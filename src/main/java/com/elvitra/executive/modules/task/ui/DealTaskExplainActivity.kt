/*
 * Collects a handling note for one work order and submits it in one of several modes chosen by an
 * int extra: completing (with optional fee rows and up to three photos), the photo-only mode 1,
 * returning, cancelling, or dispatching. initView copies intent extras into the shared
 * OrderDetailParam and shows the sections the mode needs. The submit button either uploads the
 * listed photos first, and that upload's observer fills param and calls commitData, or it calls
 * commitData directly. commitData checks the input and fires the matching view-model request. The
 * observers in subscribeUI hide the loading state, show messages, and close the screen or return
 * to MainActivity; a fee completion instead opens a payment page whose order key onResume polls.
 */
package com.elvitra.executive.modules.task.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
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
import com.syvara.core.utils.FastClickUtils
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.MediaUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.OrderTypeBean
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.modules.task.adapter.TollItemAdapter
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.response.TollViewVo
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModel
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModelFactory
import com.elvitra.executive.modules.taskpools.model.request.OrderDetailParam
import com.elvitra.executive.modules.taskpools.ui.TurnSentPersonnelActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.widget.SelectPhotoPop
import com.elvitra.executive.widget.view.CheckTagTextView
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_work_explain2.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class DealTaskExplainActivity : BaseActivity() {
    companion object {
        const val REQUEST_EXPLAIN_CODE = 12345
        /**
         * Key of the int extra that selects the mode; initView reads it with a default of 0.
         */
        const val REQUEST_EXPLAIN_TYPE = "type"
        const val TAG_TYPE_KEY = "tagTypeKey"
        const val TAG_PROJECT_TAG_NAME = "projectTagName"
        /**
         * Boolean extra, read with a default of true; when false, tapping the order-type row in
         * dispatch mode only shows a toast.
         */
        const val TAG_EDIT_PROJECT_TAG = "editProjectTag"
    }

    /**
     * Request code for the personnel picker; its result fills toUserKey and toUserName in
     * onActivityResult.
     */
    private val REQUEST_CODE_TURN_SENT_PERSONNEL = 10001

    /**
     * Single request object shared by every path: it is filled from extras, the selected tag, the
     * remark, uploaded picture keys, the stored user key and the chosen category, then handed to a
     * view-model call.
     */
    private val param by lazy { OrderDetailParam() }
    /**
     * Used here only for the photo upload, whose result is observed in subscribeUI.
     */
    private val mMainViewModel by lazy { ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java) }
    private val taskVM by lazy { ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java) }
    /**
     * The tag views built by initTaskProcessResultFlowLayout; clearAllTag walks this list to reset
     * every tag's state and look.
     */
    private val priorityCheckBoxList = ArrayList<CheckTagTextView>()
    /**
     * Chooses the submit path in submit(): true goes through getMoney and the fee request, false
     * through submitData. It starts true for the "indoor" tag type and follows the switch
     * afterwards.
     */
    private var isToll: Boolean = false
    /**
     * Created on first use in showSelPicPop and reused for later opens.
     */
    private var photoPop: SelectPhotoPop? = null

    // 派单功能
    private val mTaskViewModel by lazy { ViewModelProviders.of(this, TaskPoolsViewModelFactory()).get(TaskPoolsViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_work_explain2

    /**
     * The when blocks in initView and commitData also handle 1, which shows only the photo section
     * and submits through submit(); in that mode param.result comes only from the "result" extra,
     * because no tags are built.
     */
    private var explainType: Int = 0 //   0=工单完成  2=退回  3=取消  4=派单

    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to the default title when the "title" extra is missing or empty.
        header.setTitleText(if (intent.getStringExtra("title") == null || intent.getStringExtra("title").isNullOrEmpty()) "处理说明" else intent.getStringExtra("title").toString())
        explainType = intent.getIntExtra(REQUEST_EXPLAIN_TYPE, 0)
        canEditProjectTag = intent.getBooleanExtra(TAG_EDIT_PROJECT_TAG, true)
        tagTypeKey = intent.getStringExtra(TAG_TYPE_KEY) ?: ""
        projectTagName = intent.getStringExtra(TAG_PROJECT_TAG_NAME) ?: ""

        // Missing string extras become "" for key and projectTagKey; result keeps a possible null,
        // and modes 0 and 4 overwrite it when the first tag is preselected.
        param.key = intent.getStringExtra("key") ?: ""
        param.projectTagKey = intent.getStringExtra("projectTagKey") ?: ""
        param.end = intent.getBooleanExtra("isEnd", false)
        param.result = intent.getStringExtra("result")

        // All optional sections start hidden; each mode branch below shows only what it uses.
        ll_process_result.visibility = View.GONE
        ll_image.visibility = View.GONE
        ll_order_type.visibility = View.GONE
        val orderTypeTV = findViewById<TextView>(R.id.tv_order_type)
        if (projectTagName.isEmpty()) {
            orderTypeTV.text = ""
        } else {
            orderTypeTV.text = projectTagName
        }
        when (explainType) {
            0 -> {
                ll_process_result.visibility = View.VISIBLE
                // The "indoor" tag type starts with fees on and one blank fee row, so the first
                // item can be typed right away; other tag types hide every fee view.
                if (tagTypeKey == "indoor") {
                    isToll = true
                    ll_toll.visibility = View.VISIBLE
                    ll_tool_money.visibility = View.VISIBLE
                    v_line1.visibility = View.VISIBLE
                    ll_add_item.visibility = View.VISIBLE
                    rv_toll.visibility = View.VISIBLE
                    tollList.add(TollViewVo("", ""))
                    val linearLayoutManager = LinearLayoutManager(this)
                    rv_toll.layoutManager = linearLayoutManager
                    tollItemAdapter.setNewData(tollList)
                    rv_toll.adapter = tollItemAdapter
                } else {
                    ll_toll.visibility = View.GONE
                    ll_tool_money.visibility = View.GONE
                    v_line1.visibility = View.GONE
                    ll_add_item.visibility = View.GONE
                    rv_toll.visibility = View.GONE
                }

                ll_image.visibility = View.VISIBLE
                // Turning the switch on rebuilds the fee list as a single blank row, dropping
                // earlier entries; turning it off only hides the views, and the rows are then not
                // sent because isToll is false.
                sw_toll.setOnCheckedChangeListener { _, isCheck ->
                    isToll = isCheck
                    if (isCheck) {
                        ll_tool_money.visibility = View.VISIBLE
                        v_line1.visibility = View.VISIBLE
                        ll_add_item.visibility = View.VISIBLE
                        rv_toll.visibility = View.VISIBLE
                        // Both the list and the adapter's data are cleared before the blank row is
                        // added, so no old row reappears.
                        tollList.clear()
                        tollItemAdapter.data.clear()
                        tollList.add(TollViewVo("", ""))
                        tollItemAdapter.setNewData(tollList)
                    } else {
                        ll_tool_money.visibility = View.GONE
                        v_line1.visibility = View.GONE
                        ll_add_item.visibility = View.GONE
                        rv_toll.visibility = View.GONE
                    }

                }
                // Each tap appends one blank fee row to tollList and redraws the list.
                tv_add.setOnClickListener {
                    tollList.add(TollViewVo("", ""))
                    tollItemAdapter.notifyDataSetChanged()
                }
                //处理说明图片
                setupRVPics()
                //工单完成 -- 完成、无法处理  完成状态
                initTaskProcessResultFlowLayout(priorityCheckBoxList, fltTaskPriority)
            }
            1 -> {
                ll_image.visibility = View.VISIBLE
                setupRVPics()
            }

            2 -> {
                findViewById<TextView>(R.id.tv_cancel_title).text = "退回原因"
                findViewById<TextView>(R.id.tv_cancel_title).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<TextView>(R.id.tv_cancel_title).text = "取消原因"
                findViewById<TextView>(R.id.tv_cancel_title).visibility = View.VISIBLE
            }
            4 -> {
                // projectKey is only needed in dispatch mode, for the dispatch-type lookup and the
                // personnel picker.
                projectKey = intent.getStringExtra("projectKey") ?: ""
                // Stays visible until the turnOrderTypeResult observer hides it.
                showLoading("")
                findViewById<TextView>(R.id.tv_result_title).text = "工单级别"
                findViewById<LinearLayout>(R.id.ll_order_type).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_process_result).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.VISIBLE
                setupRVPics()
                initTaskProcessResultFlowLayout(priorityCheckBoxList, findViewById<FlowLayout>(R.id.fltTaskPriority))
                // The answer sets dispatchMode; the receiver row is shown only when that mode is
                // 2.
                taskVM.getTurnOrderType(projectKey)
                findViewById<LinearLayout>(R.id.ll_order_type).onClick {
                    // The classification page needs tagTypeKey in its query; its pick comes back
                    // as request 10002 in onActivityResult.
                    if (tagTypeKey.isEmpty() || !canEditProjectTag) {
                        Toast.makeText(this@DealTaskExplainActivity, "事件类型为空", Toast.LENGTH_SHORT).show()
                    } else {
                        startActivityForResult<CommonWebActivity>(10002, "url" to IHttpConstant.H5_BASE_URL + "/classification?tagTypeKey=${tagTypeKey}")
                    }
                }
                // A category must be chosen first, because the picker is filtered by
                // projectTagKey.
                findViewById<LinearLayout>(R.id.ll_select_person).onClick {
                    if (param.projectTagKey.isNullOrEmpty()) {
                        Toast.makeText(this@DealTaskExplainActivity, "请选择工单分类", Toast.LENGTH_SHORT).show()
                        return@onClick
                    }
                    startActivityForResult<TurnSentPersonnelActivity>(REQUEST_CODE_TURN_SENT_PERSONNEL, TurnSentPersonnelActivity.KEY_IS_ONLY_SELECT to true
                        , "projectTagKey" to param.projectTagKey
                        , "projectKey" to projectKey)
                }
            }
        }

        // This runs after the mode branch, so initMedia called from setupRVPics above still sees
        // type's initial "img"; the extra only affects later checks such as isAddImg and the
        // upload observer.
        type = intent.getStringExtra("type") ?: "img"

        initListener()
        subscribeUI()
    }

    private fun initListener() {
        // Listeners are set here after all views have been configured by the mode branch.
        tv_submit.setOnClickListener {
            // Drops repeated taps that FastClickUtils reports as too fast.
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            showLoading("")
            // Every item in the photo list is uploaded, including those seeded from the "url"
            // extra; fileUploadResult then calls commitData. With no items the request goes out at
            // once.
            if (mediaAdapter.getData().size > 0) {
                mMainViewModel.fileUpload(mediaAdapter.getData())
            } else {
                commitData()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The classification page returns JSON in "data"; a new category clears the chosen
            // receiver, because the receiver list depends on the category. Parse failures are
            // ignored and keep the previous category.
            10002 -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                if (data?.getStringExtra("data").isNullOrEmpty()) {
                    return
                }
                try {
                    val orderTypeBean: OrderTypeBean =
                        JsonUtils.parseObject(data?.getStringExtra("data"), OrderTypeBean::class.java)
                    val orderTypeTV = findViewById<TextView>(R.id.tv_order_type)
                    orderTypeTV.text = orderTypeBean.data.name
                    param.projectTagKey = orderTypeBean.data.key
                    toUserKey = ""
                    toUserName = ""
                    findViewById<TextView>(R.id.tv_person_name).text = ""
                } catch (e: Exception) {
                }
            }
            // "data" carries the receiver key and "name" the label shown in the row.
            REQUEST_CODE_TURN_SENT_PERSONNEL -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                toUserKey = data?.getStringExtra("data") ?: ""
                toUserName = data?.getStringExtra("name") ?: ""
                findViewById<TextView>(R.id.tv_person_name).text = toUserName
            }
        }
        // After the when above, every request code returns here unless the result is OK.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Result of request 33 with a mediaType extra: 0 (video) is refused with a toast, 1
        // appends the image path while fewer than three items are listed, and any other value is
        // ignored.
        if (requestCode == 33) {
            var imgPath: String?
            if (data != null) {
                val mediaType = data?.getIntExtra("mediaType", -1)
                when (data?.getIntExtra("mediaType", -1)) {
                    0 -> {
                        Toast.makeText(this, "不能添加视频", Toast.LENGTH_SHORT).show()
                        isAddImg()
                    }

                    1 -> {
                        imgPath = data?.getStringExtra("imgExtra")
                        if (mediaAdapter.getData().size < 3) {
                            type = "img"
                            mediaAdapter.getData().add(imgPath)
                            mediaAdapter.setMediaType(1, true)
                        } else {
                            Toast.makeText(this, "最多只能添加三张照片", Toast.LENGTH_SHORT).show()
                        }
                        isAddImg()
                    }
                }
            }
        }
    }

    /**
     * Reached from the submit button or after an upload. Each mode checks its own input, and most
     * failed checks hide the loading state before returning.
     */
    private fun commitData() {
        when (explainType) {
            0 -> {
                submit()
            }
            1 -> {
                submit()
            }

            2 -> {
                // A return reason is required; the request also needs both key and projectTagKey.
                param.remark = et_remake.text.toString()
                if (param.remark.isEmpty()) {
                    showShortToast("请添加退回原因")
                    hideLoading()
                    return
                }
                if (param.key == null || param.projectTagKey == null) {
                    return
                }
                taskVM.postRefuse(param.key!!, param.remark, param.projectTagKey!!)
            }
            3 -> {
                // A cancel reason is required; only the order key goes with it.
                param.remark = et_remake.text.toString()
                if (param.remark.isEmpty()) {
                    showShortToast("请添加取消原因")
                    hideLoading()
                    return
                }
                if (param.key == null) {
                    return
                }
                taskVM.postCancel(param.key!!, param.remark)
            }
            // 派单
            4 -> {
                param.remark = et_remake.text.toString()
                if (param.projectTagKey.isNullOrEmpty()) {
                    Toast.makeText(this, "请选择工单分类", Toast.LENGTH_SHORT).show()
                    hideLoading()
                    return
                }
                if (dispatchMode == 2) {
                    if (toUserKey.isEmpty()) {
                        Toast.makeText(this, "请选择接单人", Toast.LENGTH_SHORT).show()
                        hideLoading()
                        return
                    }
                }
                // dispatchMode 2 sends the chosen receiver; any other mode dispatches without one.
                param.projectTagKey?.let {
                    if (dispatchMode == 2) {
                        mTaskViewModel.dispatchSelectOrder(it, param.key, param.pictures, if ("普通" == param.result) "0" else "1", param.remark, toUserKey)
                    } else {
                        mTaskViewModel.dispatchNoSelectOrder(it, param.key, param.pictures, if ("普通" == param.result) "0" else "1", param.remark)
                    }
                }
            }
        }
    }

    private fun subscribeUI() {
        // On success it posts Event("", 3) on RxBus and closes the screen; a failure with no
        // server message shows a generic failure toast.
        taskVM.orderDetailCompleteResult.observe(this, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            if (!it.message.isNullOrEmpty()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            if (it.isSuccess) {
                RxBus.getDefault().post(Event("", 3))
                finish()
            } else if (it.message.isNullOrEmpty()) {
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show()
            }
        })
        // Upload keys are collected in order. In "img" mode they replace param.pictures and clear
        // the video; otherwise the pictures are cleared and the first key becomes the video. A
        // null or empty rows list stops here without submitting.
        mMainViewModel.fileUploadResult.observe(this, Observer { it ->
            hideLoading()
            if (it == null || it.rows.isNullOrEmpty()) {
                return@Observer
            }
            val imgSrc = ArrayList<String>()
            for (item in it.rows) {
                imgSrc.add(item.key)
            }
            if (type == "img") {
                param.pictures = imgSrc
                param.video = ""
            } else {
                param.pictures.clear()
                if (imgSrc.size > 0) {
                    param.video = imgSrc[0]
                }
            }
            commitData()
        })
        // A successful return posts the same refresh event and goes back to MainActivity with
        // CLEAR_TOP instead of just closing.
        taskVM.postRefuseResult.observe(this, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            if (!it.message.isNullOrEmpty()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            if (it.isSuccess) {
                RxBus.getDefault().post(Event("", 3))
                startActivity(Intent(applicationContext, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
            }
        })
        // 派单回调
        mTaskViewModel.dispatchOrderResult.observe(this, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            // The server message is shown either way; only success posts the refresh event and
            // goes back to MainActivity.
            if (it.isSuccess) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                RxBus.getDefault().post(Event("", 3))
                startActivity(Intent(applicationContext, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
            } else {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
        })

        // A successful fee completion keeps the returned orderKey and opens the payment URL;
        // onResume then polls the payment status with that key.
        taskVM.orderDetailCompleteFeeResult.observe(this, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            if (!it.message.isNullOrEmpty()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            if (it.isSuccess) {
                orderKey = it.data.orderKey ?: ""
                startActivity<CommonWebActivity>("url" to it.data.payUrl)
            } else if (it.message.isNullOrEmpty()) {
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show()
            }
        })

        // The screen closes only when the fee order reports state 2; in any other state orderKey
        // stays set, so every later resume polls again.
        taskVM.orderFeeStatusResult.observe(this, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            if (it.isSuccess) {
                if (it.data != null) {
                    if (it.data.orderState == 2) {
                        finish()
                    }
                }
            }
        })

        // dispatchMode changes only when the lookup succeeds with data; otherwise it keeps its
        // default of 1 and the receiver row stays as the layout defines it.
        taskVM.turnOrderTypeResult.observe(this, Observer {
            hideLoading()
            if (it.isSuccess) {
                if (it.data != null) {
                    dispatchMode = it.data.dispatchMode
                    if (it.data.dispatchMode == 2) {
                        ll_select_person.visibility = View.VISIBLE
                    } else {
                        ll_select_person.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Calls less than 800 ms apart are dropped without a message. For example, calls at 1000 and
     * 1500 ms keep only the first, while one at 1900 ms passes. The timestamp is updated before
     * validation, so a failed check also starts the window.
     */
    @Synchronized
    private fun submit() {
        if (System.currentTimeMillis() - clickRightTime < 800) {
            hideLoading()
            return
        } else {
            clickRightTime = System.currentTimeMillis()
            // Both a selected result and a non-empty remark are required before any request is
            // sent.
            if (param.result.isNullOrEmpty()) {
                hideLoading()
                showShortToast("请选择处理结果")
                return
            }
            param.remark = et_remake.text.toString()
            if (param.remark.isEmpty()) {
                hideLoading()
                showShortToast("请添加文字描述")
                return
            }
            if (isToll) {
                getMoney()
            } else {
                submitData()
            }
        }
    }

    /**
     * Plain completion without fees; its result arrives in orderDetailCompleteResult.
     */
    private fun submitData() {
        taskVM.postOrderDetailComplete(param)
    }

    /**
     * Time of the last accepted submit() call, in epoch milliseconds.
     */
    private var clickRightTime: Long = 0
    /**
     * "img" means the media list holds photos; any other value treats it as a single video.
     */
    private var type: String = "img"
    private var tagTypeKey: String = ""
    private var projectTagName: String = ""
    private var canEditProjectTag = true;
    private var money: String = ""
    /**
     * Set by the fee result and polled in onResume until the payment state is 2.
     */
    private var orderKey = ""
    private var projectKey = ""

    // 派单需要
    private var toUserKey = ""
    private var toUserName = ""
    /**
     * Defaults to 1 until the dispatch-type lookup answers; only 2 requires a receiver.
     */
    private var dispatchMode = 1
    private var tollList: MutableList<TollViewVo> = ArrayList()
    /**
     * Renders tollList; getMoney later reads the rows from tollList, not from the adapter.
     */
    private var tollItemAdapter: TollItemAdapter = TollItemAdapter(ArrayList())
    /**
     * Builds one tag per label: "已完成" and "无法处理" for mode 0, "普通" and "紧急" for mode 4, none for
     * other modes. The first label is preselected and written to param.result. A click that turns
     * a tag on resets every tag through clearAllTag, records its label and styles it as selected;
     * turning one off only greys it and leaves param.result unchanged.
     */
    fun initTaskProcessResultFlowLayout(checkBoxList: ArrayList<CheckTagTextView>, fltTagList: FlowLayout) {
        checkBoxList.clear() // 清空已有的所有选中组件信息
        fltTagList.removeAllViews()
        val data = ArrayList<String>()
        if (explainType == 0) {
            data.add("已完成")
            data.add("无法处理")
        } else if (explainType == 4) {
            data.add("普通")
            data.add("紧急")
        }

        val size = data.size
        for (i in 0 until size) {
            val item = data[i]
            val checkTagBox = LayoutInflater.from(this).inflate(R.layout.tag_text_deal_task, null) as LinearLayout
            val tagCheckBox = checkTagBox.findViewById<CheckTagTextView>(R.id.tagCheckBox)
            // At index 0 the list is still empty, so clearAllTag touches nothing and only this tag
            // is marked.
            if (i == 0) {
                clearAllTag(checkBoxList)
                processResult(item)
                tagCheckBox.isCheck = true
                tagCheckBox.setTextColor(ContextCompat.getColor(this, R.color.color_blue))
                tagCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_check2, 0, 0, 0)

            }
            checkBoxList.add(tagCheckBox)
            tagCheckBox.text = item
            tagCheckBox.setOnClickListener {
                tagCheckBox.isCheck = !tagCheckBox.isCheck
                if (tagCheckBox.isCheck) {
                    clearAllTag(checkBoxList)
                    processResult(item)
                    tagCheckBox.setTextColor(ContextCompat.getColor(this, R.color.color_blue))
                    tagCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_check2, 0, 0, 0)
                } else {
                    tagCheckBox.setTextColor(ContextCompat.getColor(this, R.color.colorTextG3))
                    tagCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_uncheck2, 0, 0, 0)
                }

            }
            fltTagList.addView(checkTagBox)
            // Set on every pass, so the layout stays hidden when the mode yields no labels.
            fltTagList.visibility = View.VISIBLE

        }
    }

    private fun processResult(item: String) {
        param.result = item
    }

    /**
     * Unchecks and greys every tag in the list; callers then mark the chosen one.
     */
    private fun clearAllTag(data: ArrayList<CheckTagTextView>) {
        val size = data.size
        for (i in 0 until size) {
            data[i].isCheck = false
            data[i].setTextColor(ContextCompat.getColor(this, R.color.colorTextG3))
            data[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_uncheck2, 0, 0, 0)
        }
    }

    ////////////////////////////////////////////
    ////////////处理说明图片///////////////////
    //////////////////////////////////////////
    private val mediaAdapter = MediaAdapter(R.layout.item_order_media, ArrayList())

    /**
     * A horizontal photo row, seeded from the "url" string-list extra or an empty list.
     */
    private fun setupRVPics() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_pics.layoutManager = linearLayoutManager
        initMedia(intent.getStringArrayListExtra("url") ?: arrayListOf())
    }

    /**
     * In "img" mode the add button stays available until three items are listed; otherwise the
     * list is set to video type and the add button is hidden. Taps play a video or open the image
     * viewer at the tapped index of mediaList.
     */
    fun initMedia(mediaList: ArrayList<String>) {
        if (type == "img") {
            rv_pics.adapter = mediaAdapter
            mediaAdapter.setNewData(mediaList)
            mediaAdapter.setMediaType(1, true)
            rv_pics.visibility = View.VISIBLE
        } else {
            mediaAdapter.setMediaType(0, true)
            mediaAdapter.setNewData(mediaList)
            rv_pics.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rv_pics.adapter = mediaAdapter
            rv_pics.visibility = View.VISIBLE
            iv_add.visibility = View.GONE
        }
        isAddImg()
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(mediaType: Int, index: Int, item: String) {
                when (mediaType) {
                    0 -> {
                        MediaUtils.playVideo(this@DealTaskExplainActivity, item)
                    }

                    1 -> {
                        MediaUtils.imageShow(index, mediaList)
                    }
                }
            }

            // After a delete the add button is recomputed, so removing the third photo brings it
            // back.
            override fun deleteClick(index: Int) {
                mediaAdapter.remove(index)
                isAddImg()
            }
        })
        // Asks the picker only for the free slots; with one photo listed it allows two.
        iv_add.setOnClickListener {
            showSelPicPop(3 - mediaAdapter.getData().size)
        }
    }

    /**
     * Empty list shows the add button; in "img" mode it stays until three items, and in any other
     * mode it hides once one item is present.
     */
    fun isAddImg() {
        if (mediaAdapter.getData().size == 0) {
            iv_add.visibility = View.VISIBLE
        } else {
            if (type == "img") {
                if (mediaAdapter.getData().size < 3) {
                    iv_add.visibility = View.VISIBLE
                } else {
                    iv_add.visibility = View.GONE
                }
            } else {
                iv_add.visibility = View.GONE
            }
        }
    }

    /**
     * 展示图片选择弹窗
     * @param fileNum 文件数量
     */
    private fun showSelPicPop(fileNum: Int) {
        if (photoPop == null) {
            photoPop = SelectPhotoPop(this, MyPhotoPickListener())
        }
        // The limit is reapplied on each open, because the free slot count changes between opens.
        photoPop?.setTotalPhoto(fileNum)
        photoPop?.showAtLocation(header)
    }

    /**
     * 图片选择回调
     */
    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoCapture(picPath: String?) {

        }

        /**
         * Picked paths are appended while fewer than three are listed, and each extra path shows a
         * toast. For example, with two listed and three picked, the first is added and the other
         * two each show the limit toast.
         */
        override fun onPhotoPick(isCancelSelect: Boolean, photos: MutableList<String>?) {
            if (isCancelSelect) {
                return
            } else {
                var imgPath: String?
                for (i in 0 until photos!!.size) {
                    if (mediaAdapter.getData().size < 3) {
                        type = "img"
                        imgPath = photos[i]
                        mediaAdapter.getData().add(imgPath)
                        mediaAdapter.setMediaType(1, true)
                    } else {
                        Toast.makeText(this@DealTaskExplainActivity, "最多只能添加三张照片", Toast.LENGTH_SHORT).show()
                    }
                    isAddImg()
                }
            }
        }

    }

    /**
     * A fee row counts only when both its name and price are non-empty. No amount and no complete
     * row is refused; no complete row requires a well-formed amount; with at least one complete
     * row the amount is sent without checking, possibly empty.
     */
    private fun getMoney() {
        money = tv_toll_money.text.toString()

        var newList: MutableList<TollViewVo> = ArrayList()
        for (item in tollList) {
            if (!item.materialPrice.isNullOrEmpty() && !item.materialName.isNullOrEmpty()) {
                newList.add(item)
            }
        }
        //收费金额为空收费列表为空
        if (money.isEmpty() && newList.isEmpty()) {
            hideLoading()
            Toast.makeText(this, "请输入收费金额！", Toast.LENGTH_SHORT).show()
        }
        //收费列表为空，判断收费金额是否为数字
        else if (newList.isEmpty()) {
            if (isOnlyPointNumber(money)) {
                // The stored user key, or "" when none is saved, goes with the fee request.
                val userKey = SPUtils.getInstance().getString("user_key", "")
                param.userKey = userKey
                taskVM.postOrderDetailCompleteFee(param, money, newList)
            } else {
                hideLoading()
                Toast.makeText(this, "请输入正确的收费金额！", Toast.LENGTH_SHORT).show()
            }
        } else {
            val userKey = SPUtils.getInstance().getString("user_key", "")
            param.userKey = userKey
            taskVM.postOrderDetailCompleteFee(param, money, newList)
        }
    }

    /**
     * 判断收费金额是否只为数字
     */
    private fun isOnlyPointNumber(number: String): Boolean {
        // Accepts digits with an optional point and at most two decimals: "10", "10." and "10.25"
        // pass, while ".5", "1.234" and "-1" fail.
        val pattern: Pattern = Pattern.compile("^\\d+\\.?\\d{0,2}$") //正则表达式
        val isNum: Matcher = pattern.matcher(number) //matcher是全匹配
        return isNum.matches()
    }

    override fun onResume() {
        super.onResume()
        // Returning from the payment page triggers a status check whenever a fee order key has
        // been stored.
        if (orderKey.isNotEmpty()) {
            showLoading("")
            taskVM.getFeeOrderStatus(orderKey)
        }
    }
}
