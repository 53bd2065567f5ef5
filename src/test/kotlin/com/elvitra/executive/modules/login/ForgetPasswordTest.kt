/*
 * Walks the forgotten-password path with Robolectric against the server from StandIn.start(). The
 * session key is fetched and stored first. ForgetPasswordActivity enables its code button only for
 * a full phone number, and its next button only once a code is typed. The code that the server
 * issued leads on to ModifyPasswordActivity, whose new password is then looked up in the server's
 * user store.
 */
package com.elvitra.executive.modules.login

import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.model.LoginRepository
import com.elvitra.executive.modules.login.ui.activity.ForgetPasswordActivity
import com.elvitra.executive.modules.login.ui.activity.ModifyPasswordActivity
import com.elvitra.executive.widget.view.EditTextCloseWrapper
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J5: reset a forgotten password with the SMS code, from the forget-password screen. */
@RunWith(RobolectricTestRunner::class)
class ForgetPasswordTest {

    @Test
    fun aForgottenPasswordIsResetWithTheSmsCodeAndOnlyANumberCanAskForACode() {
        val server = StandIn.start()
        // The session key the app fetches at start; the SMS request is encrypted with it.
        LoginRepository().getTokenAndKey()
        // ifEmpty turns the empty default into null, so the wait lasts until public_key has been
        // stored.
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }

        val screen = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        val phone = screen.findViewById<EditTextCloseWrapper>(R.id.etPhone)
        val getCode = screen.findViewById<TextView>(R.id.tvGetCode)
        val next = screen.findViewById<TextView>(R.id.btn_next_step)
        // Seven digits keep tvGetCode disabled and eleven enable it, while btn_next_step stays
        // disabled until a code is typed.
        phone.editText.setText("1380000")
        assertFalse(getCode.isEnabled)
        phone.editText.setText("13800000001")
        assertTrue(getCode.isEnabled)
        assertFalse(next.isEnabled)

        getCode.performClick()
        val code = await { server.smsCode("13800000001") }
        // Waiting for a toast lets the code request's reply reach the screen before the code is
        // typed.
        await { ShadowToast.getTextOfLatestToast() }
        screen.findViewById<EditTextCloseWrapper>(R.id.etValidCode).editText.setText(code)
        assertTrue(next.isEnabled)
        next.performClick()

        // nextStartedActivity is read at once, without a wait, so the click must already have
        // started ModifyPasswordActivity.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ModifyPasswordActivity::class.java.name, intent.component!!.className)
        val modify = Robolectric.buildActivity(ModifyPasswordActivity::class.java, intent).setup().get()
        modify.findViewById<EditTextCloseWrapper>(R.id.etSetPassword).editText.setText("NewPassw0rd")
        modify.findViewById<TextView>(R.id.btnLogin).performClick()

        // The new password is checked on the server's record for the phone, and the test then
        // waits for a non-empty toast.
        await { server.store.userByPhone("13800000001").password.takeIf { it == "NewPassw0rd" } }
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it != "" } }
    }
}
