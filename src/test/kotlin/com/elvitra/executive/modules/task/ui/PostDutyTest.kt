package com.elvitra.executive.modules.task.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.baidu.geofence.model.DPoint
import com.baidu.mapapi.map.Polygon
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.punch.OnDutyParam
import com.elvitra.executive.modules.punch.ClockInActivity
import com.elvitra.executive.modules.punch.ClockInFragment
import com.elvitra.executive.service.TaskTrackService
import com.elvitra.standin.StandIn
import com.elvitra.standin.standAt
import com.elvitra.standin.standHome
import com.elvitra.standin.await
import com.elvitra.standin.StandInServer
import com.google.gson.JsonArray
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** J61: post duty on the fence map (time off post, 下岗); J62: going on duty inside the project boundary. */
@RunWith(RobolectricTestRunner::class)
class PostDutyTest {
    /**
     * A getter, so the application is fetched on each use rather than held across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * JUnit runs standHome after each test, so a position set by one test is not left in place for
     * the next.
     */
    @After
    fun home() = standHome()

    /**
     * Starts the server, stores a session token for u1001 under "Token", and grants both location
     * permissions; this runs before any screen is built, so screens find the session and the
     * permissions in place.
     */
    private fun signedIn(): StandInServer {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1001").token)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        return server
    }

    /**
     * The duty records, read live so each check sees the latest writes.
     */
    private fun records(server: StandInServer): JsonArray = server.store.liveSection("duty").asJsonObject.getAsJsonArray("records")

    /**
     * Waits for this exact text, because an earlier toast may still be the latest when the wait
     * begins.
     */
    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    @Test
    fun onPostTheFenceTellsLeavingAndEnteringAnd下岗ClocksOut() {
        // The starting position lies inside the fence, so the first toast is the one for entering.
        standAt(39.9088, 116.3976)
        val server = signedIn()
        // A record for today on project p2001 with punchStatus "2", the status that going on duty
        // writes in the second test, so the guard screen starts on duty.
        records(server).add(JsonObject().apply {
            addProperty("userPrimaryKey", "u1001"); addProperty("day", LocalDate.now().toString())
            addProperty("projectKey", "p2001"); addProperty("punchStatus", "2"); addProperty("endTime", Long.MAX_VALUE)
        })
        // setup takes the activity through creation to a resumed, visible state before it is used.
        val screen = Robolectric.buildActivity(GeneralTaskActivity::class.java,
            Intent().putExtra("type", "guard").putExtra("key", "p2001")).setup().get()
        val map = screen.findViewById<TextureMapView>(R.id.mapView).map
        // The fence polygon is added once the project's boundary has loaded.
        val fence = await { map.overlays.filterIsInstance<Polygon>().firstOrNull() }
        assertEquals(4, fence.points.size)
        val track = await { shadowOf(app).nextStartedService }
        assertEquals(TaskTrackService::class.java.name, track.component!!.className)
        // The track service is handed the same four corners that the polygon drew.
        assertEquals(4, track.getParcelableArrayListExtra<DPoint>("dPoints")!!.size)
        toast("进入围栏")

        // Latitude 39.9100 is north of the fence, so the screen must report leaving it.
        standAt(39.9100, 116.3975)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        toast("离开围栏")

        // Going off duty from the guard map clocks out and closes the screen.
        screen.findViewById<View>(R.id.btn_after_work).performClick()
        await { screen.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // single checks that the seeded record was updated in place, not joined by a new one.
        val record = records(server).single().asJsonObject
        // punchStatus "1" is what clocking out leaves.
        assertEquals("1", record.get("punchStatus").asString)
        // 39.9100 passes through as the double 39.91, so its string form has no trailing zeros.
        assertEquals("39.91", record.get("offLatitude").asString)
        assertEquals("116.3975", record.get("offLongitude").asString)
    }

    @Test
    fun goingOnDutyOnTheMapNeedsToStandInsideTheBoundary() {
        // Starts outside the border drawn below: latitude 39.9100 is above its top edge of
        // 39.9095.
        standAt(39.9100, 116.3975)
        val server = signedIn()
        // The on-duty map is started from the clock-in fragment, so that fragment's activity is
        // needed first.
        val clockIn = Robolectric.buildActivity(ClockInActivity::class.java).setup().get()
        val fragment = await { clockIn.supportFragmentManager.fragments.filterIsInstance<ClockInFragment>().firstOrNull() }
        // A rectangle from 39.908 to 39.9095 in latitude and 116.3965 to 116.399 in longitude;
        // 39.9088, 116.3976 lies inside it.
        val border = listOf(LatLng(39.908, 116.3965), LatLng(39.9095, 116.3965), LatLng(39.9095, 116.399), LatLng(39.908, 116.399))
        ShowLocationAndToWorkActivity.start(fragment, OnDutyParam("p2001", "gp6201", "39.9088", "116.3976", "sf6201", "pr6201", 1, "", "", "1"), border)
        // Starting from the fragment goes through the host activity's start-for-result, where the
        // shadow records it.
        val started = shadowOf(clockIn).nextStartedActivityForResult
        assertEquals(ShowLocationAndToWorkActivity::class.java.name, started.intent.component!!.className)
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app).denyPermissions(*location) // the screen asks; the user has not answered yet, so no fix
        val screen = Robolectric.buildActivity(ShowLocationAndToWorkActivity::class.java, started.intent).setup().get()
        // The boundary is drawn even before any location fix.
        assertTrue(screen.findViewById<TextureMapView>(R.id.mapView).map.overlays.any { it is Polygon })
        screen.findViewById<View>(R.id.btn_after_work).performClick()
        // With no fix, going on duty is refused and no record is written.
        assertEquals("没有获取到您当前位置，请查看是否开启定位" to 0, ShadowToast.getTextOfLatestToast() to records(server).size())
        shadowOf(app).grantPermissions(*location)
        // Delivers the permission answer with the request code the screen used, as the system
        // would.
        screen.onRequestPermissionsResult(shadowOf(screen).lastRequestedPermission.requestCode, location, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // A fix now exists, but 39.9100 is outside the border, so the refusal differs.
        screen.findViewById<View>(R.id.btn_after_work).performClick()
        assertEquals("请到项目内上岗", ShadowToast.getTextOfLatestToast())
        assertEquals(0, records(server).size())

        // Moving inside the border makes the next try succeed.
        standAt(39.9088, 116.3976)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.findViewById<View>(R.id.btn_after_work).performClick()
        await { screen.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Only now is a record written, with punchStatus "2".
        assertEquals("2", records(server).single().asJsonObject.get("punchStatus").asString)
    }
}
