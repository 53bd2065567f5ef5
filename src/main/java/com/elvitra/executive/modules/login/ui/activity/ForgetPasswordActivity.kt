/*
 * Collects a phone number and an SMS verification code, then opens ModifyPasswordActivity with
 * both. The intent extra "from" picks the mode: 1 (CHANGE_PASSWORD) fills in the stored user's
 * phone and shows it read-only, while any other value lets the user type it. Text changes in
 * either field recompute the button states. Tapping tvGetCode asks LoginViewModel for a code, and
 * the observer on its SMS result starts the resend countdown on success.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.extension.isPhoneNumber
import com.syvara.core.extension.onTextChanged
import com.syvara.core.utils.StatusBarUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.login.SMSParam
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.executive.util.SharedInfo
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory

import kotlinx.android.synthetic.main.activity_input_new_password.*

import org.jetbrains.anko.startActivity

/**
 * @Description : 忘记密码
 */
class ForgetPasswordActivity : BaseActivity(), View.OnClickListener {

    val FORGET_PASSWORD = 0
    private var from:Int = 0
    private lateinit var loginViewModel: LoginViewModel
    val CHANGE_PASSWORD = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_input_new_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra defaults to 0, so the screen falls back to forgot-password mode.
        from = intent.getIntExtra("from",0)

        when (from) {
            CHANGE_PASSWORD -> {
                //修改密码，手机号取当前用户
                val user = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
                // The number is still written into the hidden input, because validation, the SMS
                // request and the next-step extras all read etPhone rather than tvPhone.
                etPhone.editText.setText(user.phone)
                tvPhone.text = user.phone
                etPhone.visibility = View.INVISIBLE
                tvPhone.visibility = View.VISIBLE
            }
            else -> {
                //载入忘记密码
                etPhone.visibility = View.VISIBLE
                tvPhone.visibility = View.GONE
            }
        }

        StatusBarUtils.setDarkMode(this)
        // The view model must exist before listeners can trigger doGetValidCode. resetBtnState
        // runs last so both buttons start from the prefilled text.
        initViewModel()
        initListener()
        resetBtnState()
    }

    private fun initListener() {
        ivBack.setOnClickListener(this)
        tvGetCode.setOnClickListener(this)
        btn_next_step.setOnClickListener(this)
        etPhone.editText.onTextChanged {
            resetBtnState()
        }
        etValidCode.editText.onTextChanged {
            resetBtnState()
        }
    }

    private fun resetBtnState() {
        // The code button stays disabled while a countdown runs, so a new request needs both a
        // valid number and an idle timer.
        tvGetCode.isEnabled = etPhone.editText.isPhoneNumber() && !tvGetCode.isCountDown
        btn_next_step.isEnabled = etPhone.editText.isPhoneNumber() &&
                etValidCode.text?.isNotEmpty() == true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvGetCode -> doGetValidCode()
            R.id.ivBack -> finish()
            R.id.btn_next_step -> {
                // 跳转到重置密码
                startActivity<ModifyPasswordActivity>("phone" to etPhone.text, "code" to etValidCode.text)
            }
        }
    }

    private fun initViewModel() {
        loginViewModel = ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
        initObserver()
    }

    private fun initObserver() {
        // Results are delivered only while this activity is started. The toast shows the returned
        // message on success and failure alike.
        loginViewModel.getSMSResult().observe(this, Observer {
            hideLoading()
            if (null != it) {
                if (it.isSuccess) {
                    // 60 * 1000L is 60000 ms, a one-minute wait before a code can be requested
                    // again.
                    tvGetCode.startCountDown("剩余", "重新获取", 60 * 1000L)
                }
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 获取验证码
     */
    private fun doGetValidCode() {
        // Checks again here, showing a toast instead of sending a request for an invalid number.
        if (!etPhone.editText.isPhoneNumber()) {
            showShortToast("请输入正确的手机号")
            return
        }
        // 获取验证码
        val param = SMSParam(etPhone.text)
        loginViewModel.getVerificationCode(param)
    }

    override fun onDestroy() {
        tvGetCode.destroy()
        super.onDestroy()
    }
}
