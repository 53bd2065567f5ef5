/*
 * Receives WeChat payment results. The SDK parses each launch intent and each new intent, then
 * calls onResp, which closes the activity whatever the result code.
 */
package com.elvitra.executive.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.elvitra.executive.R
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付结果回调的类
 */

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        private const val TAG = "MicroMsg.SDKSample.WXPayEntryActivity"
    }

    private var api: IWXAPI? = null
    private var tv_result: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        api = WXAPIFactory.createWXAPI(this, Keys.APP_ID)
        // Passes this activity as the handler, so parsed results arrive at onReq or onResp.
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, getIntent would still return the first launch intent.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(resp: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        when (resp.errCode) {
        }
        finish()
    }
}
