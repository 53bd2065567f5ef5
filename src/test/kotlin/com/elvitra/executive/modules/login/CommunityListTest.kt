/*
 * Checks the community picker that an H5 page opens through the JS bridge. A nativeTo message
 * naming /choose/community makes CommonWebActivity start CommunityListActivity for a result, with
 * request code 1010. The list orders communities by their distance from a fixed point. The user
 * ticks one and confirms from the header. The result is then handed back to the web activity,
 * which evaluates JavaScript calling setValue with the picked key.
 */
package com.elvitra.executive.modules.login

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.ui.activity.CommunityListActivity
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.widget.view.HeaderBar
import com.fennolia.base.jsbridge.BridgeWebView
import com.syvara.core.app.net.base.IHttpConstant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The community choice an H5 page asks for (nativeTo /choose/community): nearest first, the picked ones go back to the page. */
@RunWith(RobolectricTestRunner::class)
class CommunityListTest {

    @After
    fun close() = closeAll()

    @Test
    fun aPageAsksForCommunitiesAndGetsThePickedOnesBack() {
        signIn("13800000001")
        val app = RuntimeEnvironment.getApplication()
        // A url under H5_BASE_URL loads the page into CommonWebActivity's BridgeWebView.
        val web = open(CommonWebActivity::class.java, Intent(app, CommonWebActivity::class.java).putExtra("url", IHttpConstant.H5_BASE_URL + "/h5/visit"))
        val view = web.findViewById<BridgeWebView>(R.id.wv_content)
        // The page's side of the bridge is the JavaScript interface registered under
        // JS_INTERFACE_NAME. send hands it a message as the page would, with data itself a JSON
        // string.
        val page = shadowOf(view).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME) as BridgeWebView.JsInterface
        page.send("""{"handlerName":"nativeTo","data":"{\"url\":{\"url\":\"/choose/community\"}}"}""")

        val request = await { shadowOf(web).nextStartedActivityForResult }
        assertEquals(1010, request.requestCode)
        val list = open(CommunityListActivity::class.java, request.intent)
        val rows = list.findViewById<RecyclerView>(R.id.rv_community)
        await { rows.adapter?.itemCount?.takeIf { it > 0 } }
        // measure(0, 0) passes an unspecified spec, and the layout at 1080 by 1920 then binds the
        // rows so their text can be read.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_community).text.toString() }
        // Nearest the screen's fixed point (116.405289, 39.904987) first.
        assertEquals(listOf("绿野花园", "滨河苑", "远景大厦"), names)
        // Only the second row, 滨河苑, is ticked, so the page must receive p2002 and not p2001.
        rows.getChildAt(1).findViewById<CheckBox>(R.id.checkBox).performClick()
        list.findViewById<HeaderBar>(R.id.hb_bar).getRightView().performClick()
        await { list.isFinishing.takeIf { it } }

        // Robolectric does not pass a finished activity's result back on its own, so the list's
        // result code and intent are delivered to the web activity by hand.
        shadowOf(web).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        val js = shadowOf(view).lastEvaluatedJavascript
        assertTrue(js, js.contains("setValue") && js.contains("p2002") && !js.contains("p2001"))
    }
}
