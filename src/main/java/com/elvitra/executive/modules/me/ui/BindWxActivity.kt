package com.elvitra.executive.modules.me.ui

import android.os.Bundle

import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R

/**
 *绑定微信
 * */
class BindWxActivity : BaseActivity() {
    /**
     * 初始化View
     * [savedInstanceState]保存状态
     *
     */
    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * 绑定布局
     */
    override fun getLayoutId(): Int = R.layout.activity_bind_wx

}
