package com.elvitra.executive.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J55/J56: WeChat hands a share or pay result back to the app's entry screens, which report it and close. */
@RunWith(RobolectricTestRunner::class)
class WxEntryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Sends [resp] to [screen] the way WeChat does (the SDK's own channel), and opens the screen it starts. */
    private fun <T : Activity> returnFromWeChat(screen: Class<T>, resp: BaseResp): T {
        val args = MMessageActV2.Args()
        args.targetPkgName = app.packageName
        args.targetClassName = screen.name
        args.bundle = Bundle().also { resp.toBundle(it) }
        assertTrue(MMessageActV2.send(app, args))
        // WeChat marks the intents it sends with the SDK's token.
        val intent = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun aShareResultIsToastedAndAPayResultClosesTheScreen() {
        val shared = returnFromWeChat(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        assertTrue(shared.isFinishing)

        val paid = returnFromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertTrue(paid.isFinishing)
    }
}
