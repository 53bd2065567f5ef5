package com.elvitra.executive.modules.matter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.login.model.LoginRepository
import com.elvitra.executive.modules.login.model.protocol.PwdLoginParam
import com.elvitra.executive.util.SharedInfo
import com.elvitra.standin.StandIn
import com.elvitra.standin.StandInServer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The matter-area tests: the stand-in server with a seed user signed in as the password log-in leaves it. */
object MatterTesting {
    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).also { opened.add(it) }.setup().get()

    /** The screen [from] started, which must be [screen], opened from its intent. */
    fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return open(screen, intent)
    }

    fun closeAll() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    fun <T> await(what: () -> T?): T = com.elvitra.standin.await(what)

    /** The row view at [index] of [list], once the list has it. */
    fun row(list: RecyclerView, index: Int): View = await {
        list.scrollToPosition(index)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(index)?.itemView
    }

    /** The first shown view under [root] that is a TextView showing [text]. */
    fun withText(root: View, text: String): TextView? {
        if (root is TextView && root.isShown && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) withText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Confirms the picker dialog on top, at [index] of its one wheel when given. */
    fun pick(index: Int? = null) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        if (index != null) views(root).filterIsInstance<NumberPicker>().first().value = index
        withText(root, "确定")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Starts the server and signs in with a seed account, keeping the user as the log-in screen does. */
    fun signIn(phone: String): StandInServer {
        val server = StandIn.start()
        val login = LoginRepository()
        login.getTokenAndKey()
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }
        val result = MutableLiveData<BaseResponse<UserInfoVO>>()
        login.loginAppPwd(PwdLoginParam(phone, server.store.userByPhone(phone).password, null), result)
        SharedInfo.getInstance().saveEntity(await { result.value }.data)
        SPUtils.getInstance().putBoolean("is_login", true)
        SPUtils.getInstance().putString("community_key", server.store.userByPhone(phone).project ?: "")
        return server
    }
}
