/*
 * Sets a new password for the phone number and code passed in the "phone" and "code" intent
 * extras. The button is enabled only while the password field has text. Pressing it sends the
 * trimmed password, code and phone to LoginViewModel.postChangePwd, and any message in baseResult
 * is shown as a toast. The screen stays open after the result, and only the back icon finishes it.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.extension.onTextChanged
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.executive.modules.login.model.protocol.ChangePwdParam
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory

import kotlinx.android.synthetic.main.activity_modify_password.*

class ModifyPasswordActivity : BaseActivity(), View.OnClickListener {
    private lateinit var loginViewModel: LoginViewModel
    private var mPhone = ""
    private var mCode = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_modify_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Missing extras become empty strings and are still sent with the request.
        mPhone = intent.getStringExtra("phone") ?: ""
        mCode = intent.getStringExtra("code") ?: ""
        initViewModel()
        initListener()
    }

    private fun initListener() {
        ivBack.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        etSetPassword.editText.onTextChanged {
            resetBtnState()
        }
    }

    private fun resetBtnState() {
        btnLogin.isEnabled = !(etSetPassword.text.isNullOrEmpty())
    }

    private fun initViewModel() {
        loginViewModel = ViewModelProviders.of(this, LoginViewModelFactory()).get(
            LoginViewModel::class.java
        )
        initObserver()
    }

    private fun initObserver() {
        loginViewModel.baseResult.observe(this, Observer {
            // A result without a message shows nothing.
            if (it != null && it.message != null)
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.btnLogin -> doLogin()
        }
    }

    private fun doLogin() {
        // The password is trimmed, so leading and trailing spaces are not part of the new
        // password.
        val password = etSetPassword.text.trim().toString()
        val changePwdParam = ChangePwdParam(password, mCode, mPhone)
        loginViewModel.postChangePwd(changePwdParam)
    }
}
