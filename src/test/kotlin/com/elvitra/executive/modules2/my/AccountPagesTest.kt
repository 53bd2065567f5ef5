/*
 * Opens the "我的" tab of the home screen after sign-in and follows its entries into the web
 * container. nextPage drains the started-intent queue until it finds a CommonWebActivity intent,
 * dropping the other screens' intents it passes, and await retries while none has been started.
 * The account page is then opened and driven through the bridge, so a name change made by the page
 * must reach the stored UserInfoVO.
 */
package com.elvitra.executive.modules2.my

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.modules.web.WebTesting.await
import com.elvitra.executive.modules.web.WebTesting.call
import com.elvitra.executive.modules.web.WebTesting.closeAll
import com.elvitra.executive.modules.web.WebTesting.open
import com.elvitra.executive.modules.web.WebTesting.send
import com.elvitra.executive.modules.web.WebTesting.signIn
import com.elvitra.executive.util.SharedInfo
import com.fennolia.base.jsbridge.BridgeWebView
import com.syvara.core.utils.SPUtils
import com.syvara.core.weight.BottomTabView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J11: the account and information H5 pages of the "我的" tab. */
@RunWith(RobolectricTestRunner::class)
class AccountPagesTest {

    @After
    fun close() = closeAll()

    /** The next page [from] opened in the web container (other screens it started are passed over). */
    private fun nextPage(from: Activity): Intent =
        await { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == CommonWebActivity::class.java.name } }

    /**
     * Depth-first search of the view tree for the bottom tab with this title; returns null when
     * none matches, so the caller's !! fails if the tab is missing.
     */
    private fun tab(root: View, title: String): View? {
        if (root is BottomTabView.TabItemView && root.title == title) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) tab(root.getChildAt(i), title)?.let { return it }
        return null
    }

    @Test
    fun myAccountPageChangesMyNameAndTheMenuOpensTheAgreementAndCharges() {
        signIn("13800000001")
        // Marks a fresh install, the same state the workbench test starts home in.
        SPUtils.getInstance().putBoolean("is_new_app", true)
        val home = open(MainActivity::class.java)
        tab(home.window.decorView, home.getString(R.string.tab_me))!!.performClick()
        // The tab's content appears only after the click is handled, so the avatar is awaited
        // before it is tapped.
        await { home.findViewById<View>(R.id.iv_avatar) }.performClick()

        val update = nextPage(home)
        assertTrue(update.getStringExtra("url")!!.endsWith("/h5/account/update"))
        val web = open(update).findViewById<BridgeWebView>(R.id.wv_content)
        assertEquals("张敏", JSONObject(call(web, "getUserInfo", "{}")).getString("userName"))
        // send idles the main looper, so the new nickname is already saved when it is read back
        // just below.
        send(web, "updateUserInfo", "{\"nickname\":\"张小敏\"}")
        assertEquals("张小敏", SharedInfo.getInstance().getEntity(UserInfoVO::class.java).nickname)

        home.findViewById<View>(R.id.iv_more_menu).performClick()
        // The more menu opens as a popup window; its service agreement item must open the
        // agreement page.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_service_agreement).performClick()
        assertTrue(nextPage(home).getStringExtra("url")!!.endsWith("/h5/agreement"))
        home.findViewById<View>(R.id.tv_charge_record).performClick()
        assertTrue(nextPage(home).getStringExtra("url")!!.endsWith("/h5/account/charge/list"))
    }
}
