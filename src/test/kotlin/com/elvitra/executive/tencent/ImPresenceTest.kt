/*
 * Signs in, saves the user key, starts the IM client through TIMClient and logs in to IM, then
 * fires the signature-expired callback. The test waits until the stored Token is empty. Opening
 * UserInfoActivity must then load the profile and store a new token, which the server maps to the
 * same user.
 */
package com.elvitra.executive.tencent

import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.me.ui.UserInfoActivity
import com.syvara.core.utils.SPUtils
import com.tencent.imsdk.TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** C7: when the IM signature runs out the app forgets its session token, and the next screen's request signs in again. */
@RunWith(RobolectricTestRunner::class)
class ImPresenceTest {

    /**
     * Releases what the test opened.
     */
    @After
    fun close() = closeAll()

    @Test
    fun anExpiredImSignatureRenewsTheSessionOnTheNextRequest() {
        val server = signIn("13800000001")
        // Kept to prove, at the end, that the token was replaced rather than restored.
        val before = SPUtils.getInstance().getString("Token", "")
        SPUtils.getInstance().putString("user_key", "u1001") // kept by the log-in screen
        TIMManager.getInstance().reset()
        TIMClient.getInstance().init()
        TIMManager.getInstance().login("u1001", "sig-u1001", null)
        // Waits until the IM login has given a user, before the expiry is fired.
        await { TIMManager.getInstance().loginUser }

        TIMManager.getInstance().userSigExpired()
        // The default "x" means a missing key does not pass. Only an empty stored value counts as
        // cleared.
        await { SPUtils.getInstance().getString("Token", "x").takeIf { it.isEmpty() } }

        val profile = open(UserInfoActivity::class.java)
        assertEquals("张敏", await { profile.findViewById<TextView>(R.id.tv_name).text.toString().ifEmpty { null } })
        val renewed = SPUtils.getInstance().getString("Token", "")
        assertNotEquals(before, renewed)
        // The new token must be a session the server knows, for user u1001.
        assertEquals("u1001", server.store.session(renewed)!!.userKey)
    }
}
