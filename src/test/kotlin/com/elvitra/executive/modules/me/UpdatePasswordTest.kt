/*
 * Walks both password screens against a server started here, signing in by hand through
 * LoginRepository instead of TaskAreaTesting.signIn. The verification screen takes its code from
 * the server's SMS store, and its next button starts UpdatePwdSureActivity; the test builds the
 * second screen from that Intent. Saving is only enabled once both password fields match. The test
 * ends by reading the new password back from the server store. Screens are built with Robolectric
 * directly, and no @After destroys them.
 */
package com.elvitra.executive.modules.me

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.login.model.LoginRepository
import com.elvitra.executive.modules.login.model.protocol.PwdLoginParam
import com.elvitra.executive.modules.me.ui.UpdatePwdSureActivity
import com.elvitra.executive.modules.me.ui.UpdatePwdVerificationActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.syvara.core.app.net.base.BaseResponse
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

/** J6: a signed-in user changes the password with an SMS code (verification screen, then the new password twice). */
@RunWith(RobolectricTestRunner::class)
class UpdatePasswordTest {

    @Test
    fun theNewPasswordIsSetWithTheSmsCodeOnceBothEntriesMatch() {
        val server = StandIn.start()
        val login = LoginRepository()
        login.getTokenAndKey()
        // The public key from getTokenAndKey must be stored before loginAppPwd runs; the empty
        // default becomes null so await keeps waiting.
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }
        val signedIn = MutableLiveData<BaseResponse<UserInfoVO>>()
        login.loginAppPwd(PwdLoginParam("13800000001", "Passw0rd1", null), signedIn)
        assertTrue(await { signedIn.value }.isSuccess)

        val verify = Robolectric.buildActivity(UpdatePwdVerificationActivity::class.java).setup().get()
        val getCode = verify.findViewById<TextView>(R.id.ctv_get_code)
        val next = verify.findViewById<Button>(R.id.btn_next_step)
        verify.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        // With only the phone filled in, the next button stays disabled.
        assertFalse(next.isEnabled)
        getCode.performClick()
        // Tapping get-code makes the server issue a code for this phone, which the test reads from
        // the server.
        val code = await { server.smsCode("13800000001") }
        verify.findViewById<EditText>(R.id.et_code).setText(code)
        next.performClick()

        // The second screen is built from the Intent the verification screen started, so it gets
        // whatever extras that screen passed on.
        val intent = shadowOf(verify).nextStartedActivity
        assertEquals(UpdatePwdSureActivity::class.java.name, intent.component!!.className)
        val sure = Robolectric.buildActivity(UpdatePwdSureActivity::class.java, intent).setup().get()
        val save = sure.findViewById<Button>(R.id.btnLogin)
        sure.findViewById<EditText>(R.id.et_pwd).setText("NewPass9")
        sure.findViewById<EditText>(R.id.et_again_pwd).setText("NewPass8")
        // Entries differing in one character keep save disabled; making them equal enables it.
        assertFalse(save.isEnabled)
        sure.findViewById<EditText>(R.id.et_again_pwd).setText("NewPass9")
        assertTrue(save.isEnabled)
        save.performClick()

        // The screen finishes once the change has gone through, and only then are the toast and
        // the stored password checked.
        await { sure.isFinishing.takeIf { it } }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("NewPass9", server.store.userByPhone("13800000001").password)
    }
}
