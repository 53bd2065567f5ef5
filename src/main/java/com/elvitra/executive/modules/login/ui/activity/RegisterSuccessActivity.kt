/*
 * Shows the activity_register_success layout, where the back icon closes the screen and the
 * btnPerfect button only shows a short toast.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView

import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class RegisterSuccessActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_register_success;
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).onClick {
            finish();
        }

        findViewById<Button>(R.id.btnPerfect).onClick {
            showShortToast("打开h5页面")
        }

    }
}
