package com.elvitra.executive.modules.me

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.login.model.LoginRepository
import com.elvitra.executive.modules.login.model.protocol.PwdLoginParam
import com.elvitra.standin.StandIn
import com.elvitra.standin.StandInServer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.SPUtils
import org.robolectric.Shadows.shadowOf

/** The task-area tests: the stand-in server with one seed user signed in through the app's own login. */
object TaskAreaTesting {

    fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer within 10 s")
    }

    /** Starts the server and signs in with a seed account (13800000001 张敏 worker, 13800000002 李强 boss). */
    fun signIn(phone: String): StandInServer {
        val server = StandIn.start()
        val login = LoginRepository()
        login.getTokenAndKey()
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }
        val result = MutableLiveData<BaseResponse<UserInfoVO>>()
        login.loginAppPwd(PwdLoginParam(phone, server.store.userByPhone(phone).password, null), result)
        await { result.value }
        return server
    }
}
