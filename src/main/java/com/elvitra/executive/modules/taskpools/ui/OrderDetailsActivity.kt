/*
 * Shows one work order's details and offers the actions its flags allow, such as return, cancel,
 * transfer, handle, accept, arrive, follow-up, review and return visit. initView builds the lists,
 * creates the TaskPoolsViewModel, subscribes to its LiveData, and then requests the details for
 * the "id" extra. ViewModel results come back through observers that toast, reload or close the
 * screen. Most actions open other screens, whose outcomes return through onActivityResult or
 * through RxBus events 3 (reload) and 6 (close). The shared projectTagKey gates most actions, and
 * the ViewModel must exist before subscribeUI and getOrderDetailData run.
 */
package com.elvitra.executive.modules.taskpools.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.MediaUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.OrderTypeBean
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.modules.task.ui.AuditTaskExplainActivity
import com.elvitra.executive.modules.task.ui.DealTaskExplainActivity
import com.elvitra.executive.modules.task.ui.ReturnVisitActivity
import com.elvitra.executive.modules.task.ui.TaskExceptionActivity
import com.elvitra.executive.modules.taskpools.adapter.CommentAdapter
import com.elvitra.executive.modules.taskpools.adapter.NodeAdapter
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModel
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModelFactory
import com.elvitra.executive.modules.taskpools.model.response.OrderDetailVO
import com.elvitra.executive.modules.taskpools.model.response.WorkOrderNodeDTO
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.tencent.SimpleChatLayout.SimpleMessageListAdapter
import com.elvitra.executive.tencent.SimpleChatLayout.model.SimpleMessageVO
import com.elvitra.executive.widget.SelectPhotoPop

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class OrderDetailsActivity : BaseActivity() {
    /**
     * Source of the priority sent to the personnel picker and to dispatchOrder; if it is null when
     * a person is picked, no dispatch is made and a toast appears instead.
     */
    var currentData: OrderDetailVO? = null
    /**
     * Being const in the companion, these codes can be referenced as
     * OrderDetailsActivity.REQUEST_CODE_SELECT_TYPE outside this class; an OK result for
     * SELECT_TYPE carries JSON whose data.name and data.key replace the order type label and
     * projectTagKey.
     */
    companion object {
        /**
         * 工单分类
         */
        const val REQUEST_CODE_SELECT_TYPE = 10002
        /**
         * A RESULT_OK from any screen started with this code closes this activity as well.
         */
        const val REQUEST_CODE_VIEW_DETAILS = 1001

    }

    /**
     * 派单请求码
     */
    private val REQUEST_CODE_TURN_SENT_PERSONNEL = 10001

    /**
     * Taken from the "from" extra and passed unchanged to TaskExceptionActivity; an absent extra
     * becomes an empty string.
     */
    private var from:String = ""
    /**
     * Together with end, holds the state of the most recent follow-up, review or transfer action;
     * both are reused when a media pick result (request code 33) opens DealTaskExplainActivity.
     */
    private var result: String? = null
    //文件上传相关
    /**
     * 媒体文件选择
     */
    private var photoPop: SelectPhotoPop? = null

    private var mMediaType: Int = -1

    private lateinit var mediaAdapter: MediaAdapter
    /**
     * Image paths handed to MediaUtils.imageShow so a tapped image opens inside the full set;
     * refilled from attachments each time they are non-empty.
     */
    private var mediaList = arrayListOf<String>()
    private lateinit var mTaskViewModel: TaskPoolsViewModel
    private lateinit var nodeAdapter: NodeAdapter


    /**
     * Created on first access, which happens when rv_comment is wired in initView.
     */
    private val commentAdapter: CommentAdapter by lazy {
        CommentAdapter()
    }
    private lateinit var audioAdapter: SimpleMessageListAdapter

    private var taskKey = ""

    /**
     * Order identifier from the "id" extra; it is the key for the detail request, accept, arrive,
     * dispatch and every launched action screen.
     */
    private var orderKey = ""
    /**
     * Order classification key; it is written when the classification page returns, and return,
     * handle, follow-up and the media actions refuse to start while it is null or empty.
     */
    var projectTagKey: String? = null
    /**
     * Passed as "isEnd" to the explanation screens; the follow-up, review and transfer paths reset
     * it to false, while handling always sends true directly.
     */
    private var end = false
    /**
     * Extras are read first because the detail request and later launches depend on orderKey and
     * from.
     */
    override fun initView(savedInstanceState: Bundle?) {
        from = intent.getStringExtra("from") ?: ""
        taskKey = intent.getStringExtra("key") ?: ""
        orderKey = intent.getStringExtra("id") ?: ""
        // Attachments scroll sideways in a single row.
        rv_media.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        mediaAdapter = MediaAdapter(R.layout.item_order_media, arrayListOf())
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun deleteClick(index: Int) {

            }

            // Type 1 opens the image viewer over the whole mediaList at the tapped index; type 0
            // plays the tapped path as video; other types are ignored.
            override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                when(mediaType){
                    1->{
                        MediaUtils.imageShow(index,mediaList)
                    }
                    0->{
                        MediaUtils.playVideo(this@OrderDetailsActivity,path)
                    }
                }
            }
        })
        rv_media.adapter = mediaAdapter

        rv_audio.layoutManager = LinearLayoutManager(this)
        audioAdapter = SimpleMessageListAdapter(this)
        // Voice clips are drawn in the left-hand style of the chat list.
        audioAdapter.left = true
        rv_audio.adapter = audioAdapter

        // Vertical scrolling is turned off so the node list itself never scrolls; the same is done
        // for the comment list below.
        rv_node.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        nodeAdapter = NodeAdapter()
        rv_node.adapter = nodeAdapter

        //初始化
        mTaskViewModel = ViewModelProviders.of(this, TaskPoolsViewModelFactory())
            .get(TaskPoolsViewModel::class.java)

        rv_comment.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_comment.adapter = commentAdapter
        // The observers must be registered before the first request so its result is not missed,
        // and both need mTaskViewModel already created above.
        subscribeUI()
        getOrderDetailData()


        //接收事件注册
        initRxbus()

        // The bottom bar stays hidden until btmBtn decides which actions the loaded order allows.
        ll_bottom.visibility = View.GONE

        //打电话功能
        tv_phone.onClick {
            // An empty phone field does nothing; otherwise the shown number is handed to the
            // dialer.
            tv_phone?.text.toString().apply {
                if (isNotEmpty()){
                    callPhone(tv_phone.text.toString())
                }
            }
        }
    }
    /**
     * Codes 3 and 6 are the same ones posted after a successful dispatch; any other event code is
     * ignored here.
     */
    private fun initRxbus() {
        subscription(RxBus.getDefault().toObservable(Event::class.java)
            .subscribe(object : Consumer<Event> {
                override fun accept(event: Event) {
                    when (event.code){
                        3 -> {//事件刷新数据
                            getOrderDetailData()
                        }
                        6->{//工单类事件关闭详情
                            finish()
                        }
                    }
                }
            }))
    }
    private fun subscribeUI() {
        // After a toast for any non-empty message, success broadcasts event 3 so listeners reload,
        // then event 6 so detail screens close, and finally closes this screen.
        mTaskViewModel.dispatchOrderResult.observe(this, Observer {
            hideLoading()
            it?.let {
                if (!it.message.isNullOrEmpty()) {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
            }
            if (it.isSuccess()) {
                RxBus.getDefault().post(Event("", 3))
                RxBus.getDefault().post(Event("", 6))
                finish()
            }

        })

        // The screen closes only when the result is successful and also carries a non-empty
        // message; a success without a message just hides the loading indicator.
        mTaskViewModel.orderDetailCompleteResult.observe(this, Observer { res ->
            hideLoading()
            if (res == null) return@Observer
            res.message?.let {
                if (it.isNotEmpty()) {
                    Toast.makeText(this, res.message, Toast.LENGTH_SHORT).show()
                    if (res.isSuccess()) {
                        finish()
                    }
                }
            }
        })

        // The detail observer also binds the order-type row to the classification page (reclassify).
        mTaskViewModel.orderDetailResult.observe(this, OrderDetailVOObserver(this))

        // After a successful accept the details are fetched again, so the flags and buttons
        // reflect the new state.
        mTaskViewModel.postAcceptResult.observe(this, Observer { res ->
            hideLoading()
            if (res == null) return@Observer
            if (!res.message.isNullOrEmpty()) {
                Toast.makeText(this, res.message, Toast.LENGTH_SHORT).show()
            }
            if (res.isSuccess()) {
                getOrderDetailData()
            }
        })

        // Unlike accept, the message is toasted only on success, and a failure just hides the
        // loading indicator.
        mTaskViewModel.postArriveResult.observe(this, Observer { res ->
            hideLoading()
            if (res == null) return@Observer
            if (res.isSuccess()) {
                if (res.message != null) Toast.makeText(this, res.message, Toast.LENGTH_SHORT)
                    .show()
                getOrderDetailData()
            }
        })
    }
    /**
     * Every action button is hidden first, so flags from a previous load cannot leave stale
     * buttons; each true flag then shows its button and the bar. For example, refuse=true with
     * redeploy=true shows the blue return button plus the transfer button, and leaves the plain
     * return button hidden.
     */
    internal fun btmBtn(orderDetailVO: OrderDetailVO) {
        ll_bottom.visibility = View.GONE
        //隐藏所有按钮
        btn_work_order.visibility = View.GONE
        btn_refuse.visibility = View.GONE
        btn_blue_refuse.visibility = View.GONE
        btn_cancel.visibility = View.GONE
        btn_blue_cancel.visibility = View.GONE
        btn_redeploy.visibility = View.GONE
        btn_process.visibility = View.GONE
        btn_accept.visibility = View.GONE
        btn_arrive.visibility = View.GONE
        btn_watch_detail.visibility = View.GONE
        btn_acceptance_detail.visibility = View.GONE
        btn_order_follow.visibility = View.GONE
        btn_return_visit.visibility = View.GONE
        // For the detail-only work tags the single view-detail button replaces every other action,
        // so the remaining flags are not evaluated.
        if (watchDetails(orderDetailVO)) return

        // With transfer also allowed, the blue variant of return is shown instead of the plain
        // one; cancel below follows the same rule.
        if (orderDetailVO.refuse) {//退回
            ll_bottom.visibility = View.VISIBLE
            if (orderDetailVO.redeploy){//改派
                btn_refuse.visibility = View.GONE
                btn_blue_refuse.visibility = View.VISIBLE
            }else{
                btn_refuse.visibility = View.VISIBLE
                btn_blue_refuse.visibility = View.GONE
            }
        }
        if (orderDetailVO.cancel) {//取消
            ll_bottom.visibility = View.VISIBLE
            if (orderDetailVO.redeploy){//改派
                btn_cancel.visibility = View.GONE
                btn_blue_cancel.visibility = View.VISIBLE
            }else{
                btn_cancel.visibility = View.VISIBLE
                btn_blue_cancel.visibility = View.GONE
            }

        }
        if (orderDetailVO.redeploy) {//改派功能
            ll_bottom.visibility = View.VISIBLE
            btn_redeploy.visibility = View.VISIBLE

        }
        if (orderDetailVO.handle) {//处理功能
            ll_bottom.visibility = View.VISIBLE
            btn_process.visibility = View.VISIBLE
        }

        if (orderDetailVO.accept) {//接单功能
            ll_bottom.visibility = View.VISIBLE
            btn_accept.visibility = View.VISIBLE
        }

        if (orderDetailVO.arrive) {//到达功能
            ll_bottom.visibility = View.VISIBLE
            btn_arrive.visibility = View.VISIBLE
        }


        if (orderDetailVO.callbackVisit) {//回访功能
            ll_bottom.visibility = View.VISIBLE
            btn_return_visit.visibility = View.VISIBLE
        }

        //查看详情
        orderDetailVO.detail
        if (orderDetailVO.reported) {//跟进
            ll_bottom.visibility = View.VISIBLE
            btn_order_follow.visibility = View.VISIBLE
        }

        if (orderDetailVO.review) {//审批
            ll_bottom.visibility = View.VISIBLE
            btn_acceptance_detail.visibility = View.VISIBLE
            // Review opens the audit screen with end reset to false and result set to the review
            // title, which later media results reuse.
            btn_acceptance_detail.onClick {
                end = false
                result = "工单审查"
                startActivity<AuditTaskExplainActivity>("key" to orderKey, "projectTagKey" to projectTagKey,"isEnd" to end,
                    "title" to "工单审查", "type" to "img", "result" to result)
            }
        }
        // Listeners are attached on every call whether or not their button is visible; setting a
        // listener again replaces the previous one, so reloads do not stack handlers.
        btn_order_follow.setOnClickListener {
            toFollowUp()
        }
        // Return needs a classification; the plain and blue return buttons launch the same screen
        // with the same extras.
        btn_refuse.setOnClickListener {
            if (projectTagKey.isNullOrEmpty()) {
                Toast.makeText(this, "请选择工单分类！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            startActivity<DealTaskExplainActivity>(
                "key" to orderKey,
                "projectTagKey" to projectTagKey,
                "type" to "img",
                "type" to 2,
                "title" to "工单退回"
            )
        }
        btn_blue_refuse.setOnClickListener {
            if (projectTagKey.isNullOrEmpty()) {
                Toast.makeText(this, "请选择工单分类！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            startActivity<DealTaskExplainActivity>(
                "key" to orderKey,
                "projectTagKey" to projectTagKey,
                "type" to "img",
                "type" to 2,
                "title" to "工单退回"
            )
        }
        btn_cancel.setOnClickListener {
            startActivity<DealTaskExplainActivity>(
                "key" to orderKey,
                "projectTagKey" to projectTagKey,
                "type" to "img",
                "type" to 3,
                "title" to "工单取消"
            )
        }
        btn_blue_cancel.setOnClickListener {
            startActivity<DealTaskExplainActivity>(
                "key" to orderKey,
                "projectTagKey" to projectTagKey,
                "type" to "img",
                "type" to 3,
                "title" to "工单取消"
            )
        }
        // redeployUser decides between picking a specific person, whose choice comes back under
        // REQUEST_CODE_TURN_SENT_PERSONNEL, and transferring through the explanation screen.
        btn_redeploy.setOnClickListener {
            if (orderDetailVO.redeployUser) {//派单给具体人  否则指定项目
                if (projectTagKey.isNullOrEmpty()) {
                    Toast.makeText(this, "请选择工单分类", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The picker gets the order, project and classification keys and the priority text
                // from currentData, so it can list people for this order.
                startActivityForResult<TurnSentPersonnelActivity>(
                    REQUEST_CODE_TURN_SENT_PERSONNEL,
                    TurnSentPersonnelActivity.KEY_IS_ONLY_SELECT to false,
                    "projectTagKey" to projectTagKey,
                    "primaryKey" to orderKey,
                    "projectKey" to orderDetailVO.projectKey,
                    TurnSentPersonnelActivity.KEY_PROPERTY to currentData?.priority.toString()
                )
            } else {
                end = false
                result = "工单转派"
                // The classification is editable on the transfer screen only when the order's
                // workTag is "report"; the current type label and tagTypeKey are passed along with
                // it.
                startActivity<DealTaskExplainActivity>(
                    "key" to orderKey,
                    "projectTagKey" to projectTagKey,
                    "tagTypeKey" to orderDetailVO.tagTypeKey,
                    "projectTagName" to tv_order_type.text.toString(),
                    "isEnd" to end,
                    "title" to "工单转派",
                    "type" to "img",
                    "editProjectTag" to ("report" == orderDetailVO.workTag),
                    "type" to 4,
                    "projectKey" to orderDetailVO.projectKey,
                    "result" to result
                )
            }
        }
        // Handling requires a classification and always passes isEnd true; a tracking event is
        // recorded after the screen is started.
        btn_process.setOnClickListener {
            if (projectTagKey.isNullOrEmpty()) {
                Toast.makeText(this, "请选择工单分类！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            startActivity<DealTaskExplainActivity>(
                "key" to orderKey,
                "projectTagKey" to projectTagKey,
                "type" to "img",
                "type" to 0,
                "tagTypeKey" to orderDetailVO.tagTypeKey,
                "isEnd" to true,
                "title" to "处理"
            )
            EventTrackerFactory.getInstance().trackCustomKVEvent(this, "handelTask")
        }
        // Only a null key blocks accepting; an empty string is sent to postAccept as it is.
        btn_accept.setOnClickListener {
            if (projectTagKey == null) {
                Toast.makeText(this, "请选择工单分类！", Toast.LENGTH_SHORT).show()
            } else {
                mTaskViewModel.postAccept(orderKey, projectTagKey!!)
            }
        }
        // Arrival needs no classification; the outcome is handled by the postArriveResult
        // observer.
        btn_arrive.setOnClickListener {
            mTaskViewModel.postArrive(orderKey)
        }
        btn_return_visit.setOnClickListener {
            startActivity<ReturnVisitActivity>("key" to orderKey)
        }

    }
    /**
     * 隐藏控件
     */
    private fun hideView() {
        // Hides the info rows for the detail-only layout; initViewData can make ll_room,
        // ll_hope_time, ll_adress, ll_comment and rv_node visible again if it runs after this.
        ll_project.visibility = View.GONE
        ll_community.visibility = View.GONE
        ll_room.visibility = View.GONE
        ll_reporter.visibility = View.GONE
        ll_comment.visibility = View.GONE
        rv_node.visibility = View.GONE
        v_line3.visibility = View.GONE
        ll_node.visibility = View.GONE
        v_line2.visibility = View.GONE
        ll_order_priority.visibility = View.GONE
        ll_order_type_line.visibility = View.GONE
        ll_order_type.visibility = View.GONE
        v_line1.visibility = View.GONE
        ll_adress.visibility = View.GONE
        ll_hope_time.visibility = View.GONE
        ll_phone.visibility = View.GONE
    }

    /**
     * Returns true only when the detail flag is set and workTag is one of the listed values; in
     * that case the layout is reduced to a single "查看详情" button, and the caller skips all other
     * buttons.
     */
    private fun watchDetails(orderDetailVO: OrderDetailVO):Boolean{
        if (orderDetailVO.detail){
            // Each branch opens its page with REQUEST_CODE_VIEW_DETAILS, so an OK result from that
            // page also closes this screen; the web pages get URLs built from H5_BASE_URL and the
            // order's keys.
            when(orderDetailVO.workTag){
                "befor_community","after_community","befor_area","befor_stree","after_stree","after_area"->{
                    hideView()
                    ll_bottom.visibility = View.VISIBLE
                    btn_watch_detail.visibility = View.VISIBLE
                    btn_watch_detail.text = "查看详情"
                    btn_watch_detail.setOnClickListener {
                        startActivityForResult<CommonWebActivity>(REQUEST_CODE_VIEW_DETAILS,
                            "url" to "${IHttpConstant.H5_BASE_URL}/task/government-research?taskKey=${orderDetailVO.key}&formKey=${orderDetailVO.formKey}"
                        )
                    }
                    return true
                }
                "parking_audit"->{
                    hideView()
                    ll_bottom.visibility = View.VISIBLE
                    btn_watch_detail.visibility = View.VISIBLE
                    btn_watch_detail.text = "查看详情"
                    btn_watch_detail.setOnClickListener {
                        startActivityForResult<CommonWebActivity>(REQUEST_CODE_VIEW_DETAILS,
                            "url" to "${IHttpConstant.H5_BASE_URL}/task/vehicle?formKey=${orderDetailVO.formKey}&key=${orderDetailVO.key}")
                    }
                    return true
                }
                "volunteer_task_error"->{
                    hideView()
                    ll_bottom.visibility = View.VISIBLE
                    btn_watch_detail.visibility = View.VISIBLE
                    btn_watch_detail.text = "查看详情"
                    btn_watch_detail.setOnClickListener {
                        startActivityForResult<TaskExceptionActivity>(REQUEST_CODE_VIEW_DETAILS,
                            "key" to orderDetailVO.formKey,
                            "formKey" to orderDetailVO.key,
                            "from" to from)
                    }
                    return true
                }
                "volunteer_audit"->{
                    hideView()
                    ll_bottom.visibility = View.VISIBLE
                    btn_watch_detail.visibility = View.VISIBLE
                    btn_watch_detail.text = "查看详情"
                    btn_watch_detail.setOnClickListener {
                        // isDone is 1 only when status is 5 and executeUser is true; for example,
                        // status 3 gives 0 without reading executeUser, while status 5 with
                        // executeUser true gives 1.
                        startActivityForResult<CommonWebActivity>(REQUEST_CODE_VIEW_DETAILS,
                            "url" to "${IHttpConstant.H5_BASE_URL}/task/application-details?formKey=${orderDetailVO.formKey}" +
                                    "&key=${orderDetailVO.key}&isDone=${if (orderDetailVO.status == 5&&orderDetailVO.executeUser!!) 1 else 0}" +
                                    "&projectTagKey=${orderDetailVO.projectTagKey}&projectKey=${orderDetailVO.projectKey}&taskInfoKey=$orderKey")
                    }
                    return true
                }
            }
        }
        return false
    }
    //跟进
    private fun toFollowUp(){
        // Follow-up needs a classification, resets end to false and records "跟进" as the current
        // result before opening the explanation screen.
        if (projectTagKey.isNullOrEmpty()) {
            Toast.makeText(this, "请选择工单分类！", Toast.LENGTH_SHORT).show()
            return
        }
        end = false
        result = "跟进"
        startActivity<DealTaskExplainActivity>("key" to orderKey, "projectTagKey" to projectTagKey,"isEnd" to end, "title" to "添加跟进", "type" to "img", "type" to 1,
            "result" to result)
    }
    /**
     * The loading indicator shown here is hidden by whichever observer receives the response; the
     * request map carries just the order key.
     */
    internal fun getOrderDetailData() {
        showLoading("加载中...")

        val map = mutableMapOf<String, Any>().apply {
            put("orderKey", orderKey)
        }

        //调用接口
        mTaskViewModel.getOrderDetailData(map)
    }

    /**
     * Only RESULT_OK results are handled; a cancelled child screen leaves this one unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TURN_SENT_PERSONNEL) {
                // The picker returns the selected person's key under "data"; with no key, a toast
                // appears and nothing is dispatched.
                val result = data?.getStringExtra("data")
                if (result.isNullOrEmpty()) {
                    Toast.makeText(this, "executeUserKey == null", Toast.LENGTH_SHORT).show()
                    return
                }
                showLoading("")
                // Dispatch needs both a classification and currentData; the dispatchOrderResult
                // observer then toasts, broadcasts and closes.
                projectTagKey?.let {
                    currentData?.apply {
                        mTaskViewModel.dispatchOrder(
                            it, orderKey, result,priority.toString()
                        )
                    } ?: Toast.makeText(this, "currentData为空", Toast.LENGTH_SHORT).show()
                }

            }else if (requestCode == REQUEST_CODE_SELECT_TYPE) {
                val resultData = data?.getStringExtra("data")
                if (!resultData.isNullOrEmpty()) {//选择工单类型
                    try {
                        // A result that fails to parse is ignored, so the previous type label and
                        // key stay in place.
                        JsonUtils.parseObject(data?.getStringExtra("data")?:"", OrderTypeBean::class.java).apply {
                            tv_order_type.text = this.data.name
                            projectTagKey = this.data.key
                        }
                    } catch (e: Exception) {
                    }
                }
            }else if (requestCode== REQUEST_CODE_VIEW_DETAILS){
                finish()
            }else if (requestCode== 12345){
                // Results for request code 12345 reload the details.
                getOrderDetailData()
            }else if (requestCode == 33 && data != null) {
                // For request code 33, the mediaType extra chooses the branch: 1 sends the image
                // from imgExtra and 0 sends the video from videoExtra, each with the stored end
                // and result; any other value does nothing.
                mMediaType = data.getIntExtra("mediaType",-1)

                when (data.getIntExtra("mediaType", -1)) {
                    1 -> {
                        if (projectTagKey.isNullOrEmpty()) {
                            Toast.makeText(this, "请选择工单分类！", Toast.LENGTH_SHORT).show()
                        } else {
                            startActivity<DealTaskExplainActivity>(
                                "key" to orderKey,
                                "projectTagKey" to projectTagKey,
                                "isEnd" to end,
                                "type" to "img",
                                "url" to listOf(data.getStringExtra("imgExtra")),
                                "result" to result
                            )
                        }
                    }
                    0 -> {
                        if (projectTagKey.isNullOrEmpty()) {
                            Toast.makeText(this, "请选择工单分类！", Toast.LENGTH_SHORT).show()
                            return
                        }
                        startActivity<DealTaskExplainActivity>(
                            "key" to orderKey,
                            "isEnd" to end,
                            "projectTagKey" to projectTagKey,
                            "type" to "video",
                            "url" to listOf(data.getStringExtra("videoExtra")),
                            "result" to result
                        )
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; if starting it throws, the
     * error is ignored and nothing happens.
     */
    private fun callPhone(phoneNum: String) {
        var intent = Intent(Intent.ACTION_DIAL)
        var data = Uri.parse("tel:$phoneNum")
        intent.setData(data)
        try {
            startActivity(intent)
        } catch (e: Exception) {
        }
    }


    /**
     * Fills the visible fields from a loaded order and can be called again on every reload;
     * optional rows are shown or hidden depending on whether their values are present.
     */
    internal fun initViewData(orderDetailVO: OrderDetailVO) {
        scroll_layout.visibility = View.VISIBLE
        tv_project.text = orderDetailVO.projectName
        tv_community.text = orderDetailVO.residenceName
        tv_title.text = orderDetailVO.taskTag
        if (orderDetailVO.title.isNullOrEmpty()) {
            ll_room.visibility = View.GONE
        } else {
            ll_room.visibility = View.VISIBLE
            tv_room.text = orderDetailVO.title
        }
        // A missing reporter name is shown as an empty string rather than left unset.
        tv_reporter.text = if (orderDetailVO.reportUserName.isNullOrEmpty()) "" else orderDetailVO.reportUserName
        tv_phone.text = orderDetailVO.userPhone
        //看房时间
        if (orderDetailVO.expectVisitTimeRange == null){
            ll_hope_time.visibility = View.GONE
        }else{
            tv_hope_time.text = orderDetailVO.expectVisitTimeRange
            ll_hope_time.visibility = View.VISIBLE
        }

        //地址
        if (orderDetailVO.address ==null||"indoor" == orderDetailVO.tagTypeKey) {
            // The address row is hidden when there is no address or when the order's tagTypeKey is
            // "indoor".
            ll_adress.visibility = View.GONE
        }else{
            ll_adress.visibility = View.VISIBLE
            tv_adress.text = orderDetailVO.address
        }

        tv_desc.text = if (orderDetailVO.taskDesc.isNullOrEmpty()) "无" else orderDetailVO.taskDesc
        // Images take priority: with a non-empty attachments list, the video is not shown at all;
        // only when there are no attachments does a non-empty videoUrl appear, as type 0.
        if (orderDetailVO.attachments!!.isNotEmpty()) {
            rv_media.visibility = View.VISIBLE
            mediaList.clear()
            orderDetailVO.attachments!!.forEach {
                mediaList.add(it)
            }
            mediaAdapter.setNewData(orderDetailVO.attachments)
            mediaAdapter.setMediaType(1)
        }else{
            rv_media.visibility = View.GONE
            if (orderDetailVO.videoUrl.isNullOrEmpty()) {
                rv_media.visibility = View.GONE
            }else{
                rv_media.visibility = View.VISIBLE
                mediaAdapter.setNewData(listOf(orderDetailVO.videoUrl))
                mediaAdapter.setMediaType(0)
            }
        }

        // Each voice URL becomes a "Sound" message with an empty duration, and the whole list
        // replaces the adapter data.
        if (!orderDetailVO.voiceUrl.isNullOrEmpty()) {
            rv_audio.visibility = View.VISIBLE
            var audios = arrayListOf<SimpleMessageVO>()
            orderDetailVO.voiceUrl!!.forEach { url ->
                var audioBean = SimpleMessageVO()
                audioBean.type = "Sound"
                audioBean.duration = ""
                audioBean.path = url
                audios.add(audioBean)
            }
            audioAdapter.data = audios
            audioAdapter.notifyDataSetChanged()
        }else{
            rv_audio.visibility = View.GONE
        }
        // The server's tagName fills the type label only while the label is empty, so a type
        // picked on the classification page survives later reloads.
        if (!orderDetailVO.tagName.isNullOrEmpty() && tv_order_type.text.isNullOrEmpty()) tv_order_type.text = orderDetailVO.tagName
        // Only 1 maps to the urgent label; 0 and every other value show the normal label.
        when(orderDetailVO.priority){
            0-> tv_priority.text = "普通"
            1-> tv_priority.text = "紧急"
            else-> tv_priority.text = "普通"
        }
        // The screen title is cleared unless the work tag is "regular_cleaning".
        if (orderDetailVO.workTag!="regular_cleaning") title=""
        if (orderDetailVO.reported) {
            btn_order_follow.visibility = View.VISIBLE
        }else{
            btn_order_follow.visibility = View.GONE
        }
        if (orderDetailVO.nodeList!!.isNotEmpty()) {
            var nodes = arrayListOf<WorkOrderNodeDTO>()
            rv_node.visibility = View.VISIBLE
            orderDetailVO.nodeList!!.forEach { node ->
                nodes.add(node)
            }
            // The nodes are copied into a new list before reversing, so the order's own nodeList
            // keeps its original order.
            nodes.reverse() // 最新的在上面
            // The adapter is given the order before the nodes, so the order is already available
            // when the new rows are bound.
            nodeAdapter.setOrderDetailVO(orderDetailVO)
            nodeAdapter.setNewData(nodes)
        }else{
            rv_node.visibility = View.GONE
        }
        // The comment section is shown only when commentList is non-null and non-empty.
        if (orderDetailVO.commentList != null && orderDetailVO.commentList!!.isNotEmpty()){
            ll_comment.visibility = View.VISIBLE
            commentAdapter.setNewData(orderDetailVO.commentList)
        }else{
            ll_comment.visibility = View.GONE
        }
    }
}
