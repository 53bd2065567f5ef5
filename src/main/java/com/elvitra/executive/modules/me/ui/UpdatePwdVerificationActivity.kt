/*
 * Collects a phone number and SMS code for a password change, asks LoginViewModel to send the
 * code, then hands both values to UpdatePwdSureActivity. Text-change listeners on both fields call
 * resetBtnState, which keeps the two buttons' enabled state in step with the input. The SMS result
 * observer starts a countdown on the get-code view when the request succeeds. onDestroy releases
 * that countdown view.
 */
package com.elvitra.executive.modules.me.ui

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.extension.isPhoneNumber
import com.syvara.core.extension.onTextChanged
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.login.SMSParam
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory

import kotlinx.android.synthetic.main.activity_update_pwd_verification.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class UpdatePwdVerificationActivity : BaseActivity() {

    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_delete.setOnClickListener { et_phone.setText(null) }
        ctv_get_code.setOnClickListener { doGetValidCode() }

        // Besides updating the buttons, the clear icon is shown only while the phone field has
        // text. INVISIBLE keeps its layout space.
        et_phone.onTextChanged {
            resetBtnState()
            if (!et_phone.text.isNullOrEmpty()) iv_delete.visibility = View.VISIBLE else iv_delete.visibility = View.INVISIBLE
        }
        et_code.onTextChanged { resetBtnState() }

        btn_next_step.setOnClickListener {
            // The values travel as string extras under the keys "phone" and "code". finish()
            // removes this screen, so going back skips it.
            startActivity<UpdatePwdSureActivity>("phone" to et_phone.text.toString(), "code" to et_code.text.toString())
            finish()
        }
        loginViewModel.run {
            getSMSResult().observe(this@UpdatePwdVerificationActivity, Observer<BaseResponse<String>> {
                hideLoading()
                // A null response only hides the loading view and shows no toast.
                it ?: return@Observer
                if (it.isSuccess) {
                    // The countdown lasts 60 * 1000L = 60000 ms.
                    ctv_get_code.startCountDown("剩余", "重新获取", 60 * 1000L)
                }
                toast(it.message)
            })
        }
    }

    private fun doGetValidCode() {
        if (!et_phone.isPhoneNumber()) {
            // An invalid number shows a toast and sends no request.
            showShortToast("请输入正确的手机号")
            return
        }
        loginViewModel.getVerificationCode(SMSParam(et_phone.text.toString()))
    }

    private fun resetBtnState() {
        // The isCountDown check stops edits to the phone field from re-enabling the button while a
        // countdown runs.
        ctv_get_code.isEnabled = et_phone.isPhoneNumber() && !ctv_get_code.isCountDown
        btn_next_step.isEnabled = et_phone.isPhoneNumber() && !et_code.text.isNullOrEmpty()
    }

    override fun getLayoutId(): Int = R.layout.activity_update_pwd_verification

    override fun onDestroy() {
        // The countdown view is released before the base class runs its own teardown.
        ctv_get_code.destroy()
        super.onDestroy()
    }
}
