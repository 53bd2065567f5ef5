/*
 * Shows the activity_protocols layout, sets the toolbar title to a fixed string when initView
 * runs, and closes the screen when the back icon is tapped.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R

class ProtocolsActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_protocols;
    }

    override fun initView(savedInstanceState: Bundle?) {
        val toolbarTitle:TextView = findViewById(R.id.toolbar_title);
        toolbarTitle.text = "员工工作服务协议";
        findViewById<ImageView>(R.id.iv_act_back).setOnClickListener {

            finish();
        }

    }
}
