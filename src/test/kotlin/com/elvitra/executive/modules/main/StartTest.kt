/*
 * Robolectric tests that run the app from its launcher intent. They cover the first-launch
 * agreement, the password log-in, the home shell, a scanned code and the new home's repair
 * shortcut. start builds whatever activity an intent names, so launch and next move between
 * screens the way the system would. next first advances the main looper by two seconds for the
 * splash delay. shows walks the visible view tree, prints its texts and returns them for contains
 * checks. settled waits for a stored key and 0.3 s with no running calls. offersTheUpgrade
 * consumes the upgrade screen that a home starts.
 */
package com.elvitra.executive.modules.main

import android.app.Activity
import cn.bertsir.zbar.QRActivity
import android.os.Looper
import android.os.Process
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.executive.R
import com.elvitra.executive.event.ReducedFlowMenuEvent
import com.elvitra.executive.modules.login.ui.activity.LoginActivity
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.me.ui.MyIncomeActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.widget.view.EditTextCloseWrapper
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.syvara.core.app.net.HttpClientHelper
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.SPUtils
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import java.time.Duration

/**
 * J1 first launch: the agreement, then log-in or exit; J9 the home shell after a password log-in;
 * J10 a scanned code opens its page; S10 the new home's report-repair shortcut.
 * The app is started from its launcher intent, as the Android host starts it, against the stand-in
 * server; each step prints what the screen shows (README: "The start").
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The texts shown under [root], printed under [title]. */
    private fun shows(title: String, root: View): String {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            // isShown is false for a view under a hidden parent, so hidden branches are skipped
            // whole.
            if (!view.isShown) return
            // Texts are trimmed and their newlines replaced, so each view stays one entry between
            // the " | " separators.
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().trim().replace("\n", " ")
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        // also prints the joined text while returning it, so a call can both log and be checked.
        return texts.joinToString(" | ").also { println("[$title] $it") }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: android.content.Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun launch() = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** The screen [from] opens next (after the splash's two seconds, or a server answer). */
    private fun next(from: Activity): Activity {
        // idleFor moves the main looper's clock forward two seconds, which runs the splash's
        // delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // await covers starts that follow a server answer rather than the timer.
        return start(await { shadowOf(from).nextStartedActivity })
    }

    /** Waits, as a user reading the screen would, until its session requests are answered: the key is stored and no call runs for 0.3 s. */
    private fun settled() {
        // OkHttp's dispatcher of the shared client reports the calls still in flight.
        val calls = HttpClientHelper.getInstance().okHttpClient.dispatcher()
        var quietSince = System.currentTimeMillis()
        await {
            // A running call or a missing key restarts the quiet period. For example, a call that
            // ends at t=1000 ms lets the wait end only after t=1300 ms.
            if (calls.runningCallsCount() > 0 || SPUtils.getInstance().getString("public_key", "").isEmpty()) quietSince = System.currentTimeMillis()
            // null keeps await polling, and true ends the wait.
            if (System.currentTimeMillis() - quietSince > 300) true else null
        }
    }

    /** MainActivity's version check offers the stand-in server's newer release (J9). */
    private fun offersTheUpgrade(home: Activity) =
        assertEquals(UpgradeAppActivity::class.java.name, await { shadowOf(home).nextStartedActivity }.component!!.className)

    @Test
    fun firstLaunchShowsTheAgreementAndAgreeingOpensLogIn() {
        StandIn.start()
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        // On a first launch the splash shows the agreement dialog.
        assertTrue(shows("first launch", dialog.window!!.decorView).contains("用户服务协议及隐私条款"))
        // The right button agrees. first_enter_app is then stored as false, so later launches skip
        // the dialog.
        dialog.findViewById<TextView>(com.syvara.core.R.id.tv_confirm_right).performClick()

        assertFalse(SPUtils.getInstance().getBoolean("first_enter_app", true))
        val login = next(splash)
        assertEquals(LoginActivity::class.java, login.javaClass)
        shows("after agreeing", login.window.decorView)
    }

    @Test
    fun refusingTheAgreementExitsAndItIsAskedAgain() {
        val splash = launch()
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.syvara.core.R.id.tv_confirm_left).performClick()

        assertTrue(splash.isFinishing)
        // The left button finishes the splash and kills the process. first_enter_app is left
        // unwritten, so the default true is read and the next launch asks again.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(SPUtils.getInstance().getBoolean("first_enter_app", true))
    }

    @Test
    fun aPasswordLogInOpensTheHomeTabsAndLaterLaunchesGoStraightHome() {
        StandIn.start()
        // Marks the agreement as answered, so launch leads to the log-in screen.
        SPUtils.getInstance().putBoolean("first_enter_app", false)
        val login = next(launch())
        login.findViewById<View>(R.id.tvLoginPassword).performClick()
        val password = next(login)
        // The fields are filled only after the password screen's session requests have been
        // answered.
        settled()
        password.findViewById<EditTextCloseWrapper>(R.id.etPhone).editText.setText("13800000001")
        val field = password.findViewById<EditTextCloseWrapper>(R.id.etPassword).editText
        field.setText("Passw0rd1")
        // the password starts masked, and one tap of the eye shows it
        assertTrue(field.transformationMethod is PasswordTransformationMethod)
        password.findViewById<View>(R.id.ivPasswordState).performClick()
        assertFalse(field.transformationMethod is PasswordTransformationMethod)
        password.findViewById<View>(R.id.btn_login).performClick()

        val home = next(password)
        assertEquals(MainActivity::class.java, home.javaClass)
        val text = shows("logged in", home.window.decorView)
        // All three tab titles must appear among this home's visible texts.
        listOf(R.string.tab_task, R.string.tab_build_item, R.string.tab_qc).forEach { assertTrue(text.contains(app.getString(it))) }
        offersTheUpgrade(home)

        // A later launch with the stored session skips the agreement and the log-in, and its
        // splash starts MainActivity after the delay.
        val again = launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun aScannedCodeOpensItsPage() {
        StandIn.start()
        SPUtils.getInstance().putBoolean("is_login", true)
        val page = "http://127.0.0.1/h5/point?key=1"
        // The scan result is preset under QRActivity's KEY_TEXT preference before the scan screen
        // is built.
        app.getSharedPreferences(QRActivity.PREFS, 0).edit().putString(QRActivity.KEY_TEXT, page).commit()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        offersTheUpgrade(home)
        home.findViewById<View>(R.id.rl_scan).performClick()
        // Building the scan screen lets the home receive the preset text, and the home then starts
        // the page for it.
        start(shadowOf(home).nextStartedActivity)

        val opened = shadowOf(home).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, opened.component!!.className)
        assertEquals(page, opened.getStringExtra("url"))
    }

    @Test
    fun theNewHomeShowsItsTabsAndTheReportRepairShortcutOverTheNextScreen() {
        StandIn.start()
        SPUtils.getInstance().putBoolean("is_login", true)
        SPUtils.getInstance().putBoolean("is_new_app", true)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(shows("new home", home.window.decorView).contains(app.getString(R.string.tab_me)))
        offersTheUpgrade(home)

        // Another screen opened over the home. Its view_drag is the repair shortcut.
        val next = Robolectric.buildActivity(MyIncomeActivity::class.java).setup().get()
        val shortcut = next.findViewById<View>(R.id.view_drag)
        shortcut.performClick()
        val opened = await { shadowOf(next).nextStartedActivity }
        assertEquals(CommonWebActivity::class.java.name, opened.component!!.className)
        // The shortcut opens the creatwork page under H5_BASE_URL.
        assertEquals("${IHttpConstant.H5_BASE_URL}/gong-dan/creatwork", opened.getStringExtra("url"))

        // Once ReducedFlowMenuEvent is posted and the looper has run, the same shortcut starts
        // nothing.
        EventBus.getDefault().post(ReducedFlowMenuEvent())
        shadowOf(Looper.getMainLooper()).idle()
        shortcut.performClick()
        assertNull(shadowOf(next).nextStartedActivity)
    }
}
