package com.elvitra.executive.modules.me

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.login.model.LoginRepository
import com.elvitra.executive.modules.login.model.protocol.PwdLoginParam
import com.elvitra.standin.StandIn
import com.elvitra.standin.StandInServer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.FastClickUtils
import com.syvara.core.utils.SPUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The task-area tests: the stand-in server with one seed user signed in through the app's own login. */
object TaskAreaTesting {
    private val opened = mutableListOf<ActivityController<*>>()

    /** Opens a screen as the app would; closeAll() destroys it, so its RxBus subscriptions end with the test. */
    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).also { opened.add(it) }.setup().get()

    /** The user leaves [screen] for another app (a page, a dialer) and comes back to it. */
    fun comeBack(screen: Activity) {
        opened.first { it.get() === screen }.pause().resume()
    }

    /** The system recreates [screen] (turned, or restored after it ended the app); gives the new one. */
    fun <T : Activity> recreate(screen: T): T = opened.first { it.get() === screen }.recreate().get() as T

    fun closeAll() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    fun <T> await(what: () -> T?): T = com.elvitra.standin.await(what)

    /** The screen [from] started, past others it started on its way (the home screen's upgrade offer). */
    fun started(from: Activity, screen: Class<*>): Intent = await {
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
    }

    /** A user's pause (typing a note) before the next tap: screens drop taps within a second of the last (FastClickUtils). */
    fun later() {
        Thread.sleep(1_100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** Starts the server and signs in with a seed account (13800000001 张敏 worker, 13800000002 李强 boss). */
    fun signIn(phone: String): StandInServer {
        // statics outlive a test in this JVM: the last tap of an earlier test is not this user's
        FastClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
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
