/*
 * Shows a splash screen with the app version, then decides where to go. On the first launch it
 * asks the user to accept the service and privacy terms. Otherwise it reads the saved login flag
 * and opens the main or login screen after a two-second delay. Both flags are read through
 * SPUtils. Accepting the terms clears first_enter_app, runs application init and then follows the
 * same routing. Refusing exits the app.
 */
package com.elvitra.executive.modules.main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.syvara.core.AppStatusManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.manager.AppManager
import com.syvara.core.app.transitionmode.TransitionMode
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.utils.StatusBarUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.login.ui.activity.LoginActivity
import com.elvitra.executive.modules.login.ui.activity.RegisterActivity
import com.elvitra.executive.modules.web.CommonWebActivity

import org.jetbrains.anko.startActivity

class SplashActivity :BaseActivity(){
    private val REQUEST_CODE: Int = 1000
    /**
     * Read once, on first access. The default is true, so a missing key counts as a first launch.
     */
    private val isFirstOpen by lazy {
        SPUtils.getInstance().getBoolean("first_enter_app",true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the status is already 1 while the base class's creation
        // runs.
        AppStatusManager.getInstance().appStatus = 1
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_version_name).text = "版本号: ${packageManager.getPackageInfo(packageName, 0).versionName}"
        mTransitionMode = TransitionMode.FADE
        //被带到前台时直接结束
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        StatusBarUtils.setLightMode(this)
        if (isFirstOpen){
            showServiceDialog()
        } else {
            toNextPage()
        }
    }
    private fun toNextPage(){
        //根据登录状态跳转
        val isLogin = SPUtils.getInstance().getBoolean("is_login", false)
        if (isLogin)
            toMain()
        else
            toLogin()
    }
    //初次启动显示 隐私协议
    private fun showServiceDialog(){
        DialogUtils.showSpanDialog(this, "用户服务协议及隐私条款",
            "\t\t我们依据最新的法律，向您说明小和智慧社区软件的服务协议及隐私政策，特想您推送本提示，请您阅读并充分理解相关条款。\n\n"+ "您点击“同意”，即代表您已阅读并同意《用户服务协议》《隐私条款》",
            "《用户服务协议》", "《隐私条款》",
            "拒绝并退出", "同意", object : ConfirmDialog.SpannableStringListener{
                override fun itemClick() {
                    startActivity<CommonWebActivity>("url" to UrlConstants.USER_SERVICE_PROTOCOL)
                }

            }, object : ConfirmDialog.SpannableStringListener{
                override fun itemClick() {
                    startActivity<CommonWebActivity>("url" to UrlConstants.USER_PRIVACY)
                }

            }, object : ConfirmDialog.OnClickButtonListener{
                override fun onClickButtonLeft() {
                    AppManager.getAppManager().AppExit(mContext)
                }

                override fun onClickButtonRight() {
                    // Application init runs only after consent. The safe call skips it when
                    // getContext() returns null.
                    MyApplication.getContext()?.init()
                    // The flag is cleared before routing, so the next launch skips this dialog.
                    SPUtils.getInstance().putBoolean("first_enter_app",false)
                    toNextPage()
                }
            })
    }
    private fun toMain(){
        // Navigates after 2000 ms, posted on a view. The isFinishing check skips navigation if the
        // activity was closed during the wait.
        findViewById<ImageView>(R.id.view).postDelayed({
            if (isFinishing) return@postDelayed
            startActivity<MainActivity>()
            finish()
        },2000)

    }
    private fun toLogin(){
        findViewById<ImageView>(R.id.view).postDelayed({
            if (isFinishing) return@postDelayed
            startActivity<LoginActivity>()
            finish()
        },2000)

    }
    //跳转到注册界面
    private fun toRegister() {
        startActivity<RegisterActivity>()
        finish()
    }

}
