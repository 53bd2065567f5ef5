/*
 * Robolectric tests of three ways a signed-in session ends: the me tab's log-out button with its
 * confirm dialog, the confirm dialog the home shows when is_new_app is false, and the log-out
 * dialog screen started after the IM SDK is forced offline. Each test signs in with
 * TaskAreaTesting's signIn and sets is_login. It then drives the screens and ends in loggedOut.
 * loggedOut checks that the next started activity is LoginActivity and that the stored login flag,
 * token and key are cleared. TaskAreaTesting's closeAll runs after every test.
 */
package com.elvitra.executive.modules.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.ui.activity.LoginActivity
import com.elvitra.executive.modules.login.ui.activity.LogoutDialogActivity
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.tencent.TIMClient
import com.syvara.core.utils.SPUtils
import com.tencent.imsdk.TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J7/S5: logging out from the me page, and being logged out when the project moved to the new app or the IM account signs in elsewhere. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    /**
     * A getter, so it reads the application of the test that is running each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = closeAll()

    /** The log-in screen opened by the log-out, with the session forgotten. */
    private fun loggedOut(): Intent {
        // Robolectric's nextStartedActivity removes the intent it returns, so each call sees the
        // next start. It is waited for because the log-in screen is started after the log-out's
        // other steps.
        val login = await { shadowOf(app).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The defaults are the opposite of the expected values, so a key that is missing fails the
        // check instead of passing it. A removed is_login would read true, and a removed Token or
        // public_key would read "x".
        assertFalse(SPUtils.getInstance().getBoolean("is_login", true))
        assertEquals("", SPUtils.getInstance().getString("Token", "x"))
        assertEquals("", SPUtils.getInstance().getString("public_key", "x"))
        return login
    }

    @Test
    fun theMePagesLogOutAsksFirstThenOpensLogIn() {
        signIn("13800000001")
        // With is_new_app true the home builds the layout whose tab at index 2 holds tv_logout.
        // The next test leaves the flag false to reach the re-login dialog instead.
        SPUtils.getInstance().putBoolean("is_login", true)
        SPUtils.getInstance().putBoolean("is_new_app", true)
        val home = open(MainActivity::class.java)
        // The home first starts the upgrade screen. Consuming that intent here keeps it from being
        // read as the log-in screen in loggedOut.
        assertEquals(UpgradeAppActivity::class.java.name, await { shadowOf(app).nextStartedActivity }.component!!.className)
        (home.findViewById<ViewGroup>(R.id.bottom_tab).getChildAt(2)).performClick()
        // The log-out view exists only once the me page is built and shown, so it is polled for
        // after the tab click.
        await { home.findViewById<View>(R.id.tv_logout)?.takeIf { it.isShown } }.performClick()

        // The tap only raises this confirmation. Nothing is logged out until its right button is
        // pressed.
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("是否退出登录", ask.findViewById<TextView>(com.syvara.core.R.id.tv_confirm_content).text.toString())
        ask.findViewById<View>(com.syvara.core.R.id.tv_confirm_right).performClick()

        // The log-in screen gets its mode through the loginMode extra. The home finishes, so back
        // cannot return to a page without a session.
        assertEquals("login_mode", loggedOut().getStringExtra("loginMode"))
        assertTrue(home.isFinishing)
    }

    @Test
    fun theOldHomeOfAProjectOnTheNewAppAsksToLogInAgain() {
        // 绿野花园 runs the new app; a password log-in leaves is_new_app false, so the old home opens.
        signIn("13800000001")
        SPUtils.getInstance().putBoolean("is_login", true)
        open(MainActivity::class.java)
        assertEquals(UpgradeAppActivity::class.java.name, await { shadowOf(app).nextStartedActivity }.component!!.className)
        val content = com.syvara.core.R.id.tv_confirm_content
        // The dialog is matched by its text because another dialog may be the latest at first.
        // Only the one asking to log in again is answered.
        val ask = await { ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<TextView>(content)?.text?.contains("请重新登录") == true } }
        assertEquals("您所在的项目将使用新版小和智慧社区，请重新登录", ask.findViewById<TextView>(content).text.toString())
        ask.findViewById<View>(com.syvara.core.R.id.tv_confirm_right).performClick()
        loggedOut()
    }

    @Test
    fun beingSignedInElsewhereShowsTheLogOutDialogWhoseLeftButtonLogsOut() {
        signIn("13800000001")
        SPUtils.getInstance().putBoolean("is_login", true)
        // The client is initialised before the forced offline. The start that event causes is then
        // read below as the next started activity.
        TIMClient.getInstance().init()
        TIMManager.getInstance().forceOffline()

        val started = await { shadowOf(app).nextStartedActivity }
        // The dialog screen is built from the started intent, so it gets the extras the offline
        // handler put on it.
        val dialog: Activity = open(LogoutDialogActivity::class.java, started)
        // Back does not close it: the user must press one of its buttons.
        dialog.onBackPressed()
        assertFalse(dialog.isFinishing)
        // The left button logs out, as loggedOut then checks, and it also closes the dialog
        // screen.
        dialog.findViewById<View>(R.id.tv_dialog_left_button).performClick()

        loggedOut()
        assertTrue(dialog.isFinishing)
    }
}
