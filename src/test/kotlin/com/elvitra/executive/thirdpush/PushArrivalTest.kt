/*
 * Sends the push SDK's message and clicked-no-action broadcasts to the app and idles the main
 * looper so its receiver runs. The message must post exactly one notification, with the pushed
 * title and text and a content intent that opens MainActivity. The click must start MainActivity
 * with the new-task flag.
 */
package com.elvitra.executive.thirdpush

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.alibaba.sdk.android.push.MessageReceiver
import com.elvitra.executive.modules.main.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push arrival: a pushed message becomes a notification that opens the home; a tap on a plain notification opens it too. */
@RunWith(RobolectricTestRunner::class)
class PushArrivalTest {

    @Test
    fun aPushedMessageIsNotifiedAndATapWithNoActionOpensTheHome() {
        val app = RuntimeEnvironment.getApplication()
        // setPackage makes the broadcast explicit, so it reaches this app's own receiver.
        app.sendBroadcast(Intent(MessageReceiver.ACTION_MESSAGE).setPackage(app.packageName)
            .putExtra(MessageReceiver.EXTRA_MESSAGE_ID, "m1").putExtra(MessageReceiver.EXTRA_TITLE, "工单提醒")
            .putExtra(MessageReceiver.EXTRA_CONTENT, "您有新的工单待处理"))
        // Broadcasts are delivered on the main looper, which must be idled before any effect can
        // be checked.
        shadowOf(Looper.getMainLooper()).idle()
        // single fails if there is no notification or more than one.
        val note = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("工单提醒", note.extras.getCharSequence("android.title").toString())
        assertEquals("您有新的工单待处理", note.extras.getCharSequence("android.text").toString())
        // savedIntent is the intent wrapped in the notification's PendingIntent.
        assertEquals(MainActivity::class.java.name, shadowOf(note.contentIntent).savedIntent.component!!.className)

        app.sendBroadcast(Intent(MessageReceiver.ACTION_CLICKED_NO_ACTION).setPackage(app.packageName)
            .putExtra(MessageReceiver.EXTRA_TITLE, "工单提醒").putExtra(MessageReceiver.EXTRA_SUMMARY, "您有新的工单待处理"))
        shadowOf(Looper.getMainLooper()).idle()
        val home = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // Starting an activity from outside an activity, as a receiver does, needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
