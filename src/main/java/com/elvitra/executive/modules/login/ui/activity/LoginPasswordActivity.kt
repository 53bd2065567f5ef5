/*
 * Signs a user in with a phone number and password, then chains three requests before leaving the
 * screen. The login button posts the credentials with the push device id. A successful login
 * result stores the user entity and key, then asks MainViewModel for user info. That user info,
 * when it carries a project, is written to SPUtils and triggers the user-sign request. The sign
 * result marks the app as logged in, logs into TUIKit IM on success and leaves for the main
 * screen; each step starts only from the previous step's observer, so the order is fixed.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.os.Bundle
import android.text.InputType
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.extension.isPhoneNumber
import com.syvara.core.extension.onTextChanged
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.executive.modules.login.model.protocol.PwdLoginParam
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.thirdpush.ThirdPushTokenMgr
import com.elvitra.executive.util.Navigator
import com.elvitra.executive.util.SharedInfo
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

import kotlinx.android.synthetic.main.activity_login_with_password.*

import org.jetbrains.anko.startActivity

/**
 * 密码登录页面
 */
class LoginPasswordActivity : BaseActivity(), View.OnClickListener {

    /**
     * EYE_CLOSE and EYE_OPEN are the two values currentPasswordState takes, and
     * changePasswordEyeState flips between them.
     */
    companion object {
        const val EYE_CLOSE = 0x00
        const val EYE_OPEN = 0x01
    }

    //当前眼睛状态
    private var currentPasswordState: Int = EYE_CLOSE

    /**
     * Both view models are created in initializeViewModel, which initView runs before any listener
     * is attached, so click handlers and observers can use them.
     */
    private lateinit var loginViewModel: LoginViewModel

    private lateinit var mainViewModel: MainViewModel

    /**
     * Key of the logged-in user, filled by saveUserInfo from the login response; it stays empty
     * until then and is later written to SPUtils and used as the IM user id.
     */
    private var mUserKey = ""

    /**
     * True when the screen was opened with the "tokenOverdate" extra; toManagerMain then just
     * finishes instead of starting MainActivity.
     */
    private var isRefreshToken: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_login_with_password

    /**
     * Set from the user info's manager flag in the userResult observer.
     */
    private var mIsManager = false

    /**
     * The intent extra is read first so isRefreshToken is ready, and the view models exist before
     * the listeners can trigger a login.
     */
    override fun initView(savedInstanceState: Bundle?) {
        intent?.run {
            isRefreshToken = this.getBooleanExtra("tokenOverdate", false)
        }
        initializeViewModel()
        initializeListener()
        prepareThirdPushToken()
    }


    private fun initializeListener() {
        tvGoRegister.setOnClickListener(this)//跳转注册页面
        tvForgetPassword.setOnClickListener(this)//跳转忘记密码界面
        ivPasswordState.setOnClickListener(this)//改变密码是否可见
        tvLoginVerificationCode.setOnClickListener(this)//验证码登录
        btn_login.setOnClickListener(this)//登录操作
        // Both fields re-evaluate the button on every edit, so its state follows the latest phone
        // and password text.
        etPhone.editText.onTextChanged {
            //改变btn状态
            resetBtnState()
        }
        etPassword.editText.onTextChanged {
            //改变btn状态
            resetBtnState()
        }
    }

    /**
     * Example: a valid phone number with an empty password leaves the button disabled; typing one
     * password character enables it.
     */
    private fun resetBtnState() {
        btn_login.isEnabled =
            (etPhone.editText.isPhoneNumber() && (etPassword.text.isNullOrEmpty().not()))
    }


    private fun initializeViewModel() {
        loginViewModel = ViewModelProviders.of(
            this,
            LoginViewModelFactory()
        ).get(LoginViewModel::class.java)
        mainViewModel =
            ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
        // Requested as soon as the view model exists, before any login attempt.
        loginViewModel.getTokenAndKey()
        initializeObserver()
    }

    /**
     * initialize data callback method
     */
    private fun initializeObserver() {
        // First link of the chain: a null result only hides the loading state, a failure shows the
        // server message and stops, and a success saves the user and requests user info.
        loginViewModel.getLoginResult().observe(this, Observer {
            if (it == null) {
                hideLoading()
                return@Observer
            }
            if (it.isSuccess) {
                // saveUserInfo must run before getUserInfo so that mUserKey is set by the time the
                // sign result arrives.
                saveUserInfo(it)
                mainViewModel.getUserInfo()
            } else {
                hideLoading()
                ToastUtils.showToast(mContext, it.message)
            }
        })

        // Last link: any non-null sign result, successful or not, marks the user as logged in,
        // stores the key, posts the bus event and leaves the screen; only a successful one also
        // logs into IM.
        loginViewModel.getSignResult().observe(this, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            } else {
                SPUtils.getInstance().putBoolean("is_login", true)
                SPUtils.getInstance().putString("user_key", mUserKey)
                RxBus.getDefault()
                    .post(Event("", 4))
                // 用户签名登录 IM
                if (it.isSuccess) loginIM(it.data)
                toManagerMain()
            }
        })

        // Middle link: only when the user info carries a project are its key, name, coordinates
        // and manager data stored and the sign requested; without a project the chain stops here
        // with loading hidden.
        mainViewModel.userResult.observe(this, Observer {
            hideLoading()
            if (it == null) {
                hideLoading()
                return@Observer
            }
            it.project?.run {
                SPUtils.getInstance().putString("community_key", this.key)
                SPUtils.getInstance().putString("community_name", this.name)
                SPUtils.getInstance().putBoolean("is_manager", it.manager)

                // Missing coordinates are stored as 0f rather than skipped.
                SPUtils.getInstance().putFloat("latitude", this.latitude ?: 0f)
                SPUtils.getInstance().putFloat("longitude", this.longitude ?: 0f)
                // The boss object is saved as a JSON string only when present; otherwise nothing
                // is written for manager_info.
                var manager = it.boss
                if (manager != null) {
                    SPUtils.getInstance()
                        .putString("manager_info", JsonUtils.parseBeanToString(manager))
                }
                mIsManager = it.manager
                loginViewModel.getUserSign()
            }
        })
    }

    /**
     * save user info
     */
    private fun saveUserInfo(userInfo: BaseResponse<UserInfoVO>) {
        // A null key becomes an empty string, so mUserKey is never null.
        mUserKey = userInfo.data.key ?: ""
        SharedInfo.getInstance().saveEntity(userInfo.data)
    }

    /**
     * 监听点击
     */
    override fun onClick(v: View) {
        // Each click is routed by view id, and ids not listed here do nothing.
        when (v.id) {
            /**
             * 注册，跳转注册首页
             */
            R.id.tvGoRegister -> Navigator.gotoRegisterActivity(this)

            /**
             * 忘记密码
             */
            R.id.tvForgetPassword -> {
                routeForgetPasswordActivity()
            }

            /**
             * 改变密码是否可显示
             */
            R.id.ivPasswordState -> {
                changePasswordEyeState()
            }

            /**
             * 验证码登录
             */
            R.id.tvLoginVerificationCode -> {
                routeLoginActivity()
            }

            /**
             * 密码登录
             */
            R.id.btn_login -> {
                doLogin()
            }
        }
    }


    /**
     * request data :do login
     */
    private fun doLogin() {
        // The empty checks run on the raw text before trimming; each one shows a toast and returns
        // without sending a request.
        if (etPhone.text.isEmpty()) {
            showShortToast("请输入手机号")
            return
        }
        if (etPassword.text.isEmpty()) {
            showShortToast("请输入密码")
            return
        }
        // The Alibaba cloud push device id is sent along with the credentials.
        val pushService = PushServiceFactory.getCloudPushService()
        val deviceId = pushService.deviceId

        val account = etPhone.text.trim().toString()
        val password = etPassword.text.trim().toString()
        val pwdLoginParam = PwdLoginParam(account, password, deviceId)
        loginViewModel.postLoginPwd(pwdLoginParam)
    }

    /**
     * 跳转忘记密码界面
     */
    private fun routeForgetPasswordActivity() {
        Navigator.gotoForgetPasswordActivity(this)
    }

    /**
     * 跳转验证码登录界面
     */
    private fun routeLoginActivity() {
        Navigator.gotoLoginActivity(this)
        // Finishing here lets the verification-code login screen replace this one.
        finish()
    }

    /**
     * change password eye state
     */
    private fun changePasswordEyeState() {
        // The if/else both updates the UI and yields the new state. Example: from EYE_CLOSE the
        // icon turns open, the input becomes visible-password text, and EYE_OPEN is assigned.
        currentPasswordState = if (currentPasswordState == EYE_CLOSE) {
            ivPasswordState.setImageResource(R.drawable.icon_eye_open)
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            EYE_OPEN
        } else {
            ivPasswordState.setImageResource(R.drawable.icon_eye_close)
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            EYE_CLOSE
        }
    }

    /**
     * 获取三方推送 Token 用于透传到 IM
     */
    private fun prepareThirdPushToken() {
        // Runs from initView so the third-party push token is handed to IM early.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
    }

    private fun getHuaWeiPushToken() {
    }

    /**
     * 跳转至主页
     */
    private fun toManagerMain() {
        // When refreshing an expired token, finishing returns to the screen that launched this
        // one; otherwise MainActivity starts and this screen closes.
        if (isRefreshToken){
            finish()
        } else {
            startActivity<MainActivity>()
            finish()
        }
    }

    /**
     * The sign is saved before TUIKit.login and saved again with the user key on success; on error
     * nothing more is stored or shown.
     */
    private fun loginIM(sign: String) {
        SPUtils.getInstance().putString("im_sign", sign)
        TUIKit.login(mUserKey, sign, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                SPUtils.getInstance().putString("im_sign", sign)
                SPUtils.getInstance().putString("user_key", mUserKey)
                ToastUtils.showToast(mContext, "登录成功")
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {}
        })
    }
}
