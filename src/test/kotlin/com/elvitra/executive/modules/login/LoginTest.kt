/*
 * Covers the log-in screens: SMS and password log-in, the re-login an H5 page asks for, a log-in
 * request that gets no answer, and taps that must open nothing. Each test starts the server with
 * StandIn.start() and opens screens through open, which records every ActivityController so that
 * close can pause, stop and destroy them after the test. smsLogin holds the shared SMS steps.
 * Results are read from SPUtils keys, the server's store, toasts and the activities the
 * application was asked to start.
 */
package com.elvitra.executive.modules.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.ui.activity.LoginActivity
import com.elvitra.executive.modules.login.ui.activity.LoginPasswordActivity
import com.elvitra.executive.modules.main.ui.CommonWebviewActivity
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.widget.view.EditTextCloseWrapper
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.elvitra.standin.StandInServer
import com.fennolia.base.jsbridge.BridgeWebView
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.SPUtils
import com.tencent.imsdk.TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** J2 log in with an SMS code, J3 a refused password, J7 the re-login after the token ran out, S6/J8 the inert entries. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * A getter, so each use fetches the current application and not one captured when the test
     * object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The controllers of every screen that open started, kept so that close can tear them down.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).also { opened.add(it) }.setup().get()

    @After
    fun close() = opened.forEach { runCatching { it.pause().stop().destroy() } }

    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditTextCloseWrapper>(id).editText.setText(text)

    /** Opens the SMS login screen, waits for its session key, asks for a code and types it in. */
    private fun smsLogin(server: StandInServer, intent: Intent? = null): LoginActivity {
        // intent is null for a plain start, or carries extras such as tokenOverdate when the
        // screen is opened for a re-login.
        val login = open(LoginActivity::class.java, intent)
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }
        type(login, R.id.etPhone, "13800000002")
        login.findViewById<View>(R.id.tvGetCode).performClick()
        val code = await { server.smsCode("13800000002") }
        // Awaiting the toast after the code lets the screen receive the reply before the code is
        // typed.
        assertEquals("验证码已发送", await { ShadowToast.getTextOfLatestToast() })
        type(login, R.id.etValidCode, code)
        login.findViewById<View>(R.id.btnLogin).performClick()
        return login
    }

    @Test
    fun anSmsCodeLogsInAndOpensHomeInTheProjectsUi() {
        val server = StandIn.start()
        // Resetting the IM manager before the log-in means that the loginUser checked below was
        // set during this test.
        TIMManager.getInstance().reset()
        val login = smsLogin(server)

        val home = await { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // As after a password log-in: the project and role are stored and the user is signed in to IM, and the home opens once.
        assertEquals("p2001", SPUtils.getInstance().getString("community_key", ""))
        assertTrue(SPUtils.getInstance().getBoolean("is_manager", false))
        assertEquals("u1002", await { TIMManager.getInstance().loginUser })
        // A null next start shows that MainActivity was started once, not twice.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(login.isFinishing)
        assertTrue(SPUtils.getInstance().getBoolean("is_login", false))
        assertEquals("u1002", SPUtils.getInstance().getString("user_key", ""))
        // 绿野花园 runs the new app; the server now knows the session as 李强's.
        assertTrue(SPUtils.getInstance().getBoolean("is_new_app", false))
        assertEquals("u1002", server.store.session(SPUtils.getInstance().getString("Token", "")).userKey)
        // Opening the home from its started intent makes UpgradeAppActivity the next activity
        // started.
        open(MainActivity::class.java, home)
        assertEquals(UpgradeAppActivity::class.java.name, await { shadowOf(app).nextStartedActivity }.component!!.className)
    }

    @Test
    fun aReLoginAfterTheTokenRanOutReturnsToTheScreenBelow() {
        val server = StandIn.start()
        // An H5 page whose calls the server refused asks the app to log in again.
        val web = open(CommonWebviewActivity::class.java, Intent(app, CommonWebviewActivity::class.java).putExtra("url", IHttpConstant.H5_BASE_URL + "/h5/approval"))
        val page = shadowOf(web.findViewById<BridgeWebView>(R.id.wv_content)).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME) as BridgeWebView.JsInterface
        // toLogin with empty data is the bridge message that makes the web activity start the
        // log-in screen with tokenOverdate set.
        page.send("""{"handlerName":"toLogin","data":""}""")
        val again = await { shadowOf(app).nextStartedActivity }
        assertTrue(again.getBooleanExtra("tokenOverdate", false))
        val login = smsLogin(server, again)

        // The log-in screen finishes without starting anything, so the user is back on the web
        // page, which is still open beneath.
        await { login.isFinishing.takeIf { it } }
        assertTrue(SPUtils.getInstance().getBoolean("is_login", false))
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(web.isFinishing)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        StandIn.start()
        val screen = open(LoginPasswordActivity::class.java)
        // The click comes only after public_key is stored, as on every log-in path in these tests.
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }
        type(screen, R.id.etPhone, "13800000001")
        type(screen, R.id.etPassword, "wrong-one")
        screen.findViewById<View>(R.id.btn_login).performClick()

        // The toast must be the server's message verbatim, while the screen stays open and
        // is_login stays false.
        assertEquals("账号或密码错误", await { ShadowToast.getTextOfLatestToast() })
        assertFalse(screen.isFinishing)
        assertFalse(SPUtils.getInstance().getBoolean("is_login", false))
    }

    @Test
    fun aLogInThatGetsNoAnswerLetsTheUserAskForAnotherCode() {
        val server = StandIn.start()
        val login = open(LoginActivity::class.java)
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }
        type(login, R.id.etPhone, "13800000002")
        val ask = login.findViewById<TextView>(R.id.tvGetCode)
        ask.performClick()
        type(login, R.id.etValidCode, await { server.smsCode("13800000002") })
        assertEquals("验证码已发送", await { ShadowToast.getTextOfLatestToast() })
        // After a code has been sent tvGetCode is disabled, so enabling it again has to come from
        // the failed log-in.
        assertFalse(ask.isEnabled)
        // Inside StandIn.offline the log-in request gets no answer, and the wait ends when the ask
        // button reads 重新获取.
        StandIn.offline {
            login.findViewById<View>(R.id.btnLogin).performClick()
            await { ask.text.toString().takeIf { it == "重新获取" } }
        }
        assertTrue(ask.isEnabled)
        assertFalse(SPUtils.getInstance().getBoolean("is_login", false))
    }

    @Test
    fun theLogoTapsAndTheWeChatButtonOpenNothingInThisReleaseBuild() {
        StandIn.start()
        val login = open(LoginActivity::class.java)
        // Five logo taps followed by a tap on tv_wx_login are the inputs that must start no
        // activity and show no toast.
        repeat(5) { login.findViewById<View>(R.id.iv_logo).performClick() }
        login.findViewById<TextView>(R.id.tv_wx_login).performClick()
        // Idling the main looper runs any work that those clicks posted before the checks below.
        shadowOf(Looper.getMainLooper()).idle()
        // the screen stores a new token with its key: let that land here, not in the next test's re-login
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }

        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
        assertFalse(login.isFinishing)
    }
}
