/*
 * Runs a registration screen where the user picks a registration type, platform, company and
 * position, enters name, phone, SMS code and gender, and completes identity verification before
 * submitting. Every input listener and activity result calls checkRegisterParamsEmpty, which
 * enables the submit button only when all of them are filled. On submit, doRegister checks the
 * fields again and toasts the first problem, then doRegisterOrLogin builds a RegisterParam.
 * LoginViewModel makes the network calls, and subscribeUI observes its position, SMS and
 * registration results. CompanyListActivity and UserIdentifyActivity return their choices through
 * onActivityResult, and each is told apart by its own request code.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.extension.isPhoneNumber
import com.syvara.core.extension.onTextChanged
import com.syvara.core.utils.FastClickUtils
import com.syvara.core.utils.GLog
import com.syvara.core.utils.StringUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.login.PicTypeUrlVO
import com.elvitra.executive.data.bean.login.RegisterParam
import com.elvitra.executive.data.bean.login.SMSParam
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.executive.modules.login.model.bean.JobBean
import com.elvitra.executive.pop.CheckBoxListPopImp
import com.elvitra.executive.util.Navigator
import com.elvitra.executive.util.SharedInfo
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory

import kotlinx.android.synthetic.main.activity_register.*

import org.jetbrains.anko.startActivityForResult

/**
 * Function: 注册
 */
class RegisterActivity : BaseActivity(), View.OnClickListener {


    /**
     * Order matters: the view model must exist before subscribeUI observes it. initializeView then
     * sets the first button state before the listeners start calling checkRegisterParamsEmpty
     * again.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initializeViewModel()
        subscribeUI()
        initializeView()
        initializeListener()
    }

    override fun getLayoutId(): Int = R.layout.activity_register

    /**
     * Set once in initializeViewModel; every request and observer goes through it.
     */
    private lateinit var loginViewModel: LoginViewModel

    /**
     * Holds the one running countdown. startCountDownTimer, resetGetCode and onDestroy each cancel
     * it and set it to null, so an old timer never keeps writing to the code button.
     */
    private var mTimer: CountDownTimer? = null

    // True while a code request is pending or the countdown runs
    private var isCodeLocked = false

    //注册类型
    private val registerTypeArr = arrayOf("internalStaff", "outsourcedStaff", "personal")
    /**
     * Changed only by the registration-type radio listener to one of the three array entries. It
     * goes into RegisterParam and is passed to CompanyListActivity as "userType".
     */
    private var registerRole = registerTypeArr[0]

    //平台
    private var mEnterpriseKey = ""

    //公司
    private var mCompanyKey = ""

    //注册成功
    private var isRegisterOk: Boolean = false

    //岗位列表
    private var mJobList: List<JobBean>? = null

    //所选岗位的key
    private lateinit var positionTypes: String

    //性别
    private var gender = 0

    //身份证正
    private lateinit var mCardFront: String

    //背面
    private lateinit var mCardBack: String

    //人脸
    private lateinit var mFaceKey: String

    private fun initializeViewModel() {
        // ViewModelProviders.of scopes the view model to this activity, so it survives
        // configuration changes and the recreated activity keeps receiving its LiveData results.
        loginViewModel = ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
    }

    private fun initializeView() {
        val textView = tvProtocols
        val text = textView.text
        val spanString = SpannableString(text)
        // Colours the protocol text from index 7 to its end; for a 20-character text, characters 7
        // to 19 are coloured and the first seven keep their colour. The text must have at least
        // seven characters, or setSpan throws.
        spanString.setSpan(ForegroundColorSpan(resources.getColor(R.color.c_3384fe)), 7, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvProtocols.text = spanString
        checkRegisterParamsEmpty()
    }

    /**
     * Platform, company and position depend on the user type sent to CompanyListActivity, so a
     * type change wipes all three keys and labels. The cached mJobList is kept.
     */
    private fun clearRegister() {
        mCompanyKey = ""
        mEnterpriseKey = ""
        positionTypes = ""
        tv_platform.text = ""
        tvCompany.text = ""
        tvPosition.text = ""
    }

    private fun initializeListener() {
        // The checked-change listener fires only on a real change. Each switch clears earlier
        // selections, and the check that follows then disables submit.
        radioGroupRegisterType.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.radioBtnInternal -> {
                    registerRole = registerTypeArr[0]
                    clearRegister()
                }
                R.id.radioBtnOutSide -> {
                    registerRole = registerTypeArr[1]
                    clearRegister()
                }
                R.id.radioBtnPersonal -> {
                    registerRole = registerTypeArr[2]
                    clearRegister()
                }
            }
            checkRegisterParamsEmpty()
        }

        etName.onTextChanged {
            checkRegisterParamsEmpty()
        }

        etPhone.onTextChanged {
            // Unless a code request or countdown is active, the code button follows isPhoneNumber
            // while typing; getVerifierCode checks again with StringUtils.isMobile before sending.
            tvGetVerifierCode.isEnabled = !isCodeLocked && etPhone.isPhoneNumber()
            checkRegisterParamsEmpty()
        }

        etValidCode.onTextChanged {
            checkRegisterParamsEmpty()
        }

        radioGroupSex.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.radioBtnFemale -> {
                    // Female maps to 1 and male to 0. The field starts at 0 even with neither
                    // button checked, so checkRegisterParamsEmpty tests the radio buttons
                    // themselves, not this value.
                    gender = 1

                }
                R.id.radioBtnMale -> {
                    gender = 0

                }
            }
            checkRegisterParamsEmpty()
        }
        // A click on a CompoundButton toggles it before the click listener runs, so isChecked
        // already holds the new state here.
        checkBoxCertification.setOnClickListener {
            checkRegisterParamsEmpty()
        }
        // The other clickable views share the onClick dispatcher below.
        linPlatform.setOnClickListener(this)
        linCompanyName.setOnClickListener(this)
        linPositionName.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        tvGetVerifierCode.setOnClickListener(this)
        tvRouteLogin.setOnClickListener(this)
        tvProtocols.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tv_identify.setOnClickListener(this)
    }

    private fun subscribeUI() {
        // A null result is ignored, and a failed result only hides the loading dialog. On success
        // the list is cached in mJobList, so later taps skip the request, and the picker opens at
        // once.
        loginViewModel.getPositionResult().observe(this, Observer {
            hideLoading()
            when {
                it == null -> {
                }
                it.isSuccess -> {
                    mJobList = it.data
                    showJobPop(it.data)
                }
            }

        })

        // On success the countdown takes over the button. On failure the lock is released and the
        // button turned back on so the user can retry. A null result only clears the lock, and the
        // next phone edit then recomputes the button.
        loginViewModel.getSMSResult().observe(this, Observer {
            hideLoading()
            if (it == null) isCodeLocked = false
            it?.let {
                when {
                    it.isSuccess -> {
                        startCountDownTimer()
                    }
                    else -> {
                        isCodeLocked = false
                        tvGetVerifierCode.isEnabled = true
                    }
                }
                // The server message is shown whether the request succeeded or failed.
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
        })

        // A success logs a "register" custom event and closes the screen. Both success and failure
        // then toast the server message; a null result returns before the toast.
        loginViewModel.getRegisterResult().observe(this, Observer {
            hideLoading()
            when {
                it == null -> {
                    //判断是注册接口请求错误还是 登录接口请求错误
                    if (isRegisterOk) {
                        tvGetVerifierCode.isEnabled = false
                        tvGetVerifierCode.text = "获取验证码"
                    } else {
                        resetGetCode()
                    }
                    return@Observer
                }
                it.isSuccess -> {
                    EventTrackerFactory.getInstance().trackCustomKVEvent(this, "register")
                    finish()
                }
            }

            ToastUtils.showToast(mContext, it.message)
        })
    }

    /**
     * Stops any countdown and unlocks the code button so a new code can be requested, for example
     * after a failed registration.
     */
    private fun resetGetCode() {
        mTimer?.cancel()
        mTimer = null
        isCodeLocked = false
        tvGetVerifierCode.isEnabled = true
        tvGetVerifierCode.text = "获取验证码"
    }

    /**
     * Function: 保存用户信息
     */
    private fun saveUserInfo(userInfo: BaseResponse<UserInfoVO>) {
        SharedInfo.getInstance().saveEntity(userInfo.data)
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.tvGetVerifierCode -> {
                getVerifierCode()
            }

            // A company can be chosen only after a platform, because CompanyListActivity receives
            // mEnterpriseKey as "key".
            R.id.linCompanyName -> {
                if (TextUtils.isEmpty(registerRole)) {
                    Toast.makeText(this, "请选择注册类型", Toast.LENGTH_SHORT).show()
                } else if (TextUtils.isEmpty(mEnterpriseKey)) {
                    Toast.makeText(this, "请选择平台", Toast.LENGTH_SHORT).show()
                } else {
                    routeToCompanyActivity("linCompanyName")
                }
            }

            R.id.linPositionName -> {
                showPositionNamePop()
            }

            R.id.btnSubmit -> {
                doRegister()
            }

            R.id.tvRouteLogin -> {
                // Replaces this screen with the login screen instead of stacking it on top.
                Navigator.gotoLoginActivity(this)
                this.finish()
            }

            R.id.ivBack -> this.finish()

            R.id.tvProtocols -> {
                Navigator.gotoProtocolsActivity(this)
            }
            R.id.tv_identify -> {
                //身份证识别
                startActivityForResult<UserIdentifyActivity>(IDENTIFY_REQUEST_CODE)
            }
            R.id.linPlatform -> {
                routeToCompanyActivity("linPlatform")
            }
        }
    }

    /** 跳转选择平台或公司 **/
    private fun routeToCompanyActivity(string: String) {
        // onActivityResult reads the result's "from" extra to decide whether a platform or a
        // company came back. "userType" and "key" pass the current type and platform key.
        startActivityForResult<CompanyListActivity>(REQUEST_CODE_FOR_COMPANY,
                "from" to string,
                "userType" to registerRole,
                "key" to mEnterpriseKey
        )
    }

    /**
     * Function: 职位选择器
     */
    private fun showPositionNamePop() {
        // Ignores rapid repeated taps so one burst does not send two requests or open two pop-ups.
        if (FastClickUtils.isContinuousClick()) return

        //需要请求接口获取岗位列表
        mJobList?.let {
            showJobPop(it)
        }  ?: let {
            showLoading(null)
            loginViewModel.getPositionList()
        }
    }

    /**
     * Function: 显示岗位选择弹窗
     */
    private fun showJobPop(data: List<JobBean>) {
        // A new pop-up is built on each call. Each confirm overwrites positionTypes and the label,
        // and an empty list only toasts.
        if (data.isNotEmpty()) {
            val imp = CheckBoxListPopImp(this)
            val setDataList = imp.setDataList(data)
            setDataList.showAtLocationBottom(container)
            imp.mOnPositionListener = object : CheckBoxListPopImp.OnPositionListener {
                override fun onConfirm(key: String, name: String) {
                    positionTypes = key
                    tvPosition.text = name
                }
            }
        } else {
            ToastUtils.showToast(this, "没有岗位")
        }

    }

    /**
     * Function: 校验注册信息
     */
    private fun doRegister() {
        // Goes through the same fields as checkRegisterParamsEmpty but reports the first one
        // missing, in this order: platform, company, position, name, name characters, phone, code,
        // identity, agreement.
        if (tv_platform.text.isNullOrEmpty()) {
            showShortToast("请选择平台")
            return
        }
        if (tvCompany.text.isNullOrEmpty()) {
            showShortToast("请选择公司")
            return
        }
        // tvPosition is non-empty only after onConfirm assigned positionTypes, because
        // clearRegister empties both together. So passing this check means the lateinit key is
        // set.
        if (tvPosition.text.isNullOrEmpty()) {
            showShortToast("请选择岗位")
            return
        }
        val toString = etName.text.toString()
        if (toString.isNullOrEmpty()) {
            showShortToast("请填写姓名")
            return
        }
        if (!StringUtils.isLetterDigitOrChinese(etName.text.toString())) {
            showShortToast("只能输入中文、数字、字母、-")
            return
        }
        if (etPhone.text.isNullOrEmpty()) {
            showShortToast("请填写手机号")
            return
        }

        if (etValidCode.text.isNullOrEmpty()) {
            showShortToast("请填写验证码")
            return
        }
        // The label equals register_upload only after onActivityResult stored all three image
        // keys, so passing this check means mCardFront, mCardBack and mFaceKey are set before
        // doRegisterOrLogin reads them.
        if (tv_identify.text != getString(R.string.register_upload)) {
            showShortToast("请前往实名认证")
            return
        }
        if (!checkBoxCertification.isChecked) {
            showShortToast("请阅读并同意条款")
            return
        }
        doRegisterOrLogin()
    }

    /**
     * Function: 请求注册
     */
    private fun doRegisterOrLogin() {
        showLoading(null)
        // Reads the push service's device id. If it is empty, a fixed literal is used instead, so
        // the parameter is never empty.
        val cloudPushService = PushServiceFactory.getCloudPushService()
        var deviceId = cloudPushService.deviceId
        val name = etName.text.toString().trim()
        var phone = etPhone.text.toString().trim()
        val validCode = etValidCode.text.toString().trim()
        if (deviceId == "") {
            deviceId = "jia123"
        }

        // The arguments are positional, so they must match RegisterParam's constructor order;
        // mEnterpriseKey fills two slots in a row. Name, phone and code are sent trimmed.
        val param = RegisterParam(registerRole, mEnterpriseKey,
                mEnterpriseKey, positionTypes, name, gender, phone, validCode.trim(),
                mCardFront, mCardBack, mFaceKey, mCompanyKey, "phone", deviceId)
        loginViewModel.postRegister(param)
    }

    /**
     * Function: 获取验证码
     */
    private fun getVerifierCode() {
        val phone = etPhone.text.toString()
        // Leading and trailing spaces are dropped before checking and sending, so a padded number
        // is sent without them.
        val trim = phone.trim()
        if (trim.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        } else if (StringUtils.isMobile(trim)) {
            showLoading(null)
            // The button is disabled and locked before the request goes out. Repeated taps and
            // phone edits cannot turn it back on until the SMS observer replies.
            tvGetVerifierCode.isEnabled = false
            isCodeLocked = true
            getVerificationCode(trim)
        } else {
            Toast.makeText(this, "请检查手机号是否正确", Toast.LENGTH_SHORT).show()
            return
        }
    }

    /**
     * Function:调接口获取验证码
     */
    private fun getVerificationCode(phone: String) {
        val smsParam = SMSParam(phone)
        loginViewModel.getVerificationCode(smsParam)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no data intent or are not RESULT_OK are ignored, so earlier
        // selections stay as they were.
        data?.let {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    IDENTIFY_REQUEST_CODE -> {
                        val intent = data
                        val urlEntity = intent.getParcelableExtra<PicTypeUrlVO>("pic_url")
                        urlEntity?.let {
                            //三个值都不为空才算认证完成
                            if (urlEntity.cardFront.isNotEmpty() && urlEntity.cardBack.isNotEmpty() && urlEntity.userFace.isNotEmpty()) {
                                // This label text is the marker that doRegister and
                                // checkRegisterParamsEmpty test. If any of the three values is
                                // empty, the label and keys stay unchanged, but the values are
                                // still logged below.
                                tv_identify.text = getString(R.string.register_upload)
                                mCardFront = urlEntity.cardFront
                                mCardBack = urlEntity.cardBack
                                mFaceKey = urlEntity.userFace
                            }
                            GLog.e(urlEntity.cardFront)
                            GLog.e(urlEntity.cardBack)
                            GLog.e(urlEntity.userFace)
                        }
                    }
                    REQUEST_CODE_FOR_COMPANY -> {
                        // getStringExtra may return null, and Kotlin's String?.equals gives false
                        // for null. So a result without "from" is treated as a company choice.
                        val equals = data.getStringExtra("from").equals("linPlatform")
                        //如果相等 是平台
                        if (equals) {
                            tv_platform.text = data.getStringExtra("name")
                            val platformKey = data.getStringExtra("key") ?: ""
                            // Example: moving from platform A to platform B clears the chosen
                            // company, while picking A again keeps it. A missing key is stored as
                            // an empty string.
                            if (platformKey != mEnterpriseKey) {
                                // 平台变化后公司需重新选择
                                mCompanyKey = ""
                                tvCompany.text = ""
                            }
                            mEnterpriseKey = platformKey
                        } else {
                            tvCompany.text = data.getStringExtra("name")
                            // A missing key becomes an empty string, which leaves the company
                            // unchosen as far as onClick's platform check is concerned.
                            mCompanyKey = data.getStringExtra("key") ?: ""
                        }
                    }
                }

                // Runs after either kind of result so the submit button reflects the new
                // selections.
                checkRegisterParamsEmpty()

            }
        }
    }


    /**
     * Cancels an earlier timer so two countdowns never write the label at the same time.
     */
    private fun startCountDownTimer() {
        mTimer?.let {
            it.cancel()
            mTimer = null
        }

        // Runs 60,000 ms with 1,000 ms ticks, and the label shows whole seconds left by integer
        // division. For example, 45,300 ms remaining shows "45s".
        mTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvGetVerifierCode.isEnabled = false
                tvGetVerifierCode.text = "${millisUntilFinished / 1000}s"
            }

            // Releases the lock, turns the button back on and switches the label to the retry
            // text.
            override fun onFinish() {
                isCodeLocked = false
                tvGetVerifierCode.isEnabled = true
                tvGetVerifierCode.setText(R.string.get_verification_code_again)
            }

        }
        mTimer!!.start()
    }

    /**
     * Function: 校验注册参数，决定提交按钮是否可用
     */
    private fun checkRegisterParamsEmpty() {
        // A registration type must be checked. Then each field is tested in turn, and any path
        // that does not reach the early return falls through and disables submit.
        if (radioBtnInternal.isChecked || radioBtnOutSide.isChecked || radioBtnPersonal.isChecked) {
            when {
                tv_platform.text.isNotEmpty() -> {
                    if (tvCompany.text.isNotEmpty()) {
                        if (tvPosition.text.isNotEmpty()) {
                            if (etPhone.text.isNotEmpty()) {
                                if (!etName.text.isBlank()) {
                                    val checked = radioBtnMale.isChecked || radioBtnFemale.isChecked
                                    if (checked) {
                                        if (!etValidCode.text.isBlank()) {//验证码不能为空
                                            // Identity counts as done only when the label equals
                                            // register_upload, the same marker doRegister tests.
                                            if (tv_identify.text == getString(R.string.register_upload)) {
                                                if (checkBoxCertification.isChecked) {
                                                    btnSubmit.isEnabled = true
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            btnSubmit.isEnabled = false
        } else {
            btnSubmit.isEnabled = false
        }
    }

    override fun onDestroy() {
        // Cancelling here stops onTick and onFinish from touching views after the activity is
        // destroyed.
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

    companion object {
        /**
         * onActivityResult tells the two pickers apart by these request codes, so the values must
         * stay different.
         */
        const val REQUEST_CODE_FOR_COMPANY = 0X1101
        const val IDENTIFY_REQUEST_CODE = 0X12
    }

}
