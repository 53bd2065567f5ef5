/*
 * Opens each screen of the login flow (register, login, password login, company list, protocols
 * and forgot password) by building an explicit Intent for that activity class and starting it from
 * the caller's context. None of these helpers add extras or flags, and they return nothing. Only
 * the company list is started for a result, so that helper takes an Activity instead of a plain
 * Context.
 */
package com.elvitra.executive.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.elvitra.executive.modules.login.ui.activity.CompanyListActivity
import com.elvitra.executive.modules.login.ui.activity.ForgetPasswordActivity
import com.elvitra.executive.modules.login.ui.activity.LoginActivity
import com.elvitra.executive.modules.login.ui.activity.LoginPasswordActivity
import com.elvitra.executive.modules.login.ui.activity.ProtocolsActivity
import com.elvitra.executive.modules.login.ui.activity.RegisterActivity

/**
 * View跳转辅助类
 */
object Navigator {

    //跳转到注册页面
    fun gotoRegisterActivity(context: Context) {
        val intent = Intent(context, RegisterActivity::class.java)

        context.startActivity(intent)
    }

    //跳转到登录页面
    fun gotoLoginActivity(context: Context) {
        val intent = Intent(context, LoginActivity::class.java)
        context.startActivity(intent)
    }

    //跳转到密码登录页面
    fun gotoLoginPwdActivity(context: Context) {
        val intent = Intent(context, LoginPasswordActivity::class.java)
        context.startActivity(intent)
    }

    //跳转到公司列表
    fun gotoCompanyActivityForResult(context: Activity, requestCode: Int) {
        val intent = Intent(context, CompanyListActivity::class.java)
        // The chosen company comes back to this Activity's onActivityResult under requestCode, so
        // the caller must check for that same code there.
        context.startActivityForResult(intent, requestCode)
    }

    //跳转到协议页
    fun gotoProtocolsActivity(context: Context) {
        val intent = Intent(context, ProtocolsActivity::class.java)
        context.startActivity(intent)
    }

    //跳转到忘记密码页
    fun gotoForgetPasswordActivity(context: Context) {
        val intent = Intent(context, ForgetPasswordActivity::class.java)
        context.startActivity(intent)
    }

}
