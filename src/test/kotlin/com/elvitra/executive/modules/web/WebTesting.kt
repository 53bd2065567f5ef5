package com.elvitra.executive.modules.web

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.ui.activity.LoginPasswordActivity
import com.elvitra.executive.widget.view.EditTextCloseWrapper
import com.elvitra.standin.StandIn
import com.elvitra.standin.StandInServer
import com.fennolia.base.jsbridge.BridgeWebView
import com.syvara.core.utils.SPUtils
import com.tencent.imsdk.TIMManager
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The web-container tests: a user signed in through the password log-in screen, the screens opened
 * as the app opens them, and the page side of the JS bridge (Robolectric's WebView runs no script:
 * the test sends what a page's WebViewJavascriptBridge.callHandler sends and reads the answer the app
 * evaluates back into the page).
 */
object WebTesting {
    private val opened = mutableListOf<ActivityController<*>>()
    private var ids = 0

    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).also { opened.add(it) }.setup().get()

    /** Opens the screen an intent names (one the app started). */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity = open(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    fun closeAll() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    fun <T> await(what: () -> T?): T = com.elvitra.standin.await(what)

    /** Starts the server and logs in on the password screen (13800000001 张敏, 13800000002 李强). */
    fun signIn(phone: String): StandInServer {
        val server = StandIn.start()
        TIMManager.getInstance().reset()
        SPUtils.getInstance().putString("public_key", "")
        val login = open(LoginPasswordActivity::class.java)
        // The screen first fetches the session's public key the password is encrypted with
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }
        login.findViewById<EditTextCloseWrapper>(R.id.etPhone).editText.setText(phone)
        login.findViewById<EditTextCloseWrapper>(R.id.etPassword).editText.setText(server.store.userByPhone(phone).password)
        login.findViewById<View>(R.id.btn_login).performClick()
        await { shadowOf(login).nextStartedActivity }
        closeAll()
        return server
    }

    /** What the page does: calls the native handler [name] with [data]; returns the call's id. */
    fun send(web: BridgeWebView, name: String, data: String): String {
        val id = "cb_${++ids}"
        val bridge = shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME) as BridgeWebView.JsInterface
        bridge.send(JSONObject().put("handlerName", name).put("data", data).put("callbackId", id).toString())
        shadowOf(Looper.getMainLooper()).idle()
        return id
    }

    /** Calls the native handler [name] with [data] and waits for its answer. */
    fun call(web: BridgeWebView, name: String, data: String): String = send(web, name, data).let { id -> await { answer(web, id) } }

    /** The answer to the page's call [id] that the app evaluated last, if it is that one. */
    fun answer(web: BridgeWebView, id: String): String? {
        val js = shadowOf(web).lastEvaluatedJavascript ?: return null
        val at = js.indexOf("_handleResponse(")
        if (at < 0) return null
        val args = JSONArray("[" + js.substring(at + "_handleResponse(".length, js.lastIndexOf(");")) + "]")
        return if (args.getString(0) == id) args.getString(1) else null
    }

    /** The handler the app called last on the page ("" when none). */
    fun lastPageHandler(web: BridgeWebView): String =
        shadowOf(web).lastEvaluatedJavascript?.substringAfter("\"handlerName\":\"", "")?.substringBefore('"') ?: ""

    /** The list row (a RecyclerView's child) that shows [text], once it is laid out. */
    fun row(root: View, text: String): View? {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v = find(root) ?: return null
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }
}
