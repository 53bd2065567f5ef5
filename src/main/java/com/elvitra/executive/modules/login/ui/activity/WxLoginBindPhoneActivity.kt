/*
 * Shows the activity_wxlogin_bindphone layout and sets up no views or listeners of its own in
 * initView.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.os.Bundle

import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R

class WxLoginBindPhoneActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_wxlogin_bindphone
    }

    override fun initView(savedInstanceState: Bundle?) {

    }
}
