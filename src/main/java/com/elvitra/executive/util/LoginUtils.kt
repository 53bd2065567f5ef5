/*
 * Signs the user out by stopping the tracking service, clearing the saved login flags, token,
 * public key and cached user info, closing every open activity and then opening the login screen.
 * The one-argument overload passes false, and true tells the login screen that the token has
 * expired rather than this being a normal login.
 */
package com.elvitra.executive.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.syvara.core.app.manager.AppManager
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.login.ui.activity.LoginActivity
import com.elvitra.executive.service.TaskTrackService

object LoginUtils {
    @SuppressLint("WrongConstant")
    fun loginOut(context: Context) {
       loginOut(context,false)
    }


    @SuppressLint("WrongConstant")
    fun loginOut(context: Context,isTokenOverDate:Boolean) {
        TaskTrackService.stopService()
        SPUtils.getInstance().putBoolean("is_new_app", false)
        SPUtils.getInstance().putBoolean("is_login", false)
        SPUtils.getInstance().putString("Token", "")
        SPUtils.getInstance().putString("public_key", "")
        SharedInfo.getInstance().remove(UserInfoVO::class.java)
        //关闭所有页面
        AppManager.getAppManager().finishAllActivity()
        //弹出登录页面
        val intent = Intent(context, LoginActivity::class.java)
        // Starting an activity from a Context that isn't an Activity needs NEW_TASK, and every
        // activity has just been finished.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Exactly one extra is set: tokenOverdate when the token has expired, otherwise loginMode.
        if (isTokenOverDate){
            intent.putExtra("tokenOverdate",true)
        }else{
            intent.putExtra("loginMode","login_mode")
        }
        context.startActivity(intent)

    }
}
