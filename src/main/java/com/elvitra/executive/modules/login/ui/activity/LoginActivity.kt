/*
 * Runs the phone-number and SMS-code login screen, where a successful login starts a series of
 * server calls that ends by opening the home screen. initView stops location submission, reads the
 * "tokenOverdate" extra, creates three view models, attaches observers to their LiveData, and only
 * then sends the first request. The fields mUserKey, isRefreshToken and the shared preferences
 * carry state between observers: the key saved from the login response is later stored and used as
 * the IM user id. Button enablement is recomputed on every edit of the phone or code field.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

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
import com.quavivio.changehost.ChangeHostFactory
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.login.SMSParam
import com.elvitra.executive.data.bean.user.CommunityInfoVO
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.executive.modules.login.model.protocol.PhoneLoginParam
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules2.task.model.NewTaskViewModel
import com.elvitra.executive.modules2.task.model.NewTaskViewModelFactory
import com.elvitra.executive.service.SubmitLocationService
import com.elvitra.executive.thirdpush.ThirdPushTokenMgr
import com.elvitra.executive.util.Navigator
import com.elvitra.executive.util.SharedInfo
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val instance: LoginActivity by lazy { LoginActivity() }
    }

    /**
     * Created lazily, but initializeObserver reads it to observe the switch result, so it is built
     * during initView and scoped to this activity.
     */
    private val mTaskViewModel: NewTaskViewModel by lazy {
        ViewModelProviders.of(this, NewTaskViewModelFactory()).get(NewTaskViewModel::class.java)
    }

    /**
     * Set from the "tokenOverdate" extra in initView, false when absent; when true, toManagerMain
     * only finishes this screen instead of opening MainActivity.
     */
    private var isRefreshToken: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        SubmitLocationService.stopService()
        ChangeHostFactory.instance.bindView(this, iv_logo)
        // A missing intent or extra leaves the flag false.
        intent?.let { isRefreshToken = it.getBooleanExtra("tokenOverdate", false) }
        initializeViewModel()
        initializeListener()
    }

    private lateinit var loginViewModel: LoginViewModel
    private var mIsManager = false
    private lateinit var mainViewModel: MainViewModel
    private fun initializeViewModel() {
        loginViewModel = ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
        mainViewModel = ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
        // Observers are attached before the first request is sent.
        initializeObserver()
        loginViewModel.getTokenAndKey()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // isRefreshToken is not reread here, so it keeps the value taken from the first intent.
        loginViewModel.getTokenAndKey()
    }

    private fun initializeObserver() {
        // Login is a chain: login, then user position, then project switch, then user info and the
        // sign. The loading indicator stays up between steps and is hidden only on a null or failed
        // response, or when the switch answers.
        loginViewModel.getLoginResult().observe(this, Observer { response ->
            if (response == null) {
                hideLoading()
                // A null login result also resets the code button, using the same text the
                // countdown ends with.
                tvGetCode.cancel("重新获取")
                return@Observer
            }
            if (response.isSuccess) {
                EventTrackerFactory.getInstance().trackCustomKVEvent(this, "login")
                saveUserInfo(response)
                // The user position is only requested after the login data, including mUserKey,
                // has been saved.
                loginViewModel.getUserPosition()
            } else {
                hideLoading()
                ToastUtils.showToast(mContext, response.message)
            }

        })
        loginViewModel.userPositionLiveData.observe(this, Observer { response ->
            if (response == null) {
                hideLoading()
                return@Observer
            }
            if (response.isSuccess && response.data != null) {
                // Only a successful response with data is stored; any other response stops the
                // chain with the server message.
                SharedInfo.getInstance().saveEntity(response.data)
                mTaskViewModel.switchProject()
            } else {
                hideLoading()
                ToastUtils.showToast(mContext, response.message)
            }
        })
        // The user info (and through it the sign, which stores the login and opens the home) is
        // asked for even when the project switch fails.
        mTaskViewModel.switchProjectLiveData.observe(this, Observer { response ->
            hideLoading()
            if (response == null) {
                return@Observer
            }
            if (response.isSuccess) {
                // A successful switch with null data stores false, while a failed switch stores
                // true.
                SPUtils.getInstance().putBoolean("is_new_app", response.data ?: false)
                mainViewModel.getUserInfo()
            } else {
                ToastUtils.showToast(mContext, response.message)
                SPUtils.getInstance().putBoolean("is_new_app", true)
                mainViewModel.getUserInfo()
            }
        })
        loginViewModel.getSignResult().observe(this, Observer { response ->
            hideLoading()
            if (response == null) {
                return@Observer
            }
            // These writes, the bus event and leaving the screen happen even when the sign call
            // fails; only the IM login needs a successful sign.
            SPUtils.getInstance().putBoolean("is_login", true)
            // mUserKey is the key from the login response, or an empty string if it had none.
            SPUtils.getInstance().putString("user_key", mUserKey)
            RxBus.getDefault().post(Event("", 4))
            toManagerMain()
            if (response.isSuccess) {
                loginIM(response.data)
            }
        })

        mainViewModel.userResult.observe(this,
            Observer<CommunityInfoVO> { userInfo ->
                hideLoading()
                // Without a project nothing is stored and getUserSign is never called, so the
                // chain stops here and the screen stays open.
                if (userInfo == null || userInfo.project == null) {
                    return@Observer
                }

                SPUtils.getInstance().putString("community_key", userInfo.project?.key)
                SPUtils.getInstance().putString("community_name", userInfo.project?.name)
                SPUtils.getInstance().putBoolean("is_manager", userInfo.manager)
                // Missing coordinates are stored as 0, not removed.
                SPUtils.getInstance().putFloat("latitude", userInfo.project?.latitude ?: 0f)
                SPUtils.getInstance().putFloat("longitude", userInfo.project?.longitude ?: 0f)
                // When boss is null the previously stored manager_info is left as it was.
                if (userInfo.boss != null) {
                    SPUtils.getInstance().putString("manager_info", JsonUtils.parseBeanToString(userInfo.boss))
                }

                mIsManager = userInfo.manager
                // Requesting the sign is the last step; its observer stores the login and leaves.
                loginViewModel.getUserSign()

            })
        loginViewModel.getSMSResult().observe(this, Observer { response ->
            hideLoading()
            if (response == null) {
                return@Observer
            }
            if (response.isSuccess) {
                // A 60000 ms countdown, that is 60 seconds, runs only on success; the toast below
                // shows the server message in both cases.
                tvGetCode.startCountDown("剩余", "重新获取", 60000L)
            }
            Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
        })
    }

    private fun initializeListener() {
        iv_close.setOnClickListener(this)
        tvGoRegister.setOnClickListener(this)
        // 获取验证码
        tvGetCode.setOnClickListener(this)
        // 密码登录
        tvLoginPassword.setOnClickListener(this)
        // 登录
        btnLogin.setOnClickListener(this)
        tv_wx_login.setOnClickListener(this)

        etPhone.editText.onTextChanged {
            resetBtnState()
        }
        etValidCode.editText.onTextChanged {
            resetBtnState()
        }
    }

    private fun resetBtnState() {
        // The code button needs a valid phone and no running countdown; the login button needs a
        // valid phone and a non-empty code, so typing either field updates both.
        tvGetCode.isEnabled = etPhone.editText.isPhoneNumber() && !tvGetCode.isCountDown
        btnLogin.isEnabled = etPhone.editText.isPhoneNumber() && !etValidCode.text.isNullOrEmpty()
    }

    private var mUserKey: String = ""
    private fun saveUserInfo(userInfo: BaseResponse<UserInfoVO>) {
        // A null key becomes an empty string, which is later saved as user_key and used for the IM
        // login.
        mUserKey = userInfo.data.key ?: ""
        SharedInfo.getInstance().saveEntity(userInfo.data)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.tvGetCode -> {
                doGetValidCode();
            }
            R.id.btnLogin -> {
                doLogin()
            }
            R.id.tvLoginPassword -> {
                Navigator.gotoLoginPwdActivity(this)
            }
            R.id.tvGoRegister -> {
                Navigator.gotoRegisterActivity(this)
            }
        }
    }

    private fun doLogin() {
        // Only emptiness is checked here; the phone format is enforced through the login button's
        // enabled state.
        if (etPhone.text.length == 0) {
            showShortToast("请输入手机号")
            return
        }
        if (etValidCode.text.isEmpty()) {
            showShortToast("请输入验证码")
            return
        }
        showLoading("登录中...")
        var pushService = PushServiceFactory.getCloudPushService()
        // The push service device id is sent with the login as the device key.
        var deviceKey: String = pushService.deviceId
        // Phone and code are trimmed before sending, while doGetValidCode sends the phone text
        // untrimmed.
        var param = PhoneLoginParam(etPhone.text.trim(), etValidCode.text.trim(), deviceKey, true, "phone")
        loginViewModel.postLogin(param)
    }

    // 获取验证码
    private fun doGetValidCode() {
        // Invalid numbers stop here, even if the button was enabled earlier.
        if (!etPhone.editText.isPhoneNumber()) {
            showShortToast("请输入正确的手机号")
            return
        }
        var param = SMSParam(etPhone.text)
        loginViewModel.getVerificationCode(param)
    }

    /**
     * 将三方推送的Token设置到TIM
     */
    private fun prepareThirdPushToken(){
        // Hands the third-party push token to TIM through ThirdPushTokenMgr.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
    }

    private fun toManagerMain() {
        // In the refresh case the event tracking and MainActivity start are skipped.
        if(isRefreshToken){
            finish()
        }else {
            EventTrackingManager.traceEvent("id_login", null)
            startActivity<MainActivity>()
            finish()
        }
    }

    private fun loginIM(sign:String) {
        // The sign is stored before the IM login, which runs after toManagerMain has already asked
        // the activity to finish.
        SPUtils.getInstance().putString("im_sign", sign)
        // mUserKey serves as the IM user id; success needs no action and any error only shows a
        // toast.
        TUIKit.login(mUserKey, sign, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                ToastUtils.showToast(mContext,"聊天IM登录失败")
            }

        })
    }

    override fun onDestroy() {
        // The code button's countdown is destroyed before the activity's own teardown.
        tvGetCode.destroy()
        super.onDestroy()
    }
}
