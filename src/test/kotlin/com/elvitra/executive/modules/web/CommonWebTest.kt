/*
 * Drives the web container as a business H5 page would, with no script running, so each page call
 * is sent straight into the bridge's JS interface. Each test signs in through the password screen,
 * opens CommonWebActivity with an absolute url and an optional raw params string, then uses send
 * (fire, then idle the main looper) or call (also wait for the matching _handleResponse). Screens
 * the container starts are read from its shadow's started-intent queue, and their results are
 * handed back with receiveResult, since Robolectric routes none on its own.
 */
package com.elvitra.executive.modules.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.FileProvider
import cn.bertsir.zbar.QRActivity
import com.baidu.location.StandInPosition
import com.elvitra.executive.R
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.web.WebTesting.await
import com.elvitra.executive.modules.web.WebTesting.answer
import com.elvitra.executive.modules.web.WebTesting.call
import com.elvitra.executive.modules.web.WebTesting.closeAll
import com.elvitra.executive.modules.web.WebTesting.lastPageHandler
import com.elvitra.executive.modules.web.WebTesting.open
import com.elvitra.executive.modules.web.WebTesting.row
import com.elvitra.executive.modules.web.WebTesting.send
import com.elvitra.executive.modules.web.WebTesting.signIn
import com.elvitra.executive.modules2.task.PeriodicOrderDetailActivity
import com.fennolia.base.jsbridge.BridgeWebView
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.SPUtils
import com.umeng.analytics.MobclickAgent
import org.json.JSONArray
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J53: a business H5 page in the web container, using native features through the bridge; S8 its analytics, S9 its sharing. */
@RunWith(RobolectricTestRunner::class)
class CommonWebTest {

    /**
     * Pauses, stops and destroys every screen opened through WebTesting in the test, swallowing
     * teardown errors, so no container outlives its test.
     */
    @After
    fun close() = closeAll()

    /**
     * The url extra is H5_BASE_URL plus path with nothing appended, and params goes in as the JSON
     * string itself; with the default null the extra is still put, holding null.
     */
    private fun page(path: String, params: String? = null): Activity =
        open(CommonWebActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CommonWebActivity::class.java)
            .putExtra("url", IHttpConstant.H5_BASE_URL + path).putExtra("params", params))

    @Test
    fun aPageReadsTheUserAndItsParamsSetsTheTitleBarAndNavigates() {
        signIn("13800000001")
        SPUtils.getInstance().putString("community_key", "p2001") // the project the log-in screen stores
        val screen = page("/gong-dan/detail", "{\"orderKey\":\"o1\"}")
        val web = screen.findViewById<BridgeWebView>(R.id.wv_content)
        // The container must load exactly the url extra; the params are not added to the address
        // but read by the page through getParams.
        assertEquals(IHttpConstant.H5_BASE_URL + "/gong-dan/detail", shadowOf(web).lastLoadedUrl)

        // call waits until the last evaluated script is a _handleResponse whose first argument is
        // this call's id, and returns its second argument, here a JSON object.
        val user = JSONObject(call(web, "getUserInfo", "{}"))
        assertEquals("张敏", user.getString("userName"))
        assertEquals("13800000001", user.getString("userPhone"))
        assertEquals("p2001", user.getString("projectKey"))
        // Compared with the token stored at sign-in rather than a literal, since the server issues
        // a new one for each session.
        assertEquals(SPUtils.getInstance().getString("Token", ""), user.getString("token"))
        assertEquals("{\"orderKey\":\"o1\"}", call(web, "getParams", "{}"))

        // send does not wait for an answer; the main looper is idled inside it, so the title bar
        // already shows the right text when it is looked up below.
        send(web, "setNavigationBar", "{\"isBack\":true,\"right\":\"完成\"}")
        val right = screen.findViewById<TextView>(R.id.mSettingTv)
        assertEquals("完成", right.text.toString())
        right.performClick()
        // lastPageHandler reads the handlerName from the last script the app evaluated, so this
        // checks that the tap was passed back to the page.
        assertEquals("onClickNavigationBarRight", lastPageHandler(web))

        // A relative url is resolved against H5_BASE_URL; for example "/gong-dan/list" must start
        // a screen whose url extra is H5_BASE_URL + "/gong-dan/list".
        send(web, "webviewTo", "{\"url\":\"/gong-dan/list\"}")
        val list = shadowOf(screen).nextStartedActivity
        assertEquals(IHttpConstant.H5_BASE_URL + "/gong-dan/list", list.getStringExtra("url"))
        // The page opened so is given no params: it reads none
        assertEquals("", call(open(list).findViewById(R.id.wv_content), "getParams", "{}"))
        // nativeTo whose url is an object maps a path to a native screen; only the started class
        // is checked here, not how primaryKey is passed on.
        send(web, "nativeTo", "{\"url\":{\"url\":\"/PeriodicOrderDetail\",\"data\":{\"primaryKey\":\"p1\"}}}")
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(PeriodicOrderDetailActivity::class.java.name, detail.component!!.className)

        // The page asks for communities: the picked ones come back to it
        send(web, "nativeTo", "{\"url\":{\"url\":\"/choose/community\"}}")
        // Started for a result, so the picked communities can come back to this screen.
        val pick = shadowOf(screen).nextStartedActivityForResult
        val communities = open(pick.intent)
        // row lays out the whole window at 1080x2400 so the list binds its rows, then climbs from
        // the matching text to the RecyclerView's child; await retries until the list has loaded
        // that name.
        await { row(communities.window.decorView, "绿野花园") }.findViewById<CheckBox>(R.id.checkBox).performClick()
        communities.findViewById<TextView>(R.id.mSettingTv).performClick()
        // Hands the picker's result code and intent to the container's onActivityResult, which
        // answers the page by calling its setValue handler with the picked names.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(communities).resultCode, shadowOf(communities).resultIntent)
        assertEquals("setValue", lastPageHandler(web))
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("绿野花园"))

        // The page's whole data argument becomes the "data" extra of a RESULT_OK result, as the
        // asserts below require.
        send(web, "webviewBack", "{\"data\":{\"path\":\"done\"}}")
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("{\"data\":{\"path\":\"done\"}}", shadowOf(screen).resultIntent.getStringExtra("data"))
    }

    /**
     * FileProvider's static cache of path strategies is cleared first, so paths resolve against
     * this test's application directories and not a previous test's.
     */
    @Test
    fun picturesCodesPlacesAndCallsComeFromTheDevice() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The server is kept so the uploaded file can be read back from its store.
        val server = signIn("13800000001")
        val screen = page("/gong-dan/report")
        val web = screen.findViewById<BridgeWebView>(R.id.wv_content)

        // A photo from the album is uploaded; the page gets its key and address
        val media = send(web, "chooseMedia", "{\"mediaType\":\"image\",\"sourceType\":\"camera,album\",\"count\":1}")
        // The media chooser is a popup window; tv_pick_photo is the album choice, which starts an
        // activity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_pick_photo).performClick()
        val album = shadowOf(screen).nextStartedActivityForResult
        // Four bytes, so the stored file's size below must also be 4.
        val picked = File(screen.cacheDir, "site.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The answer comes only after the upload finishes, so it is awaited by the id send
        // returned; it is a JSON array with one entry per file.
        val file = JSONArray(await { answer(web, media) }).getJSONObject(0)
        assertEquals(4, server.store.file(file.getString("fileKey")).bytes.size)
        assertTrue(file.getString("fileUrl").isNotEmpty())

        // A scanned code
        RuntimeEnvironment.getApplication().getSharedPreferences(QRActivity.PREFS, 0).edit().putString(QRActivity.KEY_TEXT, "P-0001").commit()
        // The scan screen reports the text written to QRActivity's preferences just above.
        val code = send(web, "scanCode", "{}")
        val scan = shadowOf(screen).nextStartedActivityForResult
        val scanned = open(scan.intent)
        shadowOf(screen).receiveResult(scan.intent, shadowOf(scanned).resultCode, shadowOf(scanned).resultIntent)
        // The scanned text comes back to the page under "url", so 'P-0001' is expected there.
        assertEquals("P-0001", JSONObject(await { answer(web, code) }).getString("url"))

        // Where I am
        val place = JSONObject(call(web, "getLocation", "{}"))
        // The position is StandInPosition's defaults, compared to within 1e-6 degrees.
        assertEquals(StandInPosition.DEFAULT_LAT, place.getDouble("latitude"), 1e-6)
        assertEquals(StandInPosition.DEFAULT_LNG, place.getDouble("longitude"), 1e-6)

        // A phone number opens the dialer
        send(web, "makePhoneCall", "{\"phoneNumber\":\"13800000002\"}")
        val dial = shadowOf(screen).nextStartedActivity
        // ACTION_DIAL only opens the dialer with the number filled in, as a tel: URI; it places no
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800000002", dial.dataString)
    }

    /** S8, S9: the page's visits and clicks go to the analytics; sharing to WeWork needs its app on the phone. */
    @Test
    fun pageVisitsAndClicksAreTrackedAndSharingNeedsWeWork() {
        signIn("13800000001")
        // The SDKs start as after the user's consent (SplashActivity)
        (RuntimeEnvironment.getApplication() as MyApplication).init()
        val web = page("/bill/detail").findViewById<BridgeWebView>(R.id.wv_content)
        send(web, "beginLogPageView", "{\"pageName\":\"id_bill_detail\"}")
        send(web, "trackEvent", "{\"eventId\":\"id_bill_share\",\"data\":{\"channel\":\"wx_friend\"}}")
        send(web, "endLogPageView", "{\"pageName\":\"id_bill_detail\"}")
        // Only entries of kind "event" are kept and the last two taken, so events recorded earlier
        // (such as during init) do not count; endLogPageView is expected to record an event named
        // after the page, after the trackEvent one.
        val events = MobclickAgent.getRecordedEvents().filter { it.kind == "event" }.takeLast(2)
        assertEquals(listOf("id_bill_share", "id_bill_detail"), events.map { it.name })
        assertEquals("wx_friend", events[0].properties["channel"])
        // The signed-in user's id is added to the page's own properties.
        assertEquals("u1001", events[0].properties["user_id"])
        assertEquals("id_bill_detail", events[1].properties["name"])

        send(web, "onShareUrl", "{\"channel\":\"ww_friend\",\"title\":\"账单\",\"url\":\"https://example.com/bill\"}")
        // No WeWork app is installed under Robolectric, so the share fails and the toast is shown.
        assertEquals("发送失败，请查看是否安装企业微信", ShadowToast.getTextOfLatestToast())
    }

    /** Back: the page's own history first (the page is told and may keep the key), then the screen closes. */
    @Test
    fun theBackKeyGoesBackInThePageUnlessThePageHoldsIt() {
        signIn("13800000001")
        val screen = page("/gong-dan/detail")
        val web = screen.findViewById<BridgeWebView>(R.id.wv_content)
        // With history, back first tells the page (onClickBackButton), then goes back once in the
        // WebView.
        shadowOf(web).setCanGoBack(true)
        screen.onBackPressed()
        assertEquals("onClickBackButton", lastPageHandler(web))
        assertEquals(1, shadowOf(web).goBackInvocations)
        // After the page holds the key, back neither goes back nor finishes while there is
        // history.
        send(web, "disablePhysicalBackButton", "{\"isDisable\":true}")
        screen.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(screen.isFinishing)
        shadowOf(web).setCanGoBack(false)
        // The hold only stops going back in history: with no history left, back still closes the
        // screen.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
