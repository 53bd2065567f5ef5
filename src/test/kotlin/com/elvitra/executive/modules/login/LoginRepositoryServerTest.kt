/*
 * Calls LoginRepository and MainRepository directly, outside any screen; each result is posted
 * into a MutableLiveData that the test waits on. getTokenAndKey runs first, and the log-in calls
 * wait until public_key is stored. A wrong password must come back as a failed BaseResponse
 * carrying the server's message, and the right one as user u1001. An uploaded file must come back
 * as a single row whose url serves the same bytes.
 */
package com.elvitra.executive.modules.login

import androidx.lifecycle.MutableLiveData
import com.elvitra.executive.data.bean.UploadFilesVO
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.login.model.LoginRepository
import com.elvitra.executive.modules.login.model.protocol.PwdLoginParam
import com.elvitra.executive.modules.main.model.MainRepository
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.SPUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The session jobs through the app's own repositories and Retrofit services, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginRepositoryServerTest {

    @Test
    fun passwordLoginRefusesAWrongPasswordReturnsTheUserAndAnUploadServesTheSameBytes() {
        val server = StandIn.start()
        val login = LoginRepository()
        login.getTokenAndKey()
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }

        // A wrong password: the message the login screen toasts
        val refused = MutableLiveData<BaseResponse<UserInfoVO>>()
        // PwdLoginParam takes the phone, the password and a third value, which is left null in
        // both calls here.
        login.loginAppPwd(PwdLoginParam("13800000001", "wrong", null), refused)
        val no = await { refused.value }
        assertFalse(no.isSuccess)
        assertEquals("账号或密码错误", no.message)

        val result = MutableLiveData<BaseResponse<UserInfoVO>>()
        login.loginAppPwd(PwdLoginParam("13800000001", "Passw0rd1", null), result)
        val user = await { result.value }.data
        assertEquals("u1001", user.key)
        assertEquals("张敏", user.nickname)

        // Eight fixed bytes are written to a temp file so that the download can be compared byte
        // for byte with what was uploaded.
        val bytes = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 0, 1, 2, 3)
        val photo = File.createTempFile("id-card", ".png").apply { writeBytes(bytes) }
        val uploaded = MutableLiveData<UploadFilesVO>()
        MainRepository.instance.fileUpload(mutableListOf(photo.path), uploaded)
        // single() fails the test unless the upload returns exactly one row, and !! fails it if
        // rows is null.
        val row = await { uploaded.value }.rows!!.single()
        assertEquals(photo.name, row.originalName)
        assertTrue(row.url.startsWith(server.host + "/"))
        // A plain OkHttpClient with no app headers fetches the url, which the assert above
        // requires to sit under server.host.
        val served = OkHttpClient().newCall(Request.Builder().url(row.url).build()).execute().body()!!.bytes()
        assertArrayEquals(bytes, served)
    }
}
