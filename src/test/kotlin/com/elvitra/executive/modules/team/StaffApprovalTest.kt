package com.elvitra.executive.modules.team

import android.content.Intent
import android.os.Looper
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.CommonWebviewActivity
import com.elvitra.standin.StandIn
import com.fennolia.base.jsbridge.BridgeWebView
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.SPUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** C6 a staff join request approved from its H5 page, through the team module. */
@RunWith(RobolectricTestRunner::class)
class StaffApprovalTest {

    private fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer within 10 s")
    }

    /** What the page does: calls the app's handler; the app's answer is the last script it evaluates. */
    private fun pageCalls(web: BridgeWebView, name: String, data: String) {
        val bridge = shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME) as BridgeWebView.JsInterface
        bridge.send(JSONObject().put("handlerName", name).put("data", data).put("callbackId", "cb_1").toString())
    }

    @Test
    fun c6_theProjectBossApprovesAJoinRequestAndThePageHearsIt() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        val page = Robolectric.buildActivity(CommonWebviewActivity::class.java, Intent()
            .putExtra("url", IHttpConstant.H5_BASE_URL + "/staff/approval").putExtra("id", "j5101")).setup().get()
        val web = page.findViewById<BridgeWebView>(R.id.wv_content)
        pageCalls(web, "approval", "1")
        assertEquals("已通过", await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "已通过" } })
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("_handleResponse(\"cb_1\",\"1\")"))
        assertTrue(server.store.user("u1004").projects.contains("p2001"))

        // A second answer to the same request is refused, and the page hears "0".
        pageCalls(web, "approval", "0")
        assertEquals("该申请已处理", await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "该申请已处理" } })
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("_handleResponse(\"cb_1\",\"0\")"))
    }
}
