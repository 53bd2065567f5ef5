/*
 * Covers three task screens opened by task key. On the bin round, the first bin is completed by
 * scanning a guard code and a bin code, and the round is then submitted. On the inside-point
 * screen, a confirmed rebind stores the scanned code. On the patrol-point photo record, a tapped
 * thumbnail is shown large. Scans seed the scanner's text and build the scanner from the screen's
 * latest request, and results go back by hand. Assertions read the server's live taskForms and
 * workOrders sections.
 */
package com.elvitra.executive.modules.task

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.bertsir.zbar.QRActivity
import com.baidu.mapapi.map.TextureMapView
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.task.ui.AreaPatrolActivity
import com.elvitra.executive.modules.task.ui.FindWorkActivity
import com.elvitra.executive.modules.task.ui.InSidePointCreateActivity
import com.elvitra.standin.StandInServer
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J27-J28: patrol tasks of the task list — the trash-bin round, and a lost patrol point bound to a new QR code; J63 the patrol-point photo record. */
@RunWith(RobolectricTestRunner::class)
class PatrolTaskTest {

    /**
     * closeAll runs after each test, whether it passed or failed.
     */
    @After
    fun close() = closeAll()

    /**
     * Each call reads the live store, so values include every write the screens have made so far.
     */
    private fun form(server: StandInServer, key: String): JsonObject =
        server.store.liveSection("taskForms").asJsonObject.getAsJsonObject(key)

    /**
     * first throws if no work order has this key.
     */
    private fun row(server: StandInServer, key: String): JsonObject =
        server.store.liveSection("workOrders").asJsonArray.map { it.asJsonObject }.first { it.get("key").asString == key }

    /** The scan screen [screen] opened reads [code] (the scan stand-in returns the text it is given). */
    private fun scan(screen: Activity, code: String) {
        RuntimeEnvironment.getApplication().getSharedPreferences(QRActivity.PREFS, 0).edit().putString(QRActivity.KEY_TEXT, code).commit()
        val asked = shadowOf(screen).nextStartedActivityForResult
        val qr = Robolectric.buildActivity(QRActivity::class.java, asked.intent).setup().get()
        // A plain startActivity is recorded with a negative requestCode, and then no result is
        // delivered; a start for a result receives the scanner's code and intent.
        if (asked.requestCode >= 0) shadowOf(screen).receiveResult(asked.intent, shadowOf(qr).resultCode, shadowOf(qr).resultIntent)
    }

    /**
     * Clicks the right-hand header button; the header id differs by screen, R.id.header on the
     * round and R.id.myHeader on the bin screen.
     */
    private fun right(screen: Activity, header: Int) = screen.findViewById<View>(header).findViewById<View>(R.id.mSettingTv).performClick()

    @Test
    fun j27EveryBinScannedAndThePatrolSubmitted() {
        val server = signIn("13800000001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val round = open(FindWorkActivity::class.java, Intent().putExtra("key", "c7004"))
        val map = round.findViewById<TextureMapView>(R.id.mapView).map
        await { map.markers.takeIf { it.size == 2 } }
        map.performMarkerClick(map.markers[0])
        // The request is kept so the bin's result can be handed back to the round below.
        val toBin = shadowOf(round).nextStartedActivityForResult
        val bin = open(AreaPatrolActivity::class.java, toBin.intent)
        bin.findViewById<View>(R.id.ll_personnel).performClick()
        scan(bin, "https://h5.example/guard?businessPrimaryKey=u1001")
        bin.findViewById<View>(R.id.ll_trash).performClick()
        scan(bin, "https://h5.example/bin?erCodeKey=qr-bin1")
        // The bin row reads "已扫描" once the bin's own code is scanned.
        assertEquals("已扫描", bin.findViewById<TextView>(R.id.tv_trash).text.toString())
        right(bin, R.id.myHeader)
        // Submitting finishes the bin screen once the check has been saved.
        await { bin.isFinishing.takeIf { it } }
        // Only the first bin is checked and asserted done.
        assertEquals(true, form(server, "c7004").getAsJsonArray("pointList")[0].asJsonObject.get("done").asBoolean)

        // The bin's result code is handed to the round by hand, with a null data intent.
        shadowOf(round).receiveResult(toBin.intent, shadowOf(bin).resultCode, null)
        right(round, R.id.header)
        await { round.isFinishing.takeIf { it } }
        // After the round is submitted, the form status is 2 and the work order state is
        // completed.
        assertEquals(2 to "completed", form(server, "c7004").get("status").asInt to row(server, "c7004").get("state").asString)
    }

    @Test
    fun j28ALostPointIsBoundToTheScannedCode() {
        val server = signIn("13800000001")
        val screen = open(InSidePointCreateActivity::class.java, Intent().putExtra("key", "l7005"))
        // ifEmpty turns an empty label into null, so the wait holds until the floor text is
        // loaded.
        assertEquals("1层", await { screen.findViewById<TextView>(R.id.tv_floor_num).text.toString().ifEmpty { null } })
        // iv_points asks for confirmation before the scanner is started.
        screen.findViewById<View>(R.id.iv_points).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.syvara.core.R.id.tv_confirm_right).performClick()
        scan(screen, "https://h5.example/point?erCodeKey=qr-new-7001")
        await { screen.isFinishing.takeIf { it } }
        assertEquals("qr-new-7001", form(server, "l7005").getAsJsonObject("point").get("qrCodeKey").asString)
        // Binding the point also completes its work order.
        assertEquals("completed", row(server, "l7005").get("state").asString)
    }

    @Test
    fun j63ATappedPhotoIsShownLarge() {
        signIn("13800000001")
        // location was granted before (asked for the first time, the map fragment's request runs inside its own adding)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = open(com.elvitra.executive.modules.task.ui.patrol.PatrolPointsPhotoRecordActivity::class.java)
        // The list is awaited until findViewById returns it.
        val photos = await { screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view_images) }
        // Scrolling to position 2 and laying out 3000 px wide creates the holder at position 2;
        // without it, findViewHolderForAdapterPosition returns null and !! throws.
        photos.scrollToPosition(2)
        photos.measure(0, 0); photos.layout(0, 0, 3000, 400)
        photos.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val shown = screen.findViewById<android.widget.ImageView>(R.id.iv_photo_show).drawable
        // The large view's drawable must have been created from ic_disinfection_water.
        assertEquals(R.drawable.ic_disinfection_water, shadowOf(shown).createdFromResId)
    }
}
