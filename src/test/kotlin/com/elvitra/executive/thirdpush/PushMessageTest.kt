package com.elvitra.executive.thirdpush

import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.alibaba.sdk.android.push.MessageReceiver
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.database.PushMessageDatabase
import com.elvitra.executive.modules.me.entity.PushMessage
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.modules.web.WebTesting.await
import com.elvitra.executive.modules.web.WebTesting.closeAll
import com.elvitra.executive.modules.web.WebTesting.lastPageHandler
import com.elvitra.executive.modules.web.WebTesting.open
import com.elvitra.executive.modules.web.WebTesting.signIn
import com.fennolia.base.jsbridge.BridgeWebView
import com.syvara.core.app.net.base.IHttpConstant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import kotlin.concurrent.thread

/** S4: a push notification is kept for the user; a fresh payment is read out and told to the open H5 page. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    @After
    fun close() = closeAll()

    @Test
    fun aPaymentNotificationIsKeptReadOutAndToldToTheOpenPage() {
        signIn("13800000001")
        val app = RuntimeEnvironment.getApplication()
        val page = open(CommonWebActivity::class.java, Intent(app, CommonWebActivity::class.java).putExtra("url", IHttpConstant.H5_BASE_URL + "/bill/pay"))
        val web = page.findViewById<BridgeWebView>(R.id.wv_content)

        app.sendBroadcast(Intent(MessageReceiver.ACTION_NOTIFICATION).setPackage(app.packageName)
            .putExtra(MessageReceiver.EXTRA_TITLE, "收款通知").putExtra(MessageReceiver.EXTRA_SUMMARY, "收到物业费25元")
            .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, hashMapOf("money" to "25.0", "timeStamp" to "${System.currentTimeMillis()}", "isRadio" to "1")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("onTemporary", lastPageHandler(web))
        // The speech engine reports it is ready
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        speech.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("25元", speech.lastSpokenText)

        var kept: PushMessage? = null
        // kept for the user, newest first (the database lives as long as the process)
        await { thread { kept = PushMessageDatabase.db.pushMessageDao().queryUpToDate("u1001").firstOrNull() }.join()
            kept?.takeIf { it.content == "收到物业费25元" } }
    }

    /** A payment more than a minute old is only kept: it is not read out and the page is not told. */
    @Test
    fun aLatePaymentIsOnlyKept() {
        signIn("13800000001")
        val app = RuntimeEnvironment.getApplication()
        val page = open(CommonWebActivity::class.java, Intent(app, CommonWebActivity::class.java).putExtra("url", IHttpConstant.H5_BASE_URL + "/bill/pay"))
        val web = page.findViewById<BridgeWebView>(R.id.wv_content)
        app.sendBroadcast(Intent(MessageReceiver.ACTION_NOTIFICATION).setPackage(app.packageName)
            .putExtra(MessageReceiver.EXTRA_TITLE, "收款通知").putExtra(MessageReceiver.EXTRA_SUMMARY, "收到物业费30元")
            .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, hashMapOf("money" to "30", "timeStamp" to "${System.currentTimeMillis() - 120_000}", "isRadio" to "1")))
        var kept: PushMessage? = null
        // kept for the user, newest first (the database lives as long as the process)
        await { thread { kept = PushMessageDatabase.db.pushMessageDao().queryUpToDate("u1001").firstOrNull() }.join()
            kept?.takeIf { it.content == "收到物业费30元" } }
        assertNotEquals("onTemporary", lastPageHandler(web))
    }
}
