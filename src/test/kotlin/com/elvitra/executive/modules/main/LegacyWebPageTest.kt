/*
 * Robolectric test of a legacy H5 page opened from the health-info list. It checks the URL loaded
 * into the BridgeWebView, the session the page gets over the bridge, the title it sets, and the
 * toolbar menu's edit and delete actions. WebTesting supplies signIn, which returns the server,
 * and call and send, which invoke bridge handlers by name. call returns the handler's answer as a
 * string, which is parsed here as JSON. A delete must remove the person from the server's epidemic
 * section and finish the page.
 */
package com.elvitra.executive.modules.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.epidemic.ui.PeopleHealthInfoActivity
import com.elvitra.executive.modules.main.ui.CommonWebviewActivity
import com.elvitra.executive.modules.web.WebTesting.await
import com.elvitra.executive.modules.web.WebTesting.call
import com.elvitra.executive.modules.web.WebTesting.closeAll
import com.elvitra.executive.modules.web.WebTesting.open
import com.elvitra.executive.modules.web.WebTesting.row
import com.elvitra.executive.modules.web.WebTesting.send
import com.elvitra.executive.modules.web.WebTesting.signIn
import com.fennolia.base.jsbridge.BridgeWebView
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.SPUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J54: the legacy H5 page (a resident's health record): session, title, and its edit/delete menu. */
@RunWith(RobolectricTestRunner::class)
class LegacyWebPageTest {

    @After
    fun close() = closeAll()

    @Test
    fun aResidentsRecordReadsTheSessionAndItsMenuEditsOrDeletesThePerson() {
        val server = signIn("13800000001")
        // The key selects the task. The URL loaded below carries the same value as taskKey=t5201.
        val list = open(PeopleHealthInfoActivity::class.java, Intent().putExtra("key", "t5201").putExtra("user_type", 0))
        await { row(list.window.decorView, "陈静") }.performClick()
        // The page is built from the intent that the row click started.
        val page = open(shadowOf(list).nextStartedActivity) as CommonWebviewActivity
        val web = page.findViewById<BridgeWebView>(R.id.wv_content)
        // readonly=1 opens the record for viewing. The menu's edit below reloads it with
        // readonly=0.
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/epidemic/resident/ep1?readonly=1&taskKey=t5201"))

        // The page asks over the bridge for userInfo. The answer must carry the stored token and
        // the app's BASE_URL.
        val session = JSONObject(call(web, "userInfo", "{}"))
        assertEquals(SPUtils.getInstance().getString("Token", ""), session.getString("token"))
        assertEquals(IHttpConstant.BASE_URL, session.getString("baseUrl"))
        // A message from the page to the app. The title it sets appears in the native toolbar.
        send(web, "setNavTitle", "{\"title\":\"陈静的档案\"}")
        assertEquals("陈静的档案", page.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())

        val menu = page.findViewById<View>(R.id.iv_toolbar_right)
        menu.performClick()
        // The menu is a popup window, so its items are found through the application's latest
        // popup.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_edit_info).performClick()
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("readonly=0&taskKey=t5201"))
        menu.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_delete_info).performClick()
        // The delete goes through the server, so the test waits for the page to finish before it
        // reads the store.
        await { page.isFinishing.takeIf { it } }
        // The live epidemic section's people are reduced to their keys. ep1 is the record opened
        // from 陈静's row.
        val people = server.store.liveSection("epidemic").asJsonObject.getAsJsonArray("people").map { it.asJsonObject.get("key").asString }
        assertFalse(people.contains("ep1"))
    }
}
