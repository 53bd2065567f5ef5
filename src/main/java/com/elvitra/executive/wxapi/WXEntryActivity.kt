/*
 * Receives WeChat share results. The OpenSDK is given each launch or new intent and reports back
 * through onResp, which maps the result code to a toast and closes the activity.
 */
package com.elvitra.executive.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信分享结果回调的类
 */

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        private const val TAG = "MicroMsg.SDKSample.WXPayEntryActivity"
    }

    private var api: IWXAPI? = null
    private var tv_result: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        api = WXAPIFactory.createWXAPI(this, Keys.APP_ID)
        // Hands the launching intent to the SDK, which reports through this activity's onReq or
        // onResp.
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes getIntent return this newest intent when an existing instance is reused, instead
        // of the first launch intent.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(resp: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        var result: String? = null
        // For example, a user backing out gives ERR_USER_CANCEL and the toast 分享取消, while any code
        // not listed here falls through to the generic 分享返回.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> result = "分享成功"
            BaseResp.ErrCode.ERR_USER_CANCEL -> result = "分享取消"
            BaseResp.ErrCode.ERR_AUTH_DENIED -> result = "分享被拒绝"
            else -> result = "分享返回"
        }
        ToastUtils.showToast(this, result)
        // Runs after every branch, so the activity closes whatever the result code.
        finish()
    }
}
