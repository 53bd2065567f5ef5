/*
 * Holds a reference to the single CommonWebFragment in fl_web_container so the callbacks below can
 * reach it. The fragment is looked up before one is created, so a fragment the manager restored
 * after recreation is reused instead of stacked.
 */
package com.elvitra.executive.modules.web

import android.content.Intent
import android.os.Bundle
import com.elvitra.executive.R
import com.syvara.core.app.base.BaseActivity

/**
 * 通用网页容器：承载 CommonWebFragment（它自己读本页的 intent：url、from、tag_list、params 等）。
 * 网页里发起的选择页（转派人员、扫码、选图等）是用本页 startActivityForResult 打开的，结果转给 fragment；
 * 新的 intent 和返回键也交给 fragment 处理。
 */
class CommonWebActivity : BaseActivity() {

    private var webFragment: CommonWebFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_common_web

    override fun initView(savedInstanceState: Bundle?) {
        webFragment = supportFragmentManager.findFragmentById(R.id.fl_web_container) as? CommonWebFragment
        if (webFragment == null) {
            val fragment = CommonWebFragment()
            // commitNow adds the fragment at once, so webFragment is usable as soon as initView
            // returns.
            supportFragmentManager.beginTransaction().replace(R.id.fl_web_container, fragment).commitNow()
            webFragment = fragment
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent comes first so that code reading the activity's intent sees the new one.
        if (intent != null) setIntent(intent)
        webFragment?.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (webFragment?.onBackPressed() == true) return
        super.onBackPressed()
    }
}
