/*
 * Shows a logout confirmation with a fade transition: the left button calls LoginUtils.loginOut,
 * and the right button closes the dialog.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.os.Bundle

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.transitionmode.TransitionMode
import com.elvitra.executive.R
import com.elvitra.executive.util.LoginUtils

import kotlinx.android.synthetic.main.activity_logout_dialog.*

/**
 *   登出操作
 */
class LogoutDialogActivity :BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_logout_dialog
    }

    override fun initView(savedInstanceState: Bundle?) {
        mTransitionMode= TransitionMode.FADE
        tv_dialog_left_button.setOnClickListener {
            LoginUtils.loginOut(this)
        }
        tv_dialog_right_button.setOnClickListener {
            finish()
        }
    }

    // The empty override never calls super, so the system back key does not close this dialog.
    override fun onBackPressed() {
    }
}
