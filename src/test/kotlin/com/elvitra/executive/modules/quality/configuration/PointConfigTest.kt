/*
 * Drives the quality-configuration point screens end to end under Robolectric against a local
 * StandIn server. Each test signs in, opens a screen by intent, and follows each started activity
 * through next() and open(). A scan is faked by seeding QRActivity's preferences before the
 * scanner is built. Tests then check the visible rows or map markers and the points held in the
 * server's live "quality" section. The helpers keep no state beyond the application, the latest
 * dialog and the latest toast, so calls must follow the on-screen order: pick() needs its dialog
 * showing, and next() waits until a start has been recorded.
 */
package com.elvitra.executive.modules.quality.configuration

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bertsir.zbar.QRActivity
import com.baidu.mapapi.map.Marker
import com.elvitra.executive.R
import com.elvitra.executive.modules.quality.ui.ProjectConfigurationActivity
import com.elvitra.executive.modules.quality.ui.configuration.point.EditGatePointActivity
import com.elvitra.executive.modules.quality.ui.configuration.point.EditInsideBuildingActivityActivity
import com.elvitra.executive.modules.quality.ui.configuration.point.FloorListActivity
import com.elvitra.executive.modules.quality.ui.configuration.point.InsideBuildingActivity
import com.elvitra.executive.modules.quality.ui.configuration.point.PointActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.StandInServer
import com.google.gson.JsonObject
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Q10 inside-building patrol points per floor, Q11 outside and gate points on the map. */
@RunWith(RobolectricTestRunner::class)
class PointConfigTest {
    /**
     * A getter re-evaluated on each access rather than a cached value, so every test reads the
     * application Robolectric built for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Passes a 100 ms Duration to the shared await and returns the first non-null result of what;
     * callers express their wait condition with takeIf, which yields null until it holds.
     */
    private fun <T> await(what: () -> T?): T = com.elvitra.standin.await(Duration.ofMillis(100), what)

    /** Signed in, location allowed, and the next scanned QR code holds [qrKey]. */
    private fun signedIn(qrKey: String): StandInServer {
        val server = StandIn.start()
        // The session token is stored under "Token" before any screen exists, so screens created
        // later find it in place.
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        // Both location permissions are granted before the map screens are built, so those screens
        // find them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // commit() writes synchronously, so the text is stored before the scanner is built and
        // reads it; every scan in the test returns this same code.
        app.getSharedPreferences(QRActivity.PREFS, 0).edit().putString(QRActivity.KEY_TEXT, "http://127.0.0.1/qr?erCodeKey=$qrKey&projectKey=p2001").commit()
        return server
    }

    /**
     * Rereads the live points array on every call, so results include writes made since; tests
     * take last() as the point just added.
     */
    private fun points(server: StandInServer): List<JsonObject> =
        server.store.liveSection("quality").asJsonObject.getAsJsonArray("points").map { it.asJsonObject }

    /**
     * The class is loaded from the intent's component name, so the cast is unchecked and
     * component!! throws for an intent without one; setup() brings the activity to resumed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * nextStartedActivity removes the intent it returns, so each recorded start is read once; this
     * waits until one is queued.
     */
    private fun next(): Intent = await { shadowOf(app).nextStartedActivity }

    /** The scanner opened by the screen reads the code and hands it back. */
    private fun scan() = open<QRActivity>(next().also { assertEquals(QRActivity::class.java.name, it.component!!.className) })

    /**
     * An exact 1080 px width and at most 6000 px height, then a layout pass, make the RecyclerView
     * bind rows without a window; only rows that fit in that height become children.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Depth-first, parent before children; for a dialog root holding a title TextView and a
     * NumberPicker, the result is the root followed by its descendants in child order.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Picks the option at [index] in the picker titled [title], once it shows, and confirms it. */
    private fun pick(title: String, index: Int) {
        // Waits for the newest dialog that is both showing and contains a TextView reading exactly
        // title, so an older dialog with another title does not satisfy it.
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { views(it.window!!.decorView) }
            ?.takeIf { d -> d.any { it is TextView && it.text.toString() == title } } }
        (dialog.first { it is NumberPicker } as NumberPicker).value = index
        // The first NumberPicker in tree order receives the value directly; the button labelled
        // "确定" then confirms the choice.
        dialog.first { it is TextView && it.text.toString() == "确定" }.performClick()
    }

    /**
     * Waits until the latest toast text equals text exactly.
     */
    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    /**
     * Matches on tv_text among the laid-out rows; first throws NoSuchElementException when no row
     * matches, failing the test.
     */
    private fun click(list: RecyclerView, text: String) =
        rows(list).first { it.findViewById<TextView>(R.id.tv_text).text.toString() == text }.performClick()

    /**
     * Chooses a unit through four cascading lists, opens its floor list, adds the scanned point to
     * the second floor, then deletes the point on the first floor; keys such as fl6242, un6231 and
     * qp6403 are the data StandIn.start() serves.
     */
    @Test
    fun q10_aScannedPointIsHungOnAFloorAndAnotherRemoved() {
        val server = signedIn("QR7001")
        val building = open<InsideBuildingActivity>(Intent(app, InsideBuildingActivity::class.java)
            .putExtra("unitKey", "p2001").putExtra("configKey", "cf6002").putExtra("pointType", 1))
        // Waiting for two rows in the first list makes sure the reply has been bound before the
        // first click.
        await { rows(building.findViewById(R.id.recyclerView1)).takeIf { it.size == 2 } }
        click(building.findViewById(R.id.recyclerView1), "一期")
        click(building.findViewById(R.id.recyclerView2), "A区")
        click(building.findViewById(R.id.recyclerView3), "1号楼")
        click(building.findViewById(R.id.recyclerView4), "1单元")
        // The four chosen levels are confirmed, which starts FloorListActivity for next() to pick
        // up.
        building.findViewById<View>(R.id.mSettingTv).performClick()

        val floors = open<FloorListActivity>(next())
        // The title joins the four chosen names in the order they were picked.
        assertEquals("一期A区1号楼1单元", floors.findViewById<TextView>(R.id.mTitleTv).text.toString())
        val list = floors.findViewById<RecyclerView>(R.id.recyclerView)
        // Pairs each floor label with its point count and reads a hidden count view as ""; after
        // the add, for example, floor 1 with one point and floor 2 with one point give ("1层","1")
        // and ("2层","1").
        fun counts() = rows(list).map { it.findViewById<TextView>(R.id.tv_floor_num).text.toString() to
            it.findViewById<TextView>(R.id.tv_point_num).let { n -> if (n.visibility == View.VISIBLE) n.text.toString() else "" } }
        // The rows may be bound before the counts arrive, so the wait holds until floor 1 shows
        // "1".
        assertEquals(listOf("1层" to "1", "2层" to ""), await { counts().takeIf { it[0].second == "1" } })

        // The bottom action starts the scanner, which scan() builds; the scanned result makes the
        // floor list start the edit screen for a result.
        floors.findViewById<View>(R.id.v_bottom_layout_single).performClick()
        scan()
        // The started-for-result queue is drained past other starts until the edit screen's
        // request appears; if the queue runs out (null), the sequence ends and first throws.
        val toEdit = generateSequence { shadowOf(floors).nextStartedActivityForResult }
            .first { it.intent.component!!.className == EditInsideBuildingActivityActivity::class.java.name }
        val edit = open<EditInsideBuildingActivityActivity>(toEdit.intent)
        edit.findViewById<EditText>(R.id.et_task_name).setText("消防通道")
        edit.findViewById<View>(R.id.tv_floor).performClick()
        // Index 1 of the floor picker is the second floor, as the next assertion shows.
        pick("请选择楼层", 1)
        assertEquals("2层", edit.findViewById<TextView>(R.id.tv_floor).text.toString())
        edit.findViewById<View>(R.id.mSettingTv).performClick()
        // The success toast is awaited before the store is read, so the point has been written.
        toast("添加成功")
        val added = points(server).last()
        // The new point carries the scanned code QR7001 and the floor and unit keys of the chosen
        // second floor.
        assertEquals(listOf("消防通道", "QR7001", "fl6242", "un6231"), listOf("name", "qrCodeKey", "floorKey", "unitKey").map { added.get(it).asString })
        // The edit screen's OK result is delivered to the floor list by hand, after which its
        // counts show the new point.
        shadowOf(floors).receiveResult(toEdit.intent, Activity.RESULT_OK, null)
        assertEquals(listOf("1层" to "1", "2层" to "1"), await { counts().takeIf { it[1].second == "1" } })

        // Clicking the first floor's row opens a dialog listing that floor's points.
        rows(list)[0].performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1层—电梯厅", rows(dialog.findViewById(R.id.recyclerView))[0].findViewById<TextView>(R.id.tv_name).text.toString())
        rows(dialog.findViewById(R.id.recyclerView))[0].findViewById<View>(R.id.tv_delete).performClick()
        // Delete asks for confirmation in a second dialog, which is now the latest one, and its
        // right button confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(com.syvara.core.R.id.tv_confirm_right).performClick()
        // An empty count means the count view was hidden after the floor's last point was removed.
        await { counts().takeIf { it[0].second == "" } }
        // Comparing against null checks that qp6403, the point shown on floor 1, is gone from the
        // store.
        assertEquals(null, points(server).firstOrNull { it.get("primaryKey").asString == "qp6403" })
    }

    /**
     * Adds a gate point by scanning and deletes the existing gate point through its marker's info
     * window, all on one map screen without reopening it.
     */
    @Test
    fun q11_aGatePointIsAddedByScanningAndAnotherDeletedFromItsMarker() {
        val server = signedIn("QR7002")
        val screen = open<PointActivity>(Intent(app, PointActivity::class.java)
            .putExtra("unitKey", "p2001").putExtra("configKey", "cf6004").putExtra("pointType", 3))
        val map = screen.findViewById<com.baidu.mapapi.map.TextureMapView>(R.id.map_view).map
        // At first only the one stored gate is drawn as a marker.
        assertEquals(listOf("东门岗"), await { map.markers.takeIf { it.isNotEmpty() } }.map { it.title })
        // Scanning is tapped only after the screen has a location.
        await { screen.myLocationData }

        screen.findViewById<View>(R.id.tv_scan).performClick()
        scan()
        val edit = open<EditGatePointActivity>(next())
        assertEquals(false, edit.findViewById<View>(R.id.ll_point_name).isShown) // a gate point takes its gate's name
        edit.findViewById<View>(R.id.mSettingTv).performClick()
        // Saving before a unit is chosen shows the unit prompt.
        toast("请选择作业单元")
        edit.findViewById<View>(R.id.ll_unit).performClick()
        pick("请选择作业单元", 0)
        edit.findViewById<View>(R.id.ll_gate).performClick()
        // Index 1 of the gate picker chooses the gate whose name the point takes, as the next line
        // checks.
        pick("请选择关联门岗", 1)
        assertEquals("南门岗", edit.findViewById<TextView>(R.id.tv_gate).text.toString())
        edit.findViewById<View>(R.id.mSettingTv).performClick()
        toast("添加成功")
        val added = points(server).last()
        // The stored point takes the gate's name and key gp6302, the scanned code, and the key
        // op6201 of the unit at index 0.
        assertEquals(listOf("南门岗", "gp6302", "QR7002", "op6201"), listOf("name", "gateKey", "qrCodeKey", "operationKey").map { added.get(it).asString })
        // The added point shows up as a second marker without the screen being reopened.
        assertEquals(listOf("东门岗", "南门岗"), await { map.markers.takeIf { it.size == 2 } }.map { it.title })

        val gate: Marker = map.markers.first { it.title == "东门岗" }
        // The marker click shows its info window; that window's delete view opens the confirm
        // dialog.
        map.performMarkerClick(gate)
        map.shownInfoWindow!!.view.findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.syvara.core.R.id.tv_confirm_right).performClick()
        assertEquals(listOf("南门岗"), await { map.markers.takeIf { it.size == 1 } }.map { it.title })
        // Of the three keys, only qp6402 is missing from the store afterwards, so deleting the
        // east gate's marker removed exactly that point.
        assertEquals(listOf("qp6402"), listOf("qp6401", "qp6402", "qp6403").filter { k -> points(server).none { it.get("primaryKey").asString == k } })
    }

    /**
     * Reaches the point screen from the configuration checklist, so the extras come from the
     * checklist entry rather than from the test; this edit screen hides the gate row and asks for
     * a name.
     */
    @Test
    fun q11_anOutsidePointFromTheChecklistNeedsItsName() {
        val server = signedIn("QR7003")
        val config = open<ProjectConfigurationActivity>(Intent(app, ProjectConfigurationActivity::class.java).putExtra("unitKey", "p2001"))
        // Waits for the checklist rows before clicking the named entry.
        click(await { config.findViewById<RecyclerView>(R.id.recyclerView).takeIf { rows(it).isNotEmpty() } }, "楼外巡逻点位设置")
        val screen = open<PointActivity>(next())
        await { screen.myLocationData }
        screen.findViewById<View>(R.id.tv_scan).performClick()
        scan()
        val edit = open<EditGatePointActivity>(next())
        // The title comes from the checklist entry, and the gate row is not shown for this entry.
        assertEquals("楼外巡逻点位设置" to false, edit.findViewById<TextView>(R.id.mTitleTv).text.toString() to edit.findViewById<View>(R.id.ll_gate).isShown)
        edit.findViewById<View>(R.id.ll_unit).performClick()
        pick("请选择作业单元", 1)
        edit.findViewById<View>(R.id.mSettingTv).performClick()
        // Without a name, saving is refused with the name prompt.
        toast("请输入点位名称")
        edit.findViewById<EditText>(R.id.et_point_name).setText("北门广场")
        edit.findViewById<View>(R.id.mSettingTv).performClick()
        toast("添加成功")
        val added = points(server).last()
        // The point saved through this entry is stored with pointType "2", while the gate test
        // opened PointActivity with pointType 3.
        assertEquals(listOf("北门广场", "2", "QR7003", "op6202"), listOf("name", "pointType", "qrCodeKey", "operationKey").map { added.get(it).asString })
    }
}
