/*
 * Runs a WebView page inside a fragment and links it to native features through named bridge
 * handlers. initView reads the launch extras, sets up the WebView and its clients, registers every
 * handler in initWebJs and then loads the URL. Each handler parses the page's JSON and does one of
 * three things: it answers through its CallBackFunction at once, it starts a native screen, or it
 * stores the callback in handler or myFunction. A stored callback is answered later by
 * onActivityResult, the upload observer or the location listener. Tracking begin/end calls are
 * held in two maps until they end or the view is destroyed.
 */
package com.elvitra.executive.modules.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.bertsir.zbar.QrManager

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.ToastUtils
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.photo.photopicker.utils.camera.DensityUtil
import com.syvara.core.utils.GLog
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.utils.StatusBarUtils
import com.gyf.immersionbar.ImmersionBar
import com.quavivio.share.ww.WWShare
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.UploadFilesVO
import com.elvitra.executive.data.bean.login.UserPositionVO
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.event.OnTemporaryEvent
import com.elvitra.executive.event.RefreshInHandCountEvent
import com.elvitra.executive.event.SwitchMainTabEvent
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.ktx.OnBackPressedListener
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.exploration.ui.business.BusinessExplorationActivity
import com.elvitra.executive.modules.exploration.ui.operation.OperationExplorationActivity
import com.elvitra.executive.modules.login.ui.activity.CommunityListActivity
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.quality.ui.BusinessLineSetupActivity
import com.elvitra.executive.modules.taskpools.ui.TurnSentPersonnelActivity
import com.elvitra.executive.modules.web.requst.ChooseMediaRec
import com.elvitra.executive.modules.web.requst.DisablePhysicalBackButtonRec
import com.elvitra.executive.modules.web.requst.MakePhoneRec
import com.elvitra.executive.modules.web.requst.QrCodeRec
import com.elvitra.executive.modules.web.requst.ShareUrlRec
import com.elvitra.executive.modules.web.requst.WebViewBackRec
import com.elvitra.executive.modules.web.requst.WebViewToRec
import com.elvitra.executive.modules.web.response.ChooseLocationBean
import com.elvitra.executive.modules.web.response.ChooseMediaBean
import com.elvitra.executive.modules.web.vidio.IVideo
import com.elvitra.executive.modules.web.vidio.VideoImpl
import com.elvitra.executive.modules2.task.PeriodicOrderDetailActivity
import com.elvitra.executive.share.WxShare
import com.elvitra.executive.util.JsonNotNullUtils
import com.elvitra.executive.util.LoginUtils
import com.elvitra.executive.util.SharedInfo
import com.elvitra.executive.widget.SelectPhotoOnlyPop
import com.elvitra.executive.widget.SelectPhotoPop
import com.fennolia.base.jsbridge.CallBackFunction
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_webview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 通用webView
 */
class CommonWebFragment : BaseFragment(), OnBackPressedListener {


    /**
     * Holds the page callback of the latest chooseMedia or scanCode request. Each new request
     * replaces it, so only the most recent callback gets upload or scan results. Results reach it
     * as Message objects with what == 1.
     */
    var handler: MyHandler? = null

    /**
     * The layout supplies wv_content, hb_bar and pb_web, which are reached through synthetic view
     * properties everywhere below.
     */
    override fun getLayoutId() = R.layout.activity_webview

    // 标识是否要隐藏titleBar
    var hindTitleBar = false
    /**
     * Set by the disablePhysicalBackButton handler. When true, onBackPressed still notifies the
     * page and consumes the press, but it leaves WebView history where it is.
     */
    private var isDisablePhysicalBackButton = false

    // 兼容5.0之前的
    private var mUploadCallBack: ValueCallback<Uri>? = null
    // 兼容5.0及以上的
    private var mUploadCallBackAboveL: ValueCallback<Array<Uri>>? = null
    // 相机拍照的文件路径
    private var mCameraFilePath: String? = null
    // viewModel
    private lateinit var mMainViewModel: MainViewModel

    /**
     * Both popups are created on first use and then reused. Each gets its own MyPhotoPickListener,
     * so picks from either one go to uploadPic.
     */
    private var photoPop: SelectPhotoPop? = null
    private var photoOnlyPop: SelectPhotoOnlyPop? = null
    // 是否使用仅图片的选择弹窗
    private var onlyPop = false
    private var url = ""
    /**
     * Receives the mediaType extra of the last result for request code 33, or -1 when that extra
     * is absent.
     */
    private var mMediaType = -1
    /**
     * The launch "from" extra, or -1 when it is missing or unreadable. The value 6 makes initView
     * read tag_list. FROM_CODE_ACTIVITY_UNIT makes webviewBack return its data through SPUtils
     * instead of the result intent.
     */
    private var from = -1

    /**
     * Filled from the tag_list extra only when from == 6; otherwise it is an empty string.
     */
    private var itemJson = ""

    /**
     * Assigned by chooseLocation and getLocation before they start the location client.
     * myLocationListener reads it, so it must be set before any fix arrives.
     */
    private lateinit var myFunction: CallBackFunction

    // 录音
    var RECORD_VOICE = false

    /**
     * Built lazily from the application context. onDestroyView also touches it, so the client is
     * created there even if the page never asked for a location.
     */
    private val mLocationClient: LocationClient by lazy {
        LocationClient(MyApplication.getContext())
    }
    /**
     * The same options object is configured again on every location request and then handed to the
     * client.
     */
    private val mLocationOption: LocationClientOption by lazy {
        LocationClientOption()
    }

    /**
     * The raw "params" extra, returned as-is by getParams. It is an empty string when the extra is
     * absent.
     */
    private var params = ""

    /**
     * Names of the bridge handlers for tracking calls. ON_TEMPORARY_EVENT is the page-side handler
     * called when an OnTemporaryEvent is posted on EventBus.
     */
    private val BEGIN_LOG_PAGE_VIEW = "beginLogPageView"
    private val END_LOG_PAGE_VIEW = "endLogPageView"
    private val BEGIN_EVENT = "beginEvent"
    private val END_EVENT = "endEvent"
    private val TRACK_EVENT = "trackEvent"
    private val ON_TEMPORARY_EVENT = "onTemporary"

    // 页面访问统计缓存，key为pageName
    private val visitPageEventCache = LinkedHashMap<String, LogPageViewEvent>()
    // 时长事件统计缓存，key为eventId
    private val durationTraceEventCache = LinkedHashMap<String, TraceEvent>()

    /**
     * Loads the url extra of a new intent into the existing WebView. An intent without that extra
     * leaves the current page loaded.
     */
    fun onNewIntent(intent: Intent?) {
        intent?.getStringExtra("url")?.let {
            wv_content.loadUrl(it)
        }
    }

    /**
     * The order of steps matters. EventBus registration is paired with the unregister in
     * onDestroyView. The view model is observed before any upload can start. Settings, clients and
     * bridge handlers are all in place before loadUrl, so early page scripts find their handlers.
     */
    override fun initView(v: View?, savedInstanceState: Bundle?) {

        EventBus.getDefault().register(this)

        WebViewBugUtil.assistActivity(activity)

        // 获取参数
        from = kotlin.runCatching { activity?.intent?.getIntExtra("from", -1) ?: -1 }.getOrDefault(-1)
        // An activity intent extra takes priority over the fragment argument. If neither is
        // present, an empty URL is loaded.
        url = activity?.intent?.getStringExtra("url") ?: arguments?.getString("url") ?: ""

        itemJson = if (from == 6) {
            kotlin.runCatching { activity?.intent?.getStringExtra("tag_list") ?: "" }.getOrDefault("")
        } else {
            kotlin.runCatching { "" }.getOrDefault("")
        }

        // 页面传入的参数
        params = kotlin.runCatching { activity?.intent?.getStringExtra("params") ?: "" }.getOrDefault("")

        // With WebView history, the page first gets onClickBackButton and then the WebView goes
        // back one entry. Without history, the page gets onWebViewUnload and the activity
        // finishes.
        hb_bar.setLeftClick {
            // 通知web关闭该页面
            if (wv_content != null && wv_content.canGoBack()) {
                wv_content?.callHandler("onClickBackButton", "{}", null)
                wv_content.goBack()
            } else {
                wv_content?.callHandler("onWebViewUnload", "{}", null)
                activity?.finish()
            }
        }

        // 导航右侧按钮被点击
        hb_bar.setRightClick {
            toCallOnClickNavigationBarRight()
        }

        StatusBarUtils.setLightMode(activity)

        mMainViewModel = ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
        subscribeUI()

        // The default user agent is read before the run block so the app markers are appended to
        // it rather than replacing it.
        val userAgentString = wv_content.settings.userAgentString
        wv_content.settings.run {
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            // 使用宽视口
            setUseWideViewPort(true)
            // 自适应屏幕
            setLoadWithOverviewMode(true)
            // 设置是否开启 DOM storage API 功能
            domStorageEnabled = true
            // 自定义 UserAgent
            this.userAgentString = "$userAgentString;propertyapp;BService"
        }

        // VideoImpl gets both the activity and the WebView, because full-screen video is handed to
        // it by CustomWebChromeClient.
        wv_content.webChromeClient =
            CustomWebChromeClient(this, VideoImpl(activity, wv_content))
        wv_content.webViewClient = CustomClient(wv_content)

        initWebJs()
        wv_content.loadUrl(url)
        //如果设置隐藏就隐藏
        if (hindTitleBar) {
            hintTitleBar()
        }

    }

    /**
     * 导航右侧按钮被点击
     */
    fun toCallOnClickNavigationBarRight() {
        // Sends an empty JSON object to the page and registers no response callback.
        wv_content?.callHandler("onClickNavigationBarRight", "{}", null)
    }


    /**
     * publicKey, token, projectKey and userBean are read once, here, and captured by the
     * getUserInfo closure. The position entity, by contrast, is read again on every getUserInfo
     * call.
     */
    private fun initWebJs() {
        val publicKey = SPUtils.getInstance().getString("public_key", "")
        val token = SPUtils.getInstance().getString("Token", "")
        val projectKey = SPUtils.getInstance().getString("community_key", "")
        val userBean = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)

        wv_content.registerHandler("disablePhysicalBackButton") { data, _ ->
            Log.d(javaClass.simpleName, "disablePhysicalBackButton=$data")
            // A missing or false isDisable field turns the flag off, so the page can undo an
            // earlier disable.
            val bean = JsonUtils.parseObject(data, DisablePhysicalBackButtonRec::class.java)
            isDisablePhysicalBackButton = bean?.isDisable ?: false
        }

        wv_content.registerHandler("getUserInfo") { data, function ->
            Log.d(javaClass.simpleName, "getUserInfo=$data")
            // The page gets "{}" when no user entity is stored. If building the JSON throws,
            // runCatching swallows the error and the callback is never invoked.
            kotlin.runCatching {
                // 没有用户信息时返回空对象
                var userInfo = "{}"
                if (userBean != null) {
                    userInfo = JsonUtils.parseMapToJson(
                        mapOf(
                            "publicKey" to publicKey,
                            "token" to token,
                            "userName" to userBean.nickname,
                            "userPhone" to userBean.phone,
                            "projectKey" to projectKey,
                            "position" to JsonUtils.parseBeanToString(
                                SharedInfo.getInstance().getEntity(UserPositionVO::class.java)
                            )
                        )
                    )
                }
                function.onCallBack(userInfo)
            }

        }

        wv_content.registerHandler("getStateBarHeight") { data, function ->
            Log.d(javaClass.simpleName, "getStateBarHeight=$data")
            kotlin.runCatching {
                // Both fields come from the same status bar height. densitySize is the px value
                // converted by DensityUtil.px2dip using the current activity.
                val json = JsonUtils.parseMapToJson(
                    mapOf(
                        "px" to ImmersionBar.getStatusBarHeight(this),
                        "densitySize" to DensityUtil.px2dip(
                            activity!!,
                            ImmersionBar.getStatusBarHeight(this).toFloat()
                        )
                    )
                )
                // "{}" is returned when the serializer produces null or an empty string.
                function.onCallBack(if (json.isNullOrEmpty()) "{}" else json)
            }
        }

        wv_content.registerHandler("updateUserInfo") { data, data1 ->
            Log.d(javaClass.simpleName, "updateUserInfo=$data")
            Log.e("updateUserInfo", data)
            // Only avatar and nickname are copied, and only when they are non-null in the incoming
            // JSON. Every other stored field is kept. Nothing is saved when no user entity is
            // stored yet, and the page gets no reply.
            kotlin.runCatching {
                val userInfoVO = JsonUtils.parseObject(data, UserInfoVO::class.java)

                userInfoVO?.let { vo ->
                    SharedInfo.getInstance().getEntity(UserInfoVO::class.java)?.let {
                        vo.avatar?.let {
                            avatar -> it.avatar = avatar
                        }
                        vo.nickname?.let {
                            nickname -> it.nickname = nickname
                        }
                        SharedInfo.getInstance().saveEntity(it)
                    }

                }
            }
        }

        // 设置导航栏样式
        wv_content.registerHandler("setNavigationBar") { data, function ->
            Log.d(javaClass.simpleName, "setNavigationBar=$data")
            // Each null field leaves that part of the bar unchanged, except right, which is
            // cleared when absent. An exception in any step, such as an unknown color format,
            // skips all the steps after it.
            kotlin.runCatching {
                //解析json
                val barBean = JsonUtils.parseObject(data, BarStyleBean::class.java)
                barBean.isBack?.let {
                    hb_bar.showBack(it)
                }
                //透明
                barBean.isTransparent?.let {
                    // True collapses the bar to height 0 through hintTitleBar. False restores
                    // WRAP_CONTENT, so the bar can be shown again after it was hidden.
                    if (it) {
                        hintTitleBar()
                    } else {
                        //显示toolBar
                        hb_bar.layoutParams.let { param ->
                            hb_bar.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            hb_bar.layoutParams = param
                        }
                    }

                }
                //标题颜色
                barBean.titleColor?.let { hb_bar.setTitleColor(it) }
                //右边颜色
                barBean.rightColor?.let { hb_bar.setRightColor(it) }
                //背景颜色
                barBean.backgroundColor?.let {
                    // Two keywords select gradient drawables and switch the back icon to white.
                    // Any other value goes to Color.parseColor, which throws
                    // IllegalArgumentException for an unrecognised format. runCatching catches it,
                    // so the right-button settings that follow are not applied.
                    if (it == "gradient") {
                        //设置工具栏背景色
                        hb_bar.setBackgroundResource(R.drawable.shape_gradient_blue)
                        hb_bar.setBackIsWhite()
                    }else if (it == "new_version_gradient") {
                        //设置工具栏背景色
                        hb_bar.setBackgroundResource(R.drawable.linear_gradient_new_blue)
                        hb_bar.setBackIsWhite()
                    } else {
                        hb_bar.setBackgroundColor(Color.parseColor(it))
                    }
                }
                //右边按钮
                barBean.right?.let {
                    // "menu" shows the edit icon, "search" the add icon, "add" switches to
                    // image-only mode with the add icon, and "help" the help icon. Any other
                    // non-empty string becomes the right-hand text. An empty string clears the
                    // right side.
                    if (it.isNotEmpty()) {
                        //添加编辑和搜索
                        if (it == "menu") {
                            hb_bar.setRightImg(R.drawable.ic_edit)
                        } else if (it == "search") {
                            hb_bar.setRightImg(R.drawable.ic_add)
                        } else if (it == "add") {
                            //设置右边的按钮
                            hb_bar.setOnlyRightImg()
                            hb_bar.setRightImg(R.drawable.ic_add)
                        } else if(it == "help"){
                            hb_bar.setRightImg(R.drawable.ic_helps)
                        } else {
                            //设置右边文字
                            hb_bar.setOnlyRightTxt()
                            //设置导航条最右边文字
                            hb_bar.setRightText(it)
                        }
                    } else {
                        //如果为空就清除右边
                        hb_bar.clearRight()
                    }
                }
                //如果拿不到就清除
                if (barBean.right == null) {
                    // A call without right also clears the right side, so each setNavigationBar
                    // call must resend right to keep the button.
                    hb_bar.clearRight()
                }
            }
        }

        // 跳转原生页面
        wv_content.registerHandler("nativeTo") { data, function ->
            Log.d(javaClass.simpleName, "nativeTo=$data")
            // The expected JSON nests the route: {"url":{"url":"/grid","data":{...}}}. Four routes
            // are handled inline and return early. Any other route goes to gotoByUrl, and a route
            // that neither one knows does nothing.
            kotlin.runCatching {
                Log.e("nativeTo", data)
                val urlBean = JsonUtils.parseObject(data, UrlBean::class.java)
                when (urlBean?.url?.url) {
                    "/createOrderTransfer" -> {
                        // Type "createOrder" opens the personnel picker in select-only mode, with
                        // REQUEST_CODE_TURN_SENT_PERSONNEL and the two keys. Any other type opens
                        // it without a result and passes the whole raw JSON as MATTER_PARAM.
                        if ("createOrder" == urlBean?.url?.data?.type) {
                            activity?.apply { startActivityForResult<TurnSentPersonnelActivity>(REQUEST_CODE_TURN_SENT_PERSONNEL, TurnSentPersonnelActivity.KEY_IS_ONLY_SELECT to true, "projectTagKey" to urlBean?.url?.data?.projectTagKey, "projectKey" to urlBean?.url?.data?.projectKey) }
                        } else {
                            activity?.apply { startActivity<TurnSentPersonnelActivity>(TurnSentPersonnelActivity.FROM_WEB_CREAT to true, TurnSentPersonnelActivity.MATTER_PARAM to data) }
                        }
                        return@registerHandler
                    }
                    "/setGrid" -> {
                        // The area key is required. Without it a toast is shown and no screen
                        // opens.
                        if (urlBean?.url?.data?.areaKey.isNullOrEmpty()) {
                            Toast.makeText(requireActivity(), "片区ID不能为空", Toast.LENGTH_SHORT).show()
                            return@registerHandler
                        }

                        activity?.apply {
                            BusinessLineSetupActivity.start(this, REQUEST_CODE_BUSINESS_LINE_SETUP, urlBean?.url?.data?.areaKey ?: "", urlBean?.url?.data?.areaName ?: "")
                        }
                        return@registerHandler
                    }
                    "/grid" -> {
                        // The selected grids go back to the caller as string-list extra "data"
                        // with result code 999, and the activity finishes. An empty or missing
                        // list only shows a toast.
                        if (urlBean?.url?.data?.gridData.isNullOrEmpty()) {
                            Toast.makeText(requireActivity(), "请选择网格", Toast.LENGTH_SHORT).show()
                            return@registerHandler
                        }
                        val intent = Intent().apply {
                            putStringArrayListExtra("data", urlBean?.url?.data?.gridData as ArrayList<String>?)
                        }
                        activity?.setResult(999, intent)
                        activity?.finish()
                        return@registerHandler
                    }
                    "/PeriodicOrderDetail" -> {
                        if (urlBean?.url?.data?.primaryKey.isNullOrEmpty()) {
                            Toast.makeText(requireActivity(), "primaryKey不能为空", Toast.LENGTH_SHORT).show()
                            return@registerHandler
                        }

                        // This route starts from the fragment itself, not from the host activity
                        // as the routes above do.
                        PeriodicOrderDetailActivity.start(this, urlBean?.url?.data?.primaryKey.orEmpty())
                        return@registerHandler
                    }
                }
                gotoByUrl(urlBean?.url?.url, urlBean?.url?.data)
            }
        }
        // The page's relative path is appended to IHttpConstant.H5_BASE_URL and opened in a new
        // CommonWebActivity. For example, "/a/b" becomes H5_BASE_URL + "/a/b".
        wv_content.registerHandler("webviewTo") { data, function ->
            Log.d(javaClass.simpleName, "webviewTo=$data")
            kotlin.runCatching {
                //解析json
                val ext = JsonUtils.parseObject(data, WebViewToRec::class.java)
                // 拼接域名
                activity?.apply {
                    startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + ext.getUrl())
                }
            }
        }

        // Posts the refresh event and sends no reply to the page.
        wv_content.registerHandler("refreshInHandCount") {
                _, _ ->
            EventBus.getDefault().post(RefreshInHandCountEvent())
        }

        // 返回
        wv_content.registerHandler("navigateBack") {
                // Ends the screen with RESULT_OK and no data intent.
                data, function ->
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }

        // Sets RESULT_OK without finishing, so a later finish by any path still reports OK unless
        // another setResult replaces it.
        wv_content.registerHandler("updateBack") {
                data, function ->
            activity?.setResult(Activity.RESULT_OK)
        }

        // The checks run in order. An "orderList" path switches the main tab to 0 and finishes.
        // Otherwise, if the WebView has history, it goes back one entry. Otherwise an RxBus event
        // is posted and the raw data is returned to the caller.
        wv_content.registerHandler("webviewBack") { data, function ->
            Log.d(javaClass.simpleName, "webviewBack=$data")

            kotlin.runCatching {
                if (data != null) {
                    val backBean: WebViewBackRec = JsonUtils.parseObject(data, WebViewBackRec::class.java)
                    if (backBean.getData()?.getPath() != null && backBean.getData().getPath() == "orderList"){
                        EventBus.getDefault().post(SwitchMainTabEvent(0))
                        activity?.finish()
                        return@registerHandler
                    }
                }
                if (wv_content != null && wv_content.canGoBack()) {
                    wv_content.goBack()
                } else {
                    RxBus.getDefault().post(Event("", 3))
                    val intent = Intent()
                    // For FROM_CODE_ACTIVITY_UNIT callers the data goes into SPUtils under "data"
                    // and the result intent carries no extras. Other callers get it as the
                    // intent's "data" extra.
                    if (from == FROM_CODE_ACTIVITY_UNIT) {
                        SPUtils.getInstance().putString("data",data)
                    } else {
                        intent.putExtra("data", data)
                    }
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }
            }.onFailure {
                // When parsing or navigation throws, only FROM_CODE_ACTIVITY_UNIT callers still
                // get the data saved and the screen closed. For other callers the screen stays
                // open.
                if (from == FROM_CODE_ACTIVITY_UNIT) {
                    val intent = Intent()
                    SPUtils.getInstance().putString("data", data)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }
            }
        }

        // 选择图片或视频
        wv_content.registerHandler("chooseMedia") { data, function ->
            kotlin.runCatching {
                Log.d(javaClass.simpleName, "chooseMedia=$data")
                val chooseMediaBean = JsonUtils.parseObject(data, ChooseMediaBean::class.java)

                // MyHandler is created before a popup appears, so a later upload result goes to
                // this request's callback. mediaType "image" opens the image-only popup, and any
                // other value opens the general one.
                handler = MyHandler(function)
                if (chooseMediaBean.getMediaType().equals("image")) {
                    showSelPicOnlyPop(chooseMediaBean)
                } else {
                    showSelPicPop(chooseMediaBean)
                }


            }
        }

        // 选择位置
        wv_content.registerHandler("chooseLocation") { data, function ->
            kotlin.runCatching {
                Log.d(javaClass.simpleName, "chooseLocation=$data")

                // chooseLocation and getLocation behave the same. Each keeps the callback and
                // starts one location request, whose first fix is sent back as JSON.
                myFunction = function
                getCurrentLocationLatLng()

            }
        }

        // 获取位置
        wv_content.registerHandler("getLocation") { data, function ->
            kotlin.runCatching {
                Log.d(javaClass.simpleName, "getLocation=$data")

                myFunction = function
                getCurrentLocationLatLng()
            }
        }


        // 调用系统拨号
        wv_content.registerHandler("makePhoneCall") { data, function ->
            kotlin.runCatching {
                Log.d(javaClass.simpleName, "makePhoneCall=$data")
                val makePhoneRec = JsonUtils.parseObject(data, MakePhoneRec::class.java)
                // The number comes from MakePhoneRec and is placed in a tel: URI by callPhone.
                callPhone(makePhoneRec.getPhoneNumber())
            }
        }

        wv_content.registerHandler("onShareUrl") { data, function ->
            Log.d(javaClass.simpleName, "onShareUrl=$data")
            kotlin.runCatching {
                val rec = JsonUtils.parseObject(data, ShareUrlRec::class.java)
                // The channel selects the share target, and an unknown channel shows a toast.
                // wx_friend and wx_circle differ only in the final boolean passed to
                // WxShare.shareUrl.
                when (rec.channel) {
                    "wx_friend" -> {

                        WxShare(activity!!).shareUrl(
                            rec?.title,
                            rec?.description,
                            rec?.url ?: "",
                            rec?.picturePath ?: "",
                            false
                        )
                    }
                    "wx_circle" -> {
                        WxShare(activity!!).shareUrl(
                            rec?.title,
                            rec?.description,
                            rec?.url ?: "",
                            rec?.picturePath ?: "",
                            true
                        )
                    }
                    "wx_mini_app" -> {


                        // miniProgramType is sent as text and parsed here. A non-numeric or
                        // missing value becomes -1.
                        WxShare(activity!!).shareMiniApp(
                            rec?.url ?: "",//小程序原始id--userName
                            rec?.extParam?.userName ?: "",//path--webpageUrl
                            rec?.extParam?.miniProgramType?.toIntOrNull() ?: -1,
                            rec?.title,//标题
                            rec?.description,//描述
                            rec?.picturePath,//小程序版本低时的图片
                            rec?.url ?: null//网页地址
                        )
                    }
                    "ww_friend" -> {
                        WWShare.shareUrl(
                            activity!!,
                            rec?.picturePath ?: "",
                            rec?.url,
                            rec?.title,
                            rec?.description ?: null,
                            R.drawable.ic_launcher
                        )
                    }
                    "ww_mini_app" -> {
                        // The ww_ channels use WWShare with a fixed display name and the launcher
                        // icon. The arguments otherwise match the wx_ variants.
                        WWShare.shareMiniApp(
                            activity!!,
                            "示例应用",
                            rec?.url ?: "",//小程序原始id--userName
                            rec?.extParam?.userName ?: "",//path--webpageUrl
                            rec?.title,//标题
                            rec?.description,//描述
                            rec?.picturePath ?: null,//小程序版本低时的图片
                            R.drawable.ic_launcher
                        )
                    }
                    else -> ToastUtils.showLong("channel 参数不正确")
                }
            }
        }

        // 微信分享
        wv_content.registerHandler("onShareWechat") { data, _ ->
            Log.d(javaClass.simpleName, "onShareWechat=$data")
            kotlin.runCatching {
                val rec = JsonUtils.parseObject(data, ShareUrlRec::class.java)
                // Same call as the wx_friend branch of onShareUrl, but without reading the
                // channel.
                WxShare(activity!!).shareUrl(
                    rec?.title,
                    rec?.description,
                    rec?.url ?: "",
                    rec?.picturePath ?: "",
                    false
                )
            }
        }

        // 微信分享小程序
        wv_content.registerHandler("onShareWechatMiniApp") { data, _ ->
            Log.d(javaClass.simpleName, "onShareWechatMiniApp=$data")
            kotlin.runCatching {
                val rec = JsonUtils.parseObject(data, ShareUrlRec::class.java)
                // Same call as the wx_mini_app branch of onShareUrl, including the -1 fallback for
                // miniProgramType.
                WxShare(activity!!).shareMiniApp(
                    rec?.url ?: "",
                    rec?.extParam?.userName ?: "",
                    rec?.extParam?.miniProgramType?.toIntOrNull() ?: -1,
                    rec?.title,
                    rec?.description,
                    rec?.picturePath,
                    rec?.url
                )
            }
        }

        // 扫码
        wv_content.registerHandler("scanCode") { data, function ->
            Log.d(javaClass.simpleName, "scanCode=$data")
            kotlin.runCatching {
                // The scanner is started on the host activity with QR_CODE_RESULT_CODE. The
                // onActivityResult branch for that code then posts the scanned text to the
                // MyHandler stored here.
                QrManager.getInstance().init().startScan(activity, QrManager.QR_CODE_RESULT_CODE)
                handler = MyHandler(function)
            }
        }

        // 保存图片
        wv_content.registerHandler("saveImageToPhotosAlbum") { data, _ ->
            Log.d(javaClass.simpleName, "saveImageToPhotosAlbum=$data")
        }

        // Returns the launch params string as-is, which may be empty.
        wv_content.registerHandler("getParams") { data, function ->
            //获取页面传入的参数
            function.onCallBack(params)
        }

        wv_content?.apply {

            //统计页面访问 start
            registerHandler(BEGIN_LOG_PAGE_VIEW) { data, _ ->
                GLog.e("lal-$BEGIN_LOG_PAGE_VIEW-${JsonNotNullUtils.getString(data)}")

                // A begin call without pageName is ignored. A second begin for the same pageName
                // replaces the earlier entry, which restarts its timer.
                val logPageViewEvent = JsonUtils.parseObject(JsonNotNullUtils.getString(data), LogPageViewEvent::class.java)
                logPageViewEvent?.apply {

                    if (pageName.isNullOrEmpty()){
                        return@registerHandler
                    }

                    beginTime = System.currentTimeMillis()
                    visitPageEventCache[pageName] = logPageViewEvent
                }
            }

            // The matching begin entry is removed, so each begin is reported once. An end without
            // a begin reports nothing. For example, begin at 1000 ms and end at 4500 ms gives a
            // duration of 3500 ms.
            registerHandler(END_LOG_PAGE_VIEW) { data, _ ->
                GLog.e("lal-$END_LOG_PAGE_VIEW-${JsonNotNullUtils.getString(data)}")

                val endPageViewEvent = JsonUtils.parseObject(JsonNotNullUtils.getString(data), LogPageViewEvent::class.java)
                endPageViewEvent?.apply {

                    if (pageName.isNullOrEmpty()){
                        return@registerHandler
                    }

                    val logPageViewEvent = visitPageEventCache.remove(pageName)
                    logPageViewEvent?.let {
                        EventTrackingManager.pageVisitEvent(it.pageName, it.pageName, System.currentTimeMillis() - it.beginTime, it.data)
                    }

                }
            }
            //统计页面访问 end

            registerHandler(TRACK_EVENT) { data, _ ->
                GLog.e("lal-$TRACK_EVENT-${JsonNotNullUtils.getString(data)}")
                // Reported at once with a null duration. Unlike the begin/end pairs, nothing is
                // cached.
                val trackEvent = JsonUtils.parseObject(JsonNotNullUtils.getString(data), TraceEvent::class.java)
                trackEvent?.apply {

                    if (eventId.isNullOrEmpty()){
                        return@registerHandler
                    }

                    EventTrackingManager.traceEvent(this.eventId, null, this.data)
                }
            }

            //统计点击事件（非实时） start
            registerHandler(BEGIN_EVENT) { data, _ ->
                GLog.e("lal-$BEGIN_EVENT-${JsonNotNullUtils.getString(data)}")

                // Keyed by eventId. Starting an eventId that is already open replaces its entry
                // and its start time.
                val traceEvent = JsonUtils.parseObject(JsonNotNullUtils.getString(data), TraceEvent::class.java)
                traceEvent?.apply {

                    if (eventId.isNullOrEmpty()){
                        return@registerHandler
                    }

                    beginTime = System.currentTimeMillis()
                    durationTraceEventCache[eventId] = traceEvent
                }
            }

            // The duration is measured from the cached begin object. The beginTime set on the end
            // object is not used in the report.
            registerHandler(END_EVENT) { data, _ ->
                GLog.e("lal-$END_EVENT-${JsonNotNullUtils.getString(data)}")

                val endTrackEvent = JsonUtils.parseObject(JsonNotNullUtils.getString(data), TraceEvent::class.java)
                endTrackEvent?.apply {

                    if (eventId.isNullOrEmpty()){
                        return@registerHandler
                    }

                    beginTime = System.currentTimeMillis()
                    val traceEvent = durationTraceEventCache.remove(eventId)
                    traceEvent?.let {
                        EventTrackingManager.traceEvent(it.eventId, System.currentTimeMillis() - it.beginTime, it.data)
                    }
                }

            }
            //统计点击事件（非实时）end

        }
    }

    //隐藏title
    private fun hintTitleBar() {
        // The bar is collapsed by setting its height to 0. Reassigning layoutParams makes the view
        // lay out again with the new height.
        hb_bar.layoutParams.let { param ->
            hb_bar.layoutParams.height = 0
            hb_bar.layoutParams = param
        }
    }

    /**
     *接收OnTemporaryEvent事件，通知js
     * @param event OnTemporaryEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event :OnTemporaryEvent){
        // Runs on the main thread, as the subscription requires, because callHandler works on the
        // WebView. The page gets an empty JSON object and no callback.
        wv_content.callHandler(ON_TEMPORARY_EVENT, "{}", null)
    }

    /**
     * Handles the routes nativeTo does not handle inline. A null or unknown route does nothing.
     */
    private fun gotoByUrl(url: String?, data: DataBean?) {
        when (url) {
            // 转派人员
            "/transfer" -> {
                activity?.apply {
                    // Unlike the createOrder path of nativeTo, this route opens the picker in
                    // multi-select mode and passes taskInfoKey as primaryKey.
                    startActivityForResult<TurnSentPersonnelActivity>(
                        REQUEST_CODE_TURN_SENT_PERSONNEL,
                        TurnSentPersonnelActivity.KEY_IS_ONLY_SELECT to false,
                        "projectTagKey" to data?.projectTagKey,
                        "primaryKey" to data?.taskInfoKey,
                        "projectKey" to data?.projectKey
                    )
                }
            }
            "/choose/community" -> {
                // The literal 1010 has the same value as COMMON_WEB_REQUEST.
                activity?.apply { startActivityForResult<CommunityListActivity>(1010) }
            }
            // 走访
            "/scouting" -> {
                // scoutingType "2" opens business exploration with only formKey. Any other value,
                // including null, opens operation exploration with the community fields.
                if (data?.scoutingType == "2") {
                    BusinessExplorationActivity.start(this, data?.formKey)
                } else {
                    OperationExplorationActivity.start(this, data?.communityKey, data?.communityDetailUrl, data?.formKey)
                }
            }
            // 退出登录
            "/login" -> {
                activity?.let {
                    // Logs out through LoginUtils only while an activity is attached.
                    LoginUtils.loginOut(it)
                }
            }
        }
    }

    // 调用系统文件选择器
    @SuppressLint("CheckResult")
    internal fun showFileChooser() {
        // requestEachCombined emits one combined result, which is granted only when all three
        // permissions are granted. On denial the pending callbacks get null, so the page's file
        // input is answered rather than left waiting.
        if (activity != null) {
            val rxPermissions = RxPermissions(activity!!)
            //申请权限
            rxPermissions.requestEachCombined(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe { permission ->
                if (permission.granted) {
                    toShowFileChooser()
                } else {
                    Toast.makeText(context, "读取存储空间，拍照和录制权限被拒绝\n请到权限管理手动开启", Toast.LENGTH_SHORT).show()
                    clearUploadMessage()
                }
            }
        }
    }

    // 调用系统拍照和图册的Activity
    internal fun toShowFileChooser() {
        // 文件系统
        val selectionIntent = Intent(Intent.ACTION_PICK, null)
        // The gallery pick is the main intent. The camera capture is added as an extra choice in
        // the chooser.
        selectionIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // 相机
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // 相机拍照的存放路径
        mCameraFilePath =
            MyApplication.getContext().cacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".jpg"


        // 判断是7.0还是7.0以下的版本，7.0以上的版本要通过Fileprovider拿到uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = FileProvider.getUriForFile(
                activity!!,
                "com.elvitra.executive.fileProvider",
                File(mCameraFilePath)
            )
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        } else {
            // 设置相机启动后照片的存放路径
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(mCameraFilePath)))
        }
        // The chooser shows the gallery intent first and offers the camera through
        // EXTRA_INITIAL_INTENTS. Its result comes back under REQUEST_CODE_FILE_CHOOSER.
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        // 将拍照和图册选择意图塞进去
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择")
        chooserIntent.putExtra(Intent.EXTRA_INTENT, selectionIntent)
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(cameraIntent))

        // 开启一个带有返回值的Activity，请求码为REQUEST_CODE_FILE_CHOOSER
        startActivityForResult(chooserIntent,
            REQUEST_CODE_FILE_CHOOSER
        )
    }

    /**
     * 调用系统拨号
     */
    @SuppressLint("MissingPermission")
    private fun callPhone(phoneNum: String) {
        // ACTION_DIAL only opens the dialer with the number filled in. Any failure to start it,
        // such as no dialer being installed, is ignored.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        try {
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    // 上传文件
    private fun uploadPic(path: List<String>) {
        // showLoading here pairs with hideLoading in the fileUploadResult observer.
        showLoading(null)
        mMainViewModel.fileUpload(path)
    }

    private fun subscribeUI() {
        // Each uploaded row becomes a ChooseMediaRec with its key and source URL. The list is sent
        // as JSON with what == 1 to the stored MyHandler. A null result sends nothing, and the
        // loading indicator is hidden in both cases.
        mMainViewModel.fileUploadResult.observe(this, Observer<UploadFilesVO> {
            hideLoading()
            kotlin.run {
                if (it != null) {
                    // 返回文件上的图片key
                    val recList = mutableListOf<ChooseMediaRec>()
                    it.rows?.forEach { row ->
                        recList.add(ChooseMediaRec().apply { setFileKey(row.key);setFileUrl(row.sourceUrl) })
                    }
                    val msg = Message()
                    msg.what = 1
                    msg.obj = JsonUtils.listToString(recList)
                    handler?.sendMessage(msg)
                }
            }
        })
    }

    /**
     * sourceType is searched for "camera" and "album" as substrings, so one string such as
     * "camera,album" can enable both. count caps how many items can be picked.
     */
    private fun showSelPicOnlyPop(chooseMediaBean: ChooseMediaBean) {
        onlyPop = true

        if (photoOnlyPop == null) {
            photoOnlyPop = SelectPhotoOnlyPop(activity!!, MyPhotoPickListener())
        }

        photoOnlyPop!!.setActivityResult(true)
        // 显示相机图标
        if (chooseMediaBean.getSourceType().contains("camera")) {
            photoOnlyPop?.isShowCamera(true)
        } else {
            photoOnlyPop?.isShowCamera(false)
        }
        // 显示图册图标
        if (chooseMediaBean.getSourceType().contains("album")) {
            photoOnlyPop?.isShowPhotos(true)
        } else {
            photoOnlyPop?.isShowPhotos(false)
        }
        // 最多可选数量
        photoOnlyPop?.setTotalPhoto(chooseMediaBean.getCount())
        photoOnlyPop?.showAtLocation(hb_bar)
    }

    /**
     * Same setup as the image-only popup, but using the general photo popup. onlyPop records which
     * popup was shown last.
     */
    private fun showSelPicPop(chooseMediaBean: ChooseMediaBean) {
        onlyPop = false

        if (photoPop == null) {
            photoPop = SelectPhotoPop(activity!!, MyPhotoPickListener())
        }

        photoPop!!.setActivityResult(true)
        // 显示相机图标
        if (chooseMediaBean.getSourceType().contains("camera")) {
            photoPop?.isShowCamera(true)
        } else {
            photoPop?.isShowCamera(false)
        }
        // 显示图册图标
        if (chooseMediaBean.getSourceType().contains("album")) {
            photoPop?.isShowPhotos(true)
        } else {
            photoPop?.isShowPhotos(false)
        }
        // 最多可选数量
        photoPop?.setTotalPhoto(chooseMediaBean.getCount())
        photoPop?.showAtLocation(hb_bar)
    }

    @SuppressLint("CheckResult", "LogNotTimber")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The file chooser result is handled first, whatever the resultCode, and returns early.
        // Every other request code is processed only on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, intent)


        //当requestCode为REQUEST_CODE_FILE_CHOOSER时，就是上面调用系统拍照和图册的回调，这时应该把URL传到mUploadCallBack或是mUploadCallBackAboveL中
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            try {
                // A cancelled or empty result falls back to the camera file. For example, after a
                // camera capture the intent has no data but mCameraFilePath exists, so its file
                // URI is used and a media scan is broadcast.
                var result: Uri? = if (intent == null || resultCode != Activity.RESULT_OK) {
                    null
                } else {
                    intent.data
                }

                // 没有选择文件时，取相机拍照的图片
                if (result == null) {
                    // 此为自定义的保存相机拍照后返回的图片路径mCameraFilePath
                    val file = File(mCameraFilePath)
                    if (file.exists()) {
                        result = Uri.fromFile(file)
                        // 为了更新相册
                        activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result))
                    }
                }
                // This return still runs the finally block, so clearUploadMessage answers the
                // pending callback with null when nothing was chosen.
                if (result == null) {
                    return
                }

                // Only the callback matching the platform level gets the URI, and it is then set
                // to null. That way the clearUploadMessage call in finally does not send a second,
                // null answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadCallBackAboveL != null) {

                        mUploadCallBackAboveL!!.onReceiveValue(arrayOf(result))
                        mUploadCallBackAboveL = null
                    }
                } else {
                    if (mUploadCallBack != null) {
                        mUploadCallBack!!.onReceiveValue(result)
                        mUploadCallBack = null
                    }
                }
            } catch (e: Exception) {
            } finally {
                clearUploadMessage()
            }
            return
        }

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // These codes come from screens started by the bridge handlers. Their results go back to
        // the page through setValue or through the stored MyHandler.
        when (requestCode) {
            REQUEST_CODE_TURN_SENT_PERSONNEL -> {
                // The picked user's key and name come from the "data" and "name" extras and are
                // sent to the page together as one JSON object.
                wv_content.callHandler("setValue", JsonUtils.parseMapToJson(mapOf("toUserKey" to intent?.getStringExtra("data"),"toUserName" to intent?.getStringExtra("name"))), null)
            }
            REQUEST_CODE_BUSINESS_LINE_SETUP -> {
                // The int "result" extra is sent as text, and 0 becomes an empty string. For
                // example, 12 is sent as "12".
                wv_content.callHandler("setValue", intent?.getIntExtra("result", 0).toString().run {
                    if (this == "0") "" else this
                }, null)
            }
            COMMON_WEB_REQUEST -> {
                // The string "result" extra is forwarded to the page unchanged, possibly null.
                wv_content.callHandler("setValue", intent?.getStringExtra("result"), null)
            }
            // A camera capture from SelectPhotoPop gives one image path, which is uploaded alone.
            SelectPhotoPop.REQUEST_CODE_CAMERA -> {
                intent?.apply {
                    getStringExtra("image_path")?.let {
                        uploadPic(listOf(it))
                    }
                }
            }
            // mediaType 0 uploads the videoExtra path and 1 uploads the imgExtra path. Any other
            // value uploads nothing, and the page gets no reply.
            33 -> {
                // 单个文件(图片或视频)选择后处理
                intent?.apply {
                    mMediaType = getIntExtra("mediaType", -1)
                    when (getIntExtra("mediaType", -1)) {
                        0 -> {
                            getStringExtra("videoExtra")?.let {
                                uploadPic(listOf(it))
                            }
                        }
                        1 -> {
                            getStringExtra("imgExtra")?.let {
                                uploadPic(listOf(it))
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            // All photoPaths are uploaded in one request. Their rows come back to the page
            // together as one JSON list.
            34 -> {
                // 多个图片选择后处理
                intent?.apply {
                    getStringArrayListExtra("photoPaths")?.let {
                        uploadPic(it)
                    }
                }
            }
            // The scanned text is wrapped as the url of a QrCodeRec. It is sent with what == 1 to
            // the MyHandler stored by scanCode.
            QrManager.QR_CODE_RESULT_CODE -> {
                // 扫码回参
                val rec = QrCodeRec().apply { setUrl(intent!!.getStringExtra("scan_result")) }
                val msg = Message()
                msg.what = 1
                msg.obj = JsonUtils.parseBeanToString(rec)
                handler?.sendMessage(msg)
            }

        }


    }

    /**
     * Answering null lets the WebView open a file chooser again later. After a successful pick
     * both fields are already null, so this does nothing.
     */
    internal fun clearUploadMessage() {
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL?.onReceiveValue(null)
            mUploadCallBackAboveL = null
        }
        if (mUploadCallBack != null) {
            mUploadCallBack?.onReceiveValue(null)
            mUploadCallBack = null
        }
    }

    /**
     * Decodes in two passes. The first reads only the size, and the second decodes with a
     * subsample factor from the larger integer ratio. For example, 4000x3000 with a 1000x1000
     * target gives ratios 4 and 3, so inSampleSize is 4, giving about 1000x750. The decoder rounds
     * such factors down to a power of two, so a 3 acts as 2.
     */
    fun getCompressBitmap(srcPath: String, width: Int, height: Int, size: Int): Bitmap {
        val newOpts = BitmapFactory.Options()
        // 先只读入图片尺寸
        newOpts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcPath, newOpts)
        newOpts.inJustDecodeBounds = false
        val w = newOpts.outWidth
        val h = newOpts.outHeight
        // 取宽、高缩放比中较大的一个
        var be = w / width
        if (be < h / height) {
            be = h / height
        }
        newOpts.inSampleSize = if (be > 1) be else 1//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        var bitmap = BitmapFactory.decodeFile(srcPath, newOpts)
        // size is a limit in kilobytes for the JPEG re-encode done by compressImage.
        bitmap = compressImage(bitmap,size)//压缩好比例大小后再进行质量压缩
        return bitmap
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100, then lowers quality by 10 per pass until the
     * size in whole KB is at most size. Integer division means 205,823 bytes counts as 200 KB and
     * passes a limit of 200.
     */
    fun compressImage(image: Bitmap,size: Int): Bitmap {

        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos) //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        var options = 100

        while (baos.toByteArray().size / 1024 > size) {    //循环判断压缩后图片是否大于size kb,大于继续压缩
            baos.reset()//重置baos即清空baos
            options -= 10//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
        }

        val isBm = ByteArrayInputStream(baos.toByteArray())//把压缩后的数据baos存放到ByteArrayInputStream中
        // The returned bitmap is decoded from the compressed bytes. It has the same dimensions as
        // the input; only JPEG quality is lost.
        val bitmap = BitmapFactory.decodeStream(isBm, null, null)//把ByteArrayInputStream数据生成图片

        return bitmap

    }

    /**
     * Replaces any existing file and creates missing parent directories. It returns the result of
     * compress, or false on IOException.
     */
    fun saveBitmapToFile(bm: Bitmap, filePath: String): Boolean {
        try {
            val file = File(filePath)
            file.delete()
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            val bos = BufferedOutputStream(FileOutputStream(file))
            // The ".png" check ignores case. PNG ignores the quality value, and every other
            // extension is written as JPEG at quality 100.
            val format = if (filePath.toLowerCase().endsWith(".png")) {
                Bitmap.CompressFormat.PNG
            } else {
                Bitmap.CompressFormat.JPEG
            }
            val ret = bm.compress(format, 100, bos)
            bos.flush()
            bos.close()
            return ret
        } catch (e: IOException) {
            return false
        }

    }

    /**
     * Asks for repeated fixes every 1000 ms with GPS on and "bd09ll" coordinates. The listener
     * stops the client on its first callback, so each request yields at most one answer to the
     * page.
     */
    private fun getCurrentLocationLatLng() {
        mLocationClient.registerLocationListener(myLocationListener)
        // 定位模式：高精度
        mLocationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        // 返回百度经纬度坐标
        mLocationOption.setCoorType("bd09ll")
        // 定位请求的间隔，单位ms
        mLocationOption.setScanSpan(1000)
        // 使用gps
        mLocationOption.setOpenGps(true)
        // GPS有效时按照1S/1次频率输出GPS结果
        mLocationOption.setLocationNotify(true)
        // stop时是否不杀死定位服务进程
        mLocationOption.setIgnoreKillProcess(false)
        // 是否忽略Crash信息收集
        mLocationOption.SetIgnoreCacheException(false)
        // WiFi缓存有效期，超出后重新扫描WiFi再定位
        mLocationOption.setWifiCacheTimeOut(5 * 60 * 1000)
        // 是否允许GPS仿真结果
        mLocationOption.setEnableSimulateGps(false)
        // 需要最新版本的地址信息
        mLocationOption.setNeedNewVersionRgc(true)
        mLocationClient.setLocOption(mLocationOption)
        mLocationClient.start()
    }

    // 定位回调
    private val myLocationListener = object : BDAbstractLocationListener() {
        // The client is stopped before the location is read, so later fixes from the 1000 ms scan
        // span do not call myFunction again. A null location stops the client without any reply.
        override fun onReceiveLocation(location: BDLocation?) {
            mLocationClient.stop()

            location?.let {
                val toJson = ChooseLocationBean().apply {
                    setText(location.addrStr)
                    setLatitude(location.latitude)
                    setLongitude(location.longitude)
                }
                myFunction.onCallBack(JsonUtils.parseBeanToString(toJson))

            }
        }
    }

    /**
     * 回退监听
     */
    override fun onBackPressed(): Boolean {
        // 通知web返回按钮被点击
        if (wv_content != null && wv_content.canGoBack()) {
            // The page is told about the press before navigation. The press counts as consumed
            // even when the physical back button is disabled.
            wv_content?.callHandler("onClickBackButton", "{}", null)
            if (!isDisablePhysicalBackButton){
                wv_content.goBack()
            }
            return true
        }
        // With no history, any host other than MainActivity finishes. Inside MainActivity, false
        // is returned so the host handles the press itself.
        if (activity !is MainActivity) {
            activity?.finish()
            return true
        }
        return false
    }

    /**
     * 同步WebView的生命周期
     */
    override fun onResume() {
        // resumeTimers and pauseTimers act on all WebViews in the process, not just this one.
        super.onResume()
        wv_content.onResume()
        // onresume时，调用此方法
        wv_content.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        wv_content.onPause()
        // 防止页面后台播放视频
        wv_content.pauseTimers()
    }

    /**
     * 释放资源
     */
    override fun onDestroyView() {
        // Page visits and duration events still open are reported with the time elapsed until now,
        // and both maps are emptied. The location listener is removed before the client stops.
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        visitPageEventCache.forEach { (_, t) ->
            EventTrackingManager.pageVisitEvent(t.pageName, t.pageName, System.currentTimeMillis() - t.beginTime)
        }
        visitPageEventCache.clear()

        durationTraceEventCache.forEach { (_, t) ->
            EventTrackingManager.traceEvent(t.eventId, System.currentTimeMillis() - t.beginTime, t.data)
        }
        durationTraceEventCache.clear()
        mLocationClient.unRegisterLocationListener(myLocationListener)
        mLocationClient.stop()
        wv_content.destroy()

        // Posts the same RxBus Event("", 3) that webviewBack posts before closing.
        RxBus.getDefault().post(Event("", 3))
    }

    /**
     * Capture callbacks only log. Pick callbacks upload unless the user cancelled.
     */
    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoCapture(path: String) {
            GLog.e("photo == $path")
        }

        override fun onPhotoPick(userCancel: Boolean, list: List<String>) {
            // 相册选的图片经此返回（同 34 的 photoPaths），上传后回给网页
            if (!userCancel) uploadPic(list)
        }
    }

    /**
     * 自定义WebChromeClient
     * @property mIVideo IVideo
     * @property fragment CommonWebFragment
     * @constructor
     */
    class CustomWebChromeClient(
        private val fragment: CommonWebFragment,
        private val mIVideo: IVideo
    ) : WebChromeClient() {
        /**
         * Full-screen video requests from the page go to the IVideo helper given to the
         * constructor.
         */
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            mIVideo.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            mIVideo.onHideCustomView()
        }

        override fun onReceivedTitle(view: WebView?, title: String) {
            super.onReceivedTitle(view, title)
            // A title containing ".com" leaves the current bar title unchanged. For example,
            // "example.com/page" is skipped.
            if (!title.contains(".com")) {
                fragment.hb_bar.setTitleText(title)
            }
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            // The progress bar stays visible and tracks progress until 100, when it is hidden.
            if (newProgress == 100) {
                fragment.pb_web.visibility = View.GONE
            } else {
                fragment.pb_web.visibility = View.VISIBLE
                fragment.pb_web.progress = newProgress
            }
        }

        /**
         * All three openFileChooser overloads store the single-URI callback and start the
         * permission check. The array callback is stored by onShowFileChooser.
         */
        fun openFileChooser(valueCallback: ValueCallback<Uri>) {
            fragment.mUploadCallBack = valueCallback
            fragment.showFileChooser()
        }

        fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String?) {
            fragment.mUploadCallBack = valueCallback
            fragment.showFileChooser()
        }

        override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String?, capture: String?) {
            fragment.mUploadCallBack = valueCallback
            fragment.showFileChooser()
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returning true tells the WebView that this client will invoke filePathCallback.
            // onActivityResult or clearUploadMessage then answers it.
            fragment.mUploadCallBackAboveL = filePathCallback
            fragment.showFileChooser()
            return true
        }
    }

    /**
     * Handler的静态内部类
     * @property function CallBackFunction
     * @constructor
     */
    class MyHandler(private val function: CallBackFunction) : Handler() {
        /**
         * Only what == 1 is handled, and msg.obj must be a String. The no-argument Handler
         * constructor binds to the looper of the thread that creates it.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    function.onCallBack(msg.obj as String)
                }
            }
        }
    }

    /**
     * 接收js传来的导航栏样式参数的实体类
     * @property isBack Boolean?
     * @property isTransparent Boolean?
     * @property titleColor String?
     * @property right String?
     * @property rightColor String?
     * @property backgroundColor String?
     * @constructor
     */
    data class BarStyleBean(
        val isBack: Boolean?,
        val isTransparent: Boolean?,
        val titleColor: String?,
        val right: String?,
        val rightColor: String?,
        val backgroundColor: String?
    )

    /**
     * Outer wrapper of the nativeTo JSON. Its url field holds the route object, not a string.
     */
    data class UrlBean(
        val url: PathBean?
    )

    /**
     * url is the route path, for example "/grid". data holds the arguments that route uses.
     */
    data class PathBean(
        val url: String?,
        val data: DataBean?
    )

    /**
     * Shared by every route. Each route reads only its own fields, and the rest stay null.
     */
    data class DataBean(
        val primaryKey: String?,
        val key: String?,
        var formKey: String?,
        var scoutingType: String?,
        var communityKey: String?,
        var communityDetailUrl: String?,
        var projectTagKey: String?,
        var projectKey: String?,
        var taskInfoKey: String?,
        var type: String?,
        var gridData: List<String>?,
        var areaName: String?,
        var areaKey: String?
    )

    /**
     * 日志页面访问
     *
     * @property pageName String? 页面访问key
     * @property data Map<String, Any>? 扩展参数
     * @property beginTime Long 进入时间
     * @constructor
     */
    data class LogPageViewEvent(val pageName: String?, val data: Map<String, Any>? = null) {
        /**
         * Declared outside the constructor, so it is left out of equals, hashCode and copy. The
         * begin handler sets it.
         */
        var beginTime: Long = 0L
    }


    /**
     * 追踪事件（一般用于点击）
     * @property eventId String? 追踪事件ID
     * @property data Map<String, Any>? 数据
     * @property beginTime Long
     * @constructor
     */
    data class TraceEvent(val eventId: String?, val data: Map<String, Any>?) {
        /**
         * Same as LogPageViewEvent.beginTime: set when a begin event is cached and subtracted from
         * the current time at end or destroy.
         */
        var beginTime: Long = 0L
    }

    /**
     * Request and source codes checked in onActivityResult and against the from extra.
     */
    companion object {

        const val COMMON_WEB_REQUEST = 1010

        // 响应文件选择请求码,webView选择相册和拍照的请求码
        const val REQUEST_CODE_FILE_CHOOSER = 9999

        /**
         * Used both by nativeTo with the createOrder type and by the /transfer route.
         * onActivityResult handles both results the same way.
         */
        const val REQUEST_CODE_TURN_SENT_PERSONNEL = 10001

        const val REQUEST_CODE_BUSINESS_LINE_SETUP = 1112

        /**
         * Compared with the from extra in webviewBack to choose SPUtils instead of the result
         * intent for returned data.
         */
        const val FROM_CODE_ACTIVITY_UNIT = 9901

    }

}
