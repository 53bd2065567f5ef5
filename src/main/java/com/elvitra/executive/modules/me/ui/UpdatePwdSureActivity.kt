/*
 * Sets a new password for the phone and code passed in as intent extras. The submit button is
 * enabled only while the password passes isPwd and the second field matches it. Any reply on
 * fixResult shows its message and closes the screen, whether or not the change succeeded.
 */
package com.elvitra.executive.modules.me.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.extension.onTextChanged
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.model.UserViewModel
import com.elvitra.executive.modules.me.model.UserViewModelFactory
import kotlinx.android.synthetic.main.activity_update_pwd_sure.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.regex.Pattern

class UpdatePwdSureActivity : BaseActivity() {
    private val vm by lazy { ViewModelProviders.of(this, UserViewModelFactory()).get(UserViewModel::class.java) }
    override fun getLayoutId() = R.layout.activity_update_pwd_sure
    var phone = ""
    var code = ""
    override fun initView(savedInstanceState: Bundle?) {
        // Missing extras become empty strings, which are still sent to fixPassword.
        phone = intent.getStringExtra("phone") ?: ""
        code = intent.getStringExtra("code") ?: ""
        et_pwd.onTextChanged { buttonStyle() }
        et_again_pwd.onTextChanged { buttonStyle() }
        btnLogin.onClick {
            vm.fixPassword(phone, code, et_pwd.text.toString())
        }

        vm.fixResult.observe(this, Observer {
            Toast.makeText(this@UpdatePwdSureActivity, it.message, Toast.LENGTH_SHORT).show()
            finish()
        })
    }

    private fun buttonStyle() {
        btnLogin.isEnabled = isPwd(et_pwd) && et_pwd.text.toString() == et_again_pwd.text.toString()
    }

    /**
     * matches() must cover the whole text, so only letters and digits, six or more of them, pass.
     * "abc123" passes, while "abc12" and "abc12!" do not.
     */
    private fun isPwd(et: EditText): Boolean = Pattern.compile("[A-Za-z0-9]{6,}").matcher(et.text).matches()

}
