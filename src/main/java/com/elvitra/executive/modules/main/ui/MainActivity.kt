/*
 * Hosts the app's home screen: a drawer menu, a bottom tab bar and three tab fragments, whose
 * content comes from an IMainContentState picked by the stored "is_new_app" flag. initView wires
 * the drawer links, tabs and first fragment, starts the location service, checks for an app
 * upgrade and observes two view models. Each onStart refreshes the greeting and unread count, and
 * asks the server which UI the project should use until one non-null answer arrives. If that
 * answer differs from the stored flag, the user is asked to log in again. Tab clicks and
 * SwitchMainTabEvent both go through onTabItemSelect, which hides and shows the cached fragments.
 */
package com.elvitra.executive.modules.main.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.manager.AppManager
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.transitionmode.TransitionMode
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.RxUtil
import com.syvara.core.utils.SPUtils
import com.syvara.core.utils.StatusBarUtils
import com.syvara.core.weight.BottomTabView
import com.quavivio.traceevent.annotation.IgnoreTraceEvent
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.executive.R
import com.elvitra.executive.data.ApiService
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.data.bean.UpgradeDataBean
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.event.SwitchMainTabEvent
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.ktx.OnBackPressedListener
import com.elvitra.executive.modules.communicate.ui.fragment.CommunicationListFragment
import com.elvitra.executive.modules.login.ui.activity.ForgetPasswordActivity
import com.elvitra.executive.modules.main.model.MessageViewModel
import com.elvitra.executive.modules.main.model.MessageViewModelFactory
import com.elvitra.executive.modules.matter.ui.fragment.MatterListFragment
import com.elvitra.executive.modules.me.ui.AlreadyBuildActivity
import com.elvitra.executive.modules.me.ui.AlreadyTaskActivity
import com.elvitra.executive.modules.me.ui.BindWxActivity
import com.elvitra.executive.modules.me.ui.MyIncomeActivity
import com.elvitra.executive.modules.me.ui.SystemMsgActivity
import com.elvitra.executive.modules2.task.NewTaskRecodeActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.modules2.matter.NewMatterListFragment
import com.elvitra.executive.modules2.NewMainContent
import com.elvitra.executive.modules2.task.model.NewTaskViewModel
import com.elvitra.executive.modules2.task.model.NewTaskViewModelFactory
import com.elvitra.executive.service.SubmitLocationService
import com.elvitra.executive.service.TaskTrackService
import com.elvitra.executive.util.LoginUtils
import com.elvitra.executive.util.SharedInfo
import com.tencent.qcloud.tim.uikit.utils.FileUtil

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 首页(根据是否为新版应用，加载不同的UI和业务)
 */
@IgnoreTraceEvent
class MainActivity : BaseActivity(), BottomTabView.OnTabItemSelectListener, QrManager.OnScanResultCallback {
    /**
     * API client built on first use; checkApkVersion is the only caller shown here.
     */
    val apiService by lazy { BaseRepository().create(ApiService::class.java) }

    /**
     * Reads the preference once, on first access, so the UI variant is fixed for this activity
     * instance; a later server-side change is handled by the forced logout in initView rather than
     * by swapping this state.
     */
    private val mainContentState: IMainContentState by lazy { if (SPUtils.getInstance().getBoolean("is_new_app", false)) NewMainContent() else OldMainContent() }

    /**
     * The three tab fragments come from the chosen content state and are created lazily, so a
     * tab's fragment is only built when it is first selected or otherwise referenced.
     */
    private val tab1Fragment by lazy { mainContentState.getTab1() }

    private val tab2Fragment by lazy { mainContentState.getTab2() }

    private val mCommunication by lazy { CommunicationListFragment.getInstance() }

    private val tab3Fragment by lazy { mainContentState.getTab3() }

    /**
     * Time in milliseconds of the last back press that showed the exit toast, used by onKeyDown's
     * double-press exit.
     */
    private var firstTime: Long = 0

    /**
     * Fragment currently shown in fl_container; it stays null until initFragment sets it, and
     * switchFragment does nothing while it is null.
     */
    private var mCurrentContent: Fragment? = null

    companion object

    /**
     * Scoped to this activity through ViewModelProviders, so it survives configuration changes and
     * the observers below get the last value again after recreation.
     */
    val messageViewModel by lazy {
        ViewModelProviders.of(this, MessageViewModelFactory()).get(MessageViewModel::class.java)
    }
    private val mTaskViewModel by lazy {
        ViewModelProviders.of(this, NewTaskViewModelFactory()).get(NewTaskViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * Order matters: the drawer views and tab bar must be set up before initFragment commits the
     * first tab, and the observers are attached last so their first results find the views ready.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; without it, onEvent would never receive
        // SwitchMainTabEvent.
        EventBus.getDefault().register(this)

        // Any running TaskTrackService is stopped whenever the home screen is created.
        if (TaskTrackService.isServiceRunning()) {
            TaskTrackService.stopService()
        }

        // Locked closed so the drawer cannot be swiped open; closeDrawers in onKeyDown and onEvent
        // still closes it when it is open.
        dl_container.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        mTransitionMode = TransitionMode.FADE
        initMeInfo()
        initTab()
        initFragment()
        startVidio()
        checkApkVersion()

        messageViewModel.getUnReadMessageCountLiveData.observe(this, Observer {
            // A null count counts as zero. Both badges show only when the count is positive and
            // the content state has a left menu; for example, a count of 3 with no left menu still
            // hides them.
            if (it?:0 > 0&&mainContentState.isShowLeftMenu()) {
                iv_menu_new_message.visibility = View.VISIBLE
                iv_new_message.visibility = View.VISIBLE
            } else {
                iv_menu_new_message.visibility = View.GONE
                iv_new_message.visibility = View.GONE
            }
        })

        // Handles the server's answer about which UI the project should use; failed or null-data
        // results leave the flag unset, so onStart asks again next time.
        mTaskViewModel.switchProjectLiveData.observe(this, Observer {
            if (it == null) return@Observer
            if (it.isSuccess) {
                if (it.data != null) {
                    // Set on any successful non-null answer, even when it matches, which stops
                    // onStart from requesting it again for this activity instance.
                    getSwitchProjectDataSuccess = true
                    // Compares the server flag with the stored one. For example, stored false and
                    // data true means a mismatch, so the user is told to log in again under the
                    // new UI, and the right button logs out.
                    if (it.data == true != SPUtils.getInstance().getBoolean("is_new_app", false)) {
                        val msg = if (it.data == true) {
                            "您所在的项目将使用新版小和智慧社区，请重新登录"
                        } else {
                            "您仅能使用旧版小和智慧社区，请重新登录"
                        }
                        DialogUtils.showCommonDialog(this, "内测提示", msg, null, "确定", object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonRight() {
                                LoginUtils.loginOut(this@MainActivity)
                            }

                            override fun onClickButtonLeft() {
                            }

                        })
                    }
                }
            }
        })

    }

    /**
     * super runs first, then the EventBus unregister that balances the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets up the drawer header and every drawer entry; it runs once from initView.
     */
    private fun initMeInfo() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext)
        val params = fl_me_info.layoutParams as ConstraintLayout.LayoutParams
        // The header's top margin grows by the status bar height so it sits below the status bar;
        // for example, a 16px margin with a 72px status bar becomes 88px.
        params.topMargin = params.topMargin + statusBarHeight
        fl_me_info.layoutParams = params
        // The content state decides both the icon and what a click on the header does.
        mainContentState.customTitleLeftMenuIcon(iv_me_info)
        fl_me_info.onClick {
            mainContentState.titleLeftMenuClick(this@MainActivity)
        }
        rl_user_info.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, CommonWebActivity::class.java, arrayOf(
                    "url" to UrlConstants.ACCOUNT_DETAIL
            )
            )
        }
        rl_already_task.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, AlreadyTaskActivity::class.java, arrayOf()
            )
        }
        rl_already_build.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, AlreadyBuildActivity::class.java, arrayOf("from" to "AlreadyBuild")
            )
        }
        // Starts the QR scanner with this activity as the callback, so a result arrives in
        // onScanSuccess.
        rl_scan.onClick {
            val manager = QrManager.getInstance().init()
            manager.startScan(this@MainActivity, this@MainActivity)
        }
        rl_repair_order.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, AlreadyBuildActivity::class.java, arrayOf("from" to "MyRepairOrder")
            )
        }
        rl_training.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, CommonWebActivity::class.java, arrayOf(
                    "url" to UrlConstants.TRAINING
            )
            )
        }
        rl_bind_wx.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, BindWxActivity::class.java, arrayOf()
            )
        }
        rl_sys_msg.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, SystemMsgActivity::class.java, arrayOf()
            )
        }
        rl_service_agreement.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, CommonWebActivity::class.java, arrayOf(
                    "url" to UrlConstants.USER_SERVICE_PROTOCOL
            )
            )
        }
        rl_privacy.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, CommonWebActivity::class.java, arrayOf(
                    "url" to UrlConstants.USER_PRIVACY
            )
            )
        }
        rl_charge.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, CommonWebActivity::class.java, arrayOf(
                    "url" to UrlConstants.CHARGE_LIST
            )
            )
        }
        rl_fix_pass.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, ForgetPasswordActivity::class.java, arrayOf("from" to 1)
            )
        }
        rl_charge.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, CommonWebActivity::class.java, arrayOf(
                    "url" to UrlConstants.CHARGE_LIST
            )
            )
        }
        rl_invite_user.onClick {
            AnkoInternals.internalStartActivity(this@MainActivity, CommonWebActivity::class.java, arrayOf(
                    "url" to UrlConstants.INVITE_USER
            )
            )
        }
        // Logout happens only after the user confirms with the right button; the left button just
        // lets the dialog close.
        tv_logout.onClick {
            DialogUtils.showCommonDialog(this@MainActivity, "提示", "是否退出登录", R.string.text_cancel, R.string.text_confirm, object : ConfirmDialog.OnClickButtonListener {
                override fun onClickButtonRight() {
                    LoginUtils.loginOut(this@MainActivity)
                }

                override fun onClickButtonLeft() {
                }

            })
        }

        rl_task_recode.setOnClickListener {
            AnkoInternals.internalStartActivity(this@MainActivity, NewTaskRecodeActivity::class.java, arrayOf())
        }

        rl_income.setOnClickListener {
            AnkoInternals.internalStartActivity(this@MainActivity, MyIncomeActivity::class.java, arrayOf())
        }
    }

    /**
     * Asks the server for version info with the argument "0". It retries the request up to three
     * times, then hands errors to HttpResponseFunc, and reports the final result on the scheduler
     * that RxUtil sets up.
     */
    fun checkApkVersion() {
        apiService.getApkVersionInfo("0")
                .retry(3)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<UpgradeDataBean>>() {
                    override fun onSuccess(response: BaseResponse<UpgradeDataBean>) {
                        // Requires both HTTP-style code 200 and the response's own success flag.
                        if (response.code == 200 && response.isSuccess) {
                            try {
                                val data = response.data
                                if (data != null) {
                                    // The version string is parsed as an integer and compared with
                                    // the installed versionCode. For example, "57" against an
                                    // installed 56 opens the upgrade screen. A null or non-numeric
                                    // version throws, the empty catch swallows it, and no upgrade
                                    // starts.
                                    val parseInt = data.version?.toInt()
                                    val info = packageManager.getPackageInfo(packageName, 0)
                                    if (parseInt!! > info.versionCode) {
                                        val downloadUrl = data.downloadUrl
                                        if (!downloadUrl.isNullOrEmpty()) {
                                            // An upgrade starts only when a non-empty download URL
                                            // exists. A null remark or content becomes an empty
                                            // string, and a missing isForceUpgrade counts as a
                                            // forced upgrade.
                                            UpgradeAppActivity.start(this@MainActivity, downloadUrl, data.remark
                                                    ?: "", data.content ?: "",
                                                    data.isForceUpgrade ?: true
                                            )
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                    }
                })

    }

    /**
     * Runs each time the screen becomes visible, so the greeting and unread count pick up changes
     * made in other screens.
     */
    override fun onStart() {
        super.onStart()
        val userInfoVO = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        val userName = userInfoVO?.nickname
        tv_user_name.text = "你好，$userName"
        messageViewModel.getUnreadMessageCount()

        // Keeps asking for the project's UI type on each start until the observer in initView
        // records a successful non-null answer.
        if (!getSwitchProjectDataSuccess) {
            mTaskViewModel.switchProject()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Shared between the observer in initView and onStart to avoid repeated switchProject
     * requests.
     */
    private var getSwitchProjectDataSuccess = false

    private fun startVidio() {
        // startForegroundService exists only from API 26 on, so the service is started only when
        // SDK_INT is above 25; older devices do not start it here.
        if (android.os.Build.VERSION.SDK_INT > 25) {
            val intent = Intent(this, SubmitLocationService::class.java)
            startForegroundService(intent)
        }
    }

    private fun initTab() {
        // The content state fills the bottom bar first; the listener is attached afterwards so
        // clicks reach onTabItemSelect.
        mainContentState.initTab(this, bottom_tab)
        bottom_tab.setOnTabItemSelectListener(this@MainActivity)
    }

    private fun initFragment() {
        // Removes any fragments the manager already holds, such as ones restored after the
        // activity was recreated, so they cannot stack on the new tab1 instance.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach {
            fragmentTransaction.remove(it)
        }
        // commitNow runs synchronously, so tab1 is already added and set as mCurrentContent before
        // any tab switch can run.
        fragmentTransaction.add(R.id.fl_container, tab1Fragment).commitNowAllowingStateLoss()
        mCurrentContent = tab1Fragment
    }

    /**
     * Tab 0 shows the drawer header only when the content state has a left menu. Tabs 1 and 2 make
     * it INVISIBLE, which keeps its layout space. Any other position is ignored.
     */
    override fun onTabItemSelect(position: Int) {
        when (position) {
            0 -> {
                switchFragment(tab1Fragment)
                if (mainContentState.isShowLeftMenu()) {
                    fl_me_info.visibility = View.VISIBLE
                } else {
                    fl_me_info.visibility = View.GONE
                }
            }
            1 -> {
                switchFragment(tab2Fragment)
                fl_me_info.visibility = View.INVISIBLE
            }
            2 -> {
                switchFragment(tab3Fragment)
                fl_me_info.visibility = View.INVISIBLE
            }
        }

    }

    /**
     * Fragments are hidden and shown, not replaced, so each tab keeps its state; a target is added
     * to fl_container only the first time it is selected.
     */
    @Synchronized
    private fun switchFragment(targetFragment: Fragment) {
        mCurrentContent?.let { currentFragment ->
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (!targetFragment.isAdded) { // 先判断是否被add过
                fragmentTransaction.hide(currentFragment).add(R.id.fl_container, targetFragment).commitAllowingStateLoss()
            } else {
                fragmentTransaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss()
            }
            mCurrentContent = targetFragment
        }
    }


    /**
     * Forwards photo results to tab 2, whichever fragment type the content state produced; the
     * safe casts mean only the matching type receives them. Reading tab2Fragment here creates it
     * if it does not exist yet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (tab2Fragment as? MatterListFragment)?.onPhotoResult(requestCode, resultCode, data)
        (tab2Fragment as? NewMatterListFragment)?.onPhotoResult(requestCode, resultCode, data)
    }

    /**
     * Back is handled in order: close an open drawer, let the current fragment consume it if it is
     * an OnBackPressedListener, and otherwise exit on a second press within a second. Other keys
     * go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dl_container.isDrawerOpen(Gravity.LEFT)) {
                dl_container.closeDrawers()
                return true
            }
            (mCurrentContent as? OnBackPressedListener)?.let {
                if (it.onBackPressed()) {
                    return@onKeyDown  true
                }
            }
            val secondTime = System.currentTimeMillis()
            // Example: firstTime 0, press at 5000 shows the toast and sets firstTime to 5000; a
            // press at 5600 (600 ms later) exits; a press at 6200 instead would show the toast
            // again.
            if (System.currentTimeMillis() - firstTime > 1000) {
                val toast = Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT);
                toast.show()
                firstTime = secondTime;
            } else {
                try {
                    AppManager.getAppManager().AppExit(this);
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            };
            return true;
        };
        return super.onKeyDown(keyCode, event);
    }

    private fun initImAbout() {
        FileUtil.initPath()
    }

    /**
     * Expects the bottom bar's child at index 2 to be a TabItemView; any other view there makes
     * the cast throw.
     */
    fun setCommunicationShowDot(isShow: Boolean) {
        var tab = bottom_tab.getChildAt(2) as BottomTabView.TabItemView
        tab.setPoint(isShow)
    }

    /**
     * The scanned text is opened as a URL in the web screen; a null result passes a null URL.
     */
    override fun onScanSuccess(result: ScanResult?) {
        AnkoInternals.internalStartActivity(this, CommonWebActivity::class.java, arrayOf(
                "url" to result?.content
        )
        )
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN. It highlights the first tab in the
     * bar, then shows the content for event.index and closes the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SwitchMainTabEvent) {
        if (bottom_tab != null) {
            bottom_tab.setSelectedItem(0)
        }
        onTabItemSelect(event.index)
        dl_container.closeDrawers()
    }
}
