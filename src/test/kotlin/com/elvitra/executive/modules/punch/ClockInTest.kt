/*
 * Exercises clocking in and out on ClockInActivity and the tracking service that clocking in
 * starts; standAt sets positions and standHome resets them after each test. The first test moves
 * the user from outside to inside the punch range and clocks in through two list pop-ups handled
 * by pick(). It checks the duty record on the server and the TaskTrackService start Intent, then
 * clocks out early through a confirm dialog. The second runs TaskTrackService directly with a
 * rectangular fence and moves the position out and in. It then advances the main looper past the
 * upload period and reads the uploaded track back from the server.
 */
package com.elvitra.executive.modules.punch

import android.app.Notification
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.geofence.model.DPoint
import com.elvitra.executive.R
import com.elvitra.executive.service.TaskTrackService
import com.elvitra.standin.StandIn
import com.elvitra.standin.standAt
import com.elvitra.standin.standHome
import com.elvitra.standin.await
import com.elvitra.standin.StandInServer
import com.google.gson.JsonObject
import com.syvara.core.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J32: clock in and out at a punch range; S2: the on-duty track the clock-in starts. */
@RunWith(RobolectricTestRunner::class)
class ClockInTest {

    @After
    fun home() = standHome()

    private fun signedIn(): StandInServer {
        val server = StandIn.start()
        // Only a session token for u1001 is stored, and no login runs.
        SPUtils.getInstance().putString("Token", server.store.newSession("u1001").token)
        return server
    }

    /**
     * Expects the duty section to hold exactly one record; single() throws on none or several.
     */
    private fun record(server: StandInServer): JsonObject =
        server.store.liveSection("duty").asJsonObject.getAsJsonArray("records").single().asJsonObject

    /** Picks the row showing [text] in the open list pop-up and confirms it. */
    private fun pick(text: String) {
        // The pop-up is the newest window that contains an rv_work list. Both the window and its
        // row are awaited because they appear after the tap is handled.
        val pop = await { WindowManagerGlobal.getInstance().windowViews.lastOrNull()?.takeIf { it.findViewById<View>(R.id.rv_work) != null } }
        val rv = pop.findViewById<RecyclerView>(R.id.rv_work)
        // Measured and laid out on every try, since rows only become children after a layout; a
        // row matches only on its exact job-name text.
        val row = await {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            rv.layout(0, 0, 1080, rv.measuredHeight)
            (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvJobName).text == text }
        }
        row.performClick()
        // The row is picked first, then confirmed, and both the post and the shift pop-ups go this
        // way.
        pop.findViewById<View>(R.id.tv_confirm).performClick()
    }

    @Test
    fun clockingInAtTheRangeStartsTheTrackAndLeavingBeforeTheShiftEndAsksFirst() {
        standAt(39.9120, 116.3975)
        val server = signedIn()
        val screen = Robolectric.buildActivity(ClockInActivity::class.java).setup().get()
        val range = screen.findViewById<TextView>(R.id.tv_clock_range)
        // 370 m from the range's centre (200 m circle): no clock-in yet.
        await { server.store.liveSection("duty").takeIf { range.isShown } }
        screen.findViewById<View>(R.id.ll_punch_the_clock).performClick()
        assertEquals("未进入打卡范围", ShadowToast.getTextOfLatestToast())
        standAt(39.9088, 116.3976)
        // Idling the main looper one second lets the new position reach the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        await { range.text.toString().takeIf { it == "已进入打卡范围：绿野花园东门" } }
        val status = screen.findViewById<TextView>(R.id.tv_status_txt)
        assertEquals("上班打卡", status.text.toString())

        // Clock in: the post, then its shift (the all-day shift, so it has begun and not ended).
        screen.findViewById<View>(R.id.ll_punch_the_clock).performClick()
        pick("外围保洁")
        pick("全天班   00:00-23:59")
        await { status.text.toString().takeIf { it == "下班打卡" } }
        assertTrue(screen.findViewById<TextView>(R.id.tv_go_to_work_time).text.endsWith("已打卡"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_on_work_status).visibility)
        // After clocking in, the record's punchStatus is 2 and it names the picked shift sf6201.
        assertEquals("2", record(server).get("punchStatus").asString)
        assertEquals("sf6201", record(server).get("shiftKey").asString)

        // On duty, the track service starts with the project's fence border.
        val track = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        assertEquals(TaskTrackService::class.java.name, track.component!!.className)
        assertEquals("p2001", track.getStringExtra("key"))
        assertEquals(4, track.getParcelableArrayListExtra<DPoint>("dPoints")!!.size)

        // Clock out before the shift ends: confirmed first, then the record closes as leaving early.
        screen.findViewById<View>(R.id.ll_punch_the_clock).performClick()
        // The dialog's right button confirms leaving before the shift ends.
        ShadowDialog.getLatestDialog().findViewById<View>(com.syvara.core.R.id.tv_confirm_right).performClick()
        await { status.text.toString().takeIf { it == "上班打卡" } }
        assertEquals("下岗成功", ShadowToast.getTextOfLatestToast())
        // After clocking out, punchStatus is back to 1, leaveEarly is set, and offLongitude is
        // 116.3976, the longitude last set by standAt.
        assertEquals("1", record(server).get("punchStatus").asString)
        assertTrue(record(server).get("leaveEarly").asBoolean)
        assertEquals("116.3976", record(server).get("offLongitude").asString)
    }

    @Test
    fun theOnDutyTrackKeepsPointsFromInsideTheFenceAndIsUploaded() {
        standAt(39.9100, 116.3975)
        val server = signedIn()
        // The fence spans latitude 39.908 to 39.9095 and longitude 116.3965 to 116.399, so the
        // start position at 39.9100 lies north of it.
        val fence = arrayListOf(DPoint(39.908, 116.3965), DPoint(39.9095, 116.3965), DPoint(39.9095, 116.399), DPoint(39.908, 116.399))
        val controller = Robolectric.buildService(TaskTrackService::class.java,
            Intent().putExtra("key", "p2001").putParcelableArrayListExtra("dPoints", fence)).create().startCommand(0, 1)
        // The service runs in the foreground from its first command, with this notification text.
        assertEquals("上岗中...", shadowOf(controller.get()).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
        val main = shadowOf(Looper.getMainLooper())
        main.idleFor(Duration.ofSeconds(5))
        standAt(39.9085, 116.3970)
        main.idleFor(Duration.ofSeconds(3))
        standAt(39.9088, 116.3975)
        main.idleFor(Duration.ofSeconds(3))
        // Every three minutes the points kept so far go to the server.
        main.idleFor(Duration.ofMinutes(3))
        val tracks = server.store.liveSection("duty").asJsonObject.getAsJsonArray("tracks")
        val uploaded = await { tracks.firstOrNull()?.asJsonObject }
        assertEquals("p2001", uploaded.get("taskKey").asString)
        // Only the two positions inside the fence are uploaded, in order; the start point at
        // latitude 39.9100 is not. 116.3970 prints as 116.397 because it is stored as a number.
        assertEquals("[[39.9085,116.397],[39.9088,116.3975]]", uploaded.get("points").toString())
        // The service keeps running after an upload, and destroying the controller ends it.
        assertTrue(TaskTrackService.isServiceRunning())
        controller.destroy()
    }
}
