/*
 * Hosts a web page in wv_content, loading the "url" extra when the activity is created and again
 * whenever a new intent arrives. The page calls native code through named handlers that return
 * user data, close the screen, approve or refuse a join, open login and set the title. An approval
 * request stores the page's callback in mApprovalCallBack and starts an agree or refuse request on
 * mTeamViewModel. The observers set up in subscribeUI then answer that callback with "1" or "0".
 * The "type" extra picks the toolbar's right-hand action: a history screen for 1, or a popup for 2
 * whose listener reloads the page as editable or deletes a record through mEpidemicViewModel.
 */
package com.elvitra.executive.modules.main.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.WebJsBean
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModel
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModelFactory
import com.elvitra.executive.modules.login.ui.activity.LoginActivity
import com.elvitra.executive.modules.moveline.ui.DeviceRecordActivity
import com.elvitra.executive.modules.team.model.TeamViewModel
import com.elvitra.executive.modules.team.model.TeamViewModelFactory
import com.elvitra.executive.util.LoginUtils
import com.elvitra.executive.widget.EpidemicPeopleOperatePop
import com.fennolia.base.jsbridge.CallBackFunction

import kotlinx.android.synthetic.main.activity_web_view.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class CommonWebviewActivity : BaseToolBarActivity() {

    private var isEditInfo = false
    /**
     * Holds the page callback from the latest "approval" call, and each new call replaces it, so
     * only the newest request gets an answer. While it is null, agree and refuse results reach no
     * page.
     */
    private var mApprovalCallBack: CallBackFunction? = null

    private lateinit var mTeamViewModel: TeamViewModel

    /**
     * Created on first use, which happens when subscribeUI observes deletePeopleResult during
     * initView.
     */
    private val mEpidemicViewModel by lazy {
        ViewModelProviders.of(
            this,
            EpidemicViewModelFactory()
        )
            .get(EpidemicViewModel::class.java)
    }

    /**
     * Built on the first tap of the type-2 menu icon. The inner listener lets the popup's actions
     * read this activity's intent and drive its web view.
     */
    private val mEpidemicPeopleOP by lazy { EpidemicPeopleOperatePop(this, EpidemicPeopleOperateListener()) }

    override fun getLayoutId() = R.layout.activity_web_view


    /**
     * CREATE_ORDER_REQUEST is the request code onActivityResult checks before passing a returned
     * id to the page.
     */
    companion object {
        val instance: CommonWebviewActivity by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { CommonWebviewActivity() })

        const val BACK_DATA = "data"
        //创建工单回调码
        const val CREATE_ORDER_REQUEST = 1001
    }

    /**
     * setIntent comes first because the history button, agreeJoin, refuseJoin and the popup
     * listener read their extras from intent later. Without it they would keep using the extras
     * that created the activity. A null intent or a missing "type" gives -1, which hides the text
     * button.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
            val url = intent.getStringExtra("url")
            if (url != null) {
                wv_content.loadUrl(url)
            }
        }
        rightBtn(intent?.getIntExtra("type", -1) ?: -1)
    }

    /**
     * The view model must exist before subscribeUI observes it, and the JavaScript handlers are
     * registered before the first loadUrl.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mTeamViewModel = ViewModelProviders.of(this,TeamViewModelFactory()).get(TeamViewModel::class.java)
        wv_content.settings.apply {
            // JavaScript and DOM storage are enabled for the bridged page. Wide viewport with
            // overview mode fits the page width to the screen.
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
        }
        wv_content.webChromeClient = CustomWebChromeClient()
        initWebJs()
        val url = intent.getStringExtra("url")
        if (url != null) {
            wv_content.loadUrl(url)
        }
        subscribeUI()
        rightBtn(intent.getIntExtra("type", -1))
    }

    /**
     * Type 1 shows a text button and type 2 shows the menu icon. Any other value hides only the
     * text button, so an icon shown by an earlier type-2 call stays visible.
     */
    private fun rightBtn(type: Int) {
        when (type) {
            1 -> {
                tvToolbarRight.visibility = View.VISIBLE
                tvToolbarRight.text = "历史记录"
                // Extras are read when the button is tapped, so they come from the latest intent
                // set in onNewIntent.
                tvToolbarRight.onClick {
                    startActivity<DeviceRecordActivity>(
                        "key" to intent?.getStringExtra("key"),
                        "task_type" to intent?.getStringExtra(
                            "task_type"
                        )
                    )
                }
            }
            2 -> {
                ivToolbarRight.setImageResource(R.drawable.ic_patrol_menu)
                ivToolbarRight.visibility = View.VISIBLE
                ivToolbarRight.onClick {
                    mEpidemicPeopleOP.showAsDropDown(ivToolbarRight)
                }
            }
            else -> {
                tvToolbarRight.visibility = View.GONE
            }
        }
    }

    /**
     * Agree and refuse results are handled the same way. Loading is hidden, and the stored
     * callback gets "1" only for a successful response, or "0" for a failed or null one. The
     * message is shown for any non-null response.
     */
    private fun subscribeUI() {
        mTeamViewModel.getAgreeResult().observe(this, Observer<BaseResponse<Any>?> {
            hideLoading()
            if (it == null){
                mApprovalCallBack?.onCallBack("0")
                return@Observer
            }
            if (it.isSuccess){
                mApprovalCallBack?.onCallBack("1")
            }else{
                mApprovalCallBack?.onCallBack("0")
            }
            ToastUtils.showToast(mContext,it.message)
        })

        mTeamViewModel.getRefuseResult().observe(this, Observer<BaseResponse<Any>?> {
            hideLoading()
            if (it == null){
                mApprovalCallBack?.onCallBack("0")
                return@Observer
            }
            if (it.isSuccess){
                mApprovalCallBack?.onCallBack("1")
            }else{
                mApprovalCallBack?.onCallBack("0")
            }
            ToastUtils.showToast(mContext,it.message)
        })

        // A successful delete shows the message and closes the activity, while a failed one only
        // shows the message.
        mEpidemicViewModel.deletePeopleResult.observe(this, Observer<BaseResponse<Any>?> {
            hideLoading()
            if (it == null){
                return@Observer
            }
            toast(it.message)
            if (it.isSuccess){
                finish()
            }
        })
    }

    inner class CustomWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            initTitleBar(title)
        }

        /**
         * For example, progress 40 shows pb_web at 40, and only 100 hides it again.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress != 100) {
                pb_web.visibility = View.VISIBLE
                pb_web.progress = newProgress
            } else {
                pb_web.visibility = View.GONE
            }
        }
    }

    /**
     * Each handler receives the page's data and a CallBackFunction. Only userInfo answers through
     * it directly, and approval keeps it for later.
     */
    private fun initWebJs() {
        wv_content.registerHandler("userInfo") { data, function ->
            val communityKey = SPUtils.getInstance().getString("community_key", "")
            val token = SPUtils.getInstance().getString("Token", "")
            // The page receives the stored community key and token, together with the base URL, as
            // one JSON object.
            function.onCallBack(
                JsonUtils.parseMapToJson(
                    mapOf(
                        "communityKey" to communityKey,
                        "token" to token,
                        "baseUrl" to IHttpConstant.BASE_URL,
                        "isWebView" to true
                    )
                )
            )
        }
        //返回
        wv_content.registerHandler("navigateBack") { data, function ->
            setResult(Activity.RESULT_OK)
            // RESULT_OK is set before finishing, so the caller sees that the page closed itself.
            finish()
        }
        wv_content.registerHandler("approval") { data,function ->
            try {
                mApprovalCallBack = function
                // The callback is stored before the payload is checked. A null payload returns
                // without a request, and only "0" (refuse) and "1" (agree) start one. Other values
                // leave the page with no answer.
                when(data?:return@registerHandler){
                    "0" -> refuseJoin()
                    "1" -> agreeJoin()
                }
            }catch (e:Exception){
                return@registerHandler
            }
        }

        wv_content.registerHandler("toLogin"){data,function ->
            toLogin()
        }

        wv_content.registerHandler("setNavTitle"){data,function ->
            try {
                // The payload is parsed as a TitleBean, and a null title becomes an empty title. A
                // parse failure is swallowed and leaves the current title in place.
                val bean = JsonUtils.parseObject(data.toString(),WebJsBean.TitleBean::class.java)
                initTitleBar(bean.title ?: "")
            }catch (e:Exception){
                return@registerHandler
            }
        }

    }


    private fun logout() {
        LoginUtils.loginOut(this)
    }

    /**
     * 登录失效
     */
    private fun toLogin(){
        // LoginActivity gets the "tokenOverdate" flag and FLAG_ACTIVITY_NEW_TASK. This activity is
        // not finished here.
        startActivity(intentFor<LoginActivity>("tokenOverdate" to true).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The returned "id" extra is converted by JsonUtils.parseBeanToString and pushed to the
        // page's "setValue" handler without a response callback.
        if (resultCode == Activity.RESULT_OK && requestCode == CREATE_ORDER_REQUEST) {
            wv_content.callHandler(
                "setValue", JsonUtils.parseBeanToString(
                    data?.getStringExtra(
                        "id"
                    )
                ), null
            )
        }
    }

    override fun onBackPressed() {
        // Back moves through the web view's history first, so the activity closes only when the
        // page has no earlier entry.
        if (wv_content.canGoBack()) {
            wv_content.goBack()
        } else {
            finish()
        }
    }

    /**
     * 同意
     */
    private fun agreeJoin(){
        showLoading(null)
        // The key is the intent's "id" extra, or an empty string if it is missing. The outcome
        // arrives through the getAgreeResult observer.
        mTeamViewModel.agreeStaffJoin(
            mapOf("key" to intent.getStringExtra("id").orEmpty())
        )
    }

    /**
     * 拒绝
     */
    private fun refuseJoin(){
        showLoading(null)
        // The outcome arrives through the getRefuseResult observer, which answers the stored page
        // callback.
        mTeamViewModel.refuseStaffJoin(
            mapOf("key" to intent.getStringExtra("id").orEmpty())
        )
    }

    inner class EpidemicPeopleOperateListener : EpidemicPeopleOperatePop.TaskMenuPopListener {

        override fun editInfo() {
            isEditInfo = true
            intent.getStringExtra("url")?.let {
                // Swaps the first matching text as well as any later ones. For example,
                // ...?id=5&readonly=1 becomes ...?id=5&readonly=0, and a url without "readonly=1"
                // reloads unchanged.
                wv_content.loadUrl(it.replace("readonly=1", "readonly=0"))
            }
        }

        override fun deleteInfo() {
            // Sends the intent's "key" as taskKey and its "userKey" as userKey. The
            // deletePeopleResult observer closes the activity on success.
            mEpidemicViewModel.deletePeople(
                mapOf(
                    "taskKey" to intent.getStringExtra("key"),//工单key
                    "userKey" to intent.getStringExtra("userKey")//用户key
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        wv_content.onResume()
        wv_content.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        // pauseTimers acts on every WebView in the process, and onResume restarts them with
        // resumeTimers.
        wv_content.onPause()
        wv_content.pauseTimers()
    }

}
