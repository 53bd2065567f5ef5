/*
 * Follows the change-password path from a password log-in into the old home screen. MainActivity's
 * change-password row opens ForgetPasswordActivity with the signed-in user's phone already shown
 * and the phone field hidden. The code the server issued for that phone is typed in, and
 * ModifyPasswordActivity then sends the new password, which the test reads back from the server's
 * user store. Screens are opened with TaskAreaTesting.open and closed after the test by closeAll.
 */
package com.elvitra.executive.modules.login

import android.view.View
import android.widget.TextView
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.ui.activity.ForgetPasswordActivity
import com.elvitra.executive.modules.login.ui.activity.LoginPasswordActivity
import com.elvitra.executive.modules.login.ui.activity.ModifyPasswordActivity
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.widget.view.EditTextCloseWrapper
import com.elvitra.standin.StandIn
import com.syvara.core.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J5, change variant: the old home's 修改密码 takes the signed-in user's phone, and the SMS code sets the new password. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {

    /**
     * Runs after each test through TaskAreaTesting.closeAll, paired with the open calls in the
     * test.
     */
    @After
    fun close() = closeAll()

    @Test
    fun theOldHomeChangesMyPasswordWithoutAskingForMyPhone() {
        val server = StandIn.start()
        val app = RuntimeEnvironment.getApplication()
        // 王芳's project (滨河苑) runs the old app, which a password log-in opens.
        val login = open(LoginPasswordActivity::class.java)
        // Holds the test until the screen has stored a public_key; ifEmpty turns the empty default
        // into null so that the wait continues.
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }
        login.findViewById<EditTextCloseWrapper>(R.id.etPhone).editText.setText("13800000003")
        login.findViewById<EditTextCloseWrapper>(R.id.etPassword).editText.setText("Passw0rd3")
        login.findViewById<View>(R.id.btn_login).performClick()
        // The log-in starts MainActivity through the application, and open builds it from that
        // intent. The home then starts UpgradeAppActivity, which the next assert checks.
        val home = open(MainActivity::class.java, await { shadowOf(app).nextStartedActivity })
        assertEquals(UpgradeAppActivity::class.java.name, await { shadowOf(app).nextStartedActivity }.component!!.className)

        // The click starts ForgetPasswordActivity. Its phone comes from the signed-in user, so
        // 13800000003 must appear in tvPhone while etPhone is not shown.
        home.findViewById<View>(R.id.rl_fix_pass).performClick()
        val screen = open(ForgetPasswordActivity::class.java, shadowOf(app).nextStartedActivity)
        assertEquals("13800000003", screen.findViewById<TextView>(R.id.tvPhone).text.toString())
        assertFalse(screen.findViewById<View>(R.id.etPhone).isShown)
        screen.findViewById<View>(R.id.tvGetCode).performClick()
        // server.smsCode yields the code that the server issued for the phone once the tvGetCode
        // request has arrived.
        screen.findViewById<EditTextCloseWrapper>(R.id.etValidCode).editText.setText(await { server.smsCode("13800000003") })
        screen.findViewById<View>(R.id.btn_next_step).performClick()

        val modify = open(ModifyPasswordActivity::class.java, shadowOf(app).nextStartedActivity)
        modify.findViewById<EditTextCloseWrapper>(R.id.etSetPassword).editText.setText("Changed123")
        modify.findViewById<View>(R.id.btnLogin).performClick()
        // The change is checked on the server's user record, and the wait covers the request still
        // in flight after the click.
        await { server.store.userByPhone("13800000003").password.takeIf { it == "Changed123" } }
    }
}
