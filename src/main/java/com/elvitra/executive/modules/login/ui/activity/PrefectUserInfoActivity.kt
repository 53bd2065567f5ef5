/*
 * An empty screen that only inflates the activity_prefect_userinfo layout; initView sets nothing
 * up.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.os.Bundle

import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R

class PrefectUserInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int =R.layout.activity_prefect_userinfo

    override fun initView(savedInstanceState: Bundle?) {
    }
}
