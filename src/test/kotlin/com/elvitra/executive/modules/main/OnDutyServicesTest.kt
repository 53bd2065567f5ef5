/*
 * Robolectric tests of two services that MainActivity starts for a session whose token comes from
 * the StandIn server's store. The first test builds SubmitLocationService from the intent the home
 * started and checks its foreground notification. It then opens the log-in screen and expects the
 * service to have stopped itself. The second test adds today's duty record to the server's duty
 * section. Then, for each value of is_new_app, it polls until the home's task list starts
 * TaskTrackService with the project's key and points.
 */
package com.elvitra.executive.modules.main

import android.app.Notification
import com.elvitra.executive.modules.login.ui.activity.LoginActivity
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.service.SubmitLocationService
import com.elvitra.executive.service.TaskTrackService
import com.baidu.geofence.model.DPoint
import com.google.gson.JsonObject
import android.os.Looper
import java.time.LocalDate
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** S1: the home screen keeps an on-duty notification up; S2 as the home's task list starts it for the day's post. */
@RunWith(RobolectricTestRunner::class)
class OnDutyServicesTest {

    @Test
    fun theHomeScreenPutsUpTheNotificationThatOpensItAndLogInTakesItDown() {
        val server = StandIn.start()
        // A session for u1001 is created on the server and its token stored, so the home's
        // requests are answered as that user.
        SPUtils.getInstance().putString("Token", server.store.newSession("u1001").token)
        SPUtils.getInstance().putBoolean("is_login", true)
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Started services are taken one at a time until SubmitLocationService appears. first
        // throws if the sequence runs out before one is found.
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == SubmitLocationService::class.java.name }

        // startCommand delivers flags 0 and start id 1. The foreground notification is read after
        // that call.
        val service = Robolectric.buildService(SubmitLocationService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("示例物业", notification.extras.getString(Notification.EXTRA_TEXT))
        // Tapping the notification reopens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // the log-in screen stores a new token with its key: let that land here, not in the next test
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }
        // Opening the log-in screen makes the running service stop itself and drop its foreground
        // state.
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun theTaskListOfSomeoneOnDutyStartsTheTrackOfTheirProject() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1001").token)
        SPUtils.getInstance().putBoolean("is_login", true)
        // Today's date, the user key u1001, project p2001 and punchStatus "2" make up the record
        // the task lists read.
        server.store.liveSection("duty").asJsonObject.getAsJsonArray("records").add(JsonObject().apply {
            addProperty("userPrimaryKey", "u1001"); addProperty("day", LocalDate.now().toString())
            addProperty("projectKey", "p2001"); addProperty("punchStatus", "2")
        })
        val app = RuntimeEnvironment.getApplication()
        // The old home's task list (TaskListFragment) and the new one's (NewTaskListFragment).
        for (newApp in listOf(false, true)) {
            // The flag switches which task list the home builds. Both runs use the same duty
            // record.
            SPUtils.getInstance().putBoolean("is_new_app", newApp)
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // The limit is ten seconds. Between polls the loop runs the main looper and sleeps 10
            // ms, because the start depends on a server answer.
            val end = System.currentTimeMillis() + 10_000
            var track: android.content.Intent? = null
            while (track == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                // Each poll drains every start recorded so far, so starts of other services are
                // skipped and never seen again.
                track = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component!!.className == TaskTrackService::class.java.name }
                Thread.sleep(10)
            }
            // track!! fails here if no start was seen before the limit.
            assertEquals("p2001", track!!.getStringExtra("key"))
            // The project's points arrive as four DPoint entries.
            assertEquals(4, track.getParcelableArrayListExtra<DPoint>("dPoints")!!.size)
        }
    }
}
