/*
 * Adds an outside patrol task: name it, choose points on a map screen, and set one shift, then
 * check the saved task and the reloaded list. Intents to and from the point map are written to a
 * parcel and read back, so extras arrive as fresh objects as they would between processes. Shift
 * rows are added and removed through the adapter, and times are set by turning the picker's wheels
 * and firing their listeners. Every wait in this class goes through the local await, which passes
 * a fixed 100 ms Duration.
 */
package com.elvitra.executive.modules.quality.configuration

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.TextureMapView
import com.elvitra.executive.R
import com.elvitra.executive.modules.quality.ui.configuration.patrol.EditPatrolSetActivity
import com.elvitra.executive.modules.quality.ui.configuration.patrol.PatrolSetActivity
import com.elvitra.executive.modules.quality.ui.configuration.point.PointActivity
import com.elvitra.standin.StandIn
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

/** Q12 an outside patrol task: its name, points picked on the map and shifts. */
@RunWith(RobolectricTestRunner::class)
class PatrolSetTest {
    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Fixes the Duration argument of the library's await at 100 ms for every wait in this class.
     */
    private fun <T> await(what: () -> T?): T = com.elvitra.standin.await(Duration.ofMillis(100), what)

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Builds a depth-first, parent-first list of the view and all its descendants.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Turns the hour and minute wheels of the time picker now shown, as a finger would, and confirms. */
    private fun pickTime(hour: Int, minute: Int) {
        val dialog = views(ShadowDialog.getLatestDialog().window!!.decorView)
        // Visible wheels are taken in tree order; index 0 is used for the hour and index 1 for the
        // minute.
        val wheels = dialog.filter { it is NumberPicker && it.visibility == View.VISIBLE }.map { it as NumberPicker }
        listOf(hour, minute).forEachIndexed { i, value ->
            val old = wheels[i].value
            wheels[i].value = value
            // Setting value does not fire the listener, so it is called by hand with the old and
            // new values, as a finger would trigger it.
            shadowOf(wheels[i]).onValueChangeListener.onValueChange(wheels[i], old, value)
        }
        dialog.first { it is TextView && it.text.toString() == "确定" }.performClick()
    }

    /** The intent as the system hands it on: written to a parcel and read back (Robolectric passes the same objects). */
    private fun parceled(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The parcel is recycled only after the new intent has been read from it.
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    @Test
    fun q12_aNewTaskGetsItsMapPointsAndOneShift() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val tasks = Robolectric.buildActivity(PatrolSetActivity::class.java, Intent().putExtra("unitKey", "p2001")
            .putExtra("configKey", "cf6006").putExtra("title", "楼外巡逻设置").putExtra("pointType", 2)).setup().get()
        val list = tasks.findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows load, the existing task and the footer; index 1 is the footer, whose first
        // child adds a task.
        assertEquals("夜间外围巡逻", await { rows(list).takeIf { it.size == 2 } }[0].findViewById<TextView>(R.id.tv_text).text.toString())
        (rows(list)[1] as ViewGroup).getChildAt(0).performClick()

        val toEdit = shadowOf(tasks).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(EditPatrolSetActivity::class.java, toEdit.intent).setup().get()
        edit.findViewById<EditText>(R.id.et_task_name).setText("白天外围巡逻")
        edit.findViewById<View>(R.id.ll_patrol_point).performClick()
        val toMap = shadowOf(edit).nextStartedActivityForResult
        // The map screen gets a parceled copy, so its extras are not the editor's own objects.
        val map = Robolectric.buildActivity(PointActivity::class.java, parceled(toMap.intent)).setup().get()
        val baidu = map.findViewById<TextureMapView>(R.id.map_view).map
        // Waits for the marker titled with the chosen point, then taps it to select it.
        baidu.performMarkerClick(await { baidu.markers.firstOrNull { it.title == "中心花园" } })
        map.findViewById<View>(R.id.mSettingTv).performClick()
        await { map.isFinishing.takeIf { it } }
        // The result is parceled too before the editor receives it; the label then shows a count
        // of one.
        shadowOf(edit).receiveResult(toMap.intent, Activity.RESULT_OK, parceled(shadowOf(map).resultIntent))
        assertEquals("1个", edit.findViewById<TextView>(R.id.tv_patrol_point).text.toString())

        val shifts = edit.findViewById<RecyclerView>(R.id.recyclerView)
        (rows(shifts).last() as ViewGroup).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, rows(shifts).size)
        // Deleting the added row brings the list back to one shift plus the footer.
        rows(shifts)[1].findViewById<View>(R.id.iv_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, rows(shifts).size)
        rows(shifts)[0].findViewById<View>(R.id.ll_begin_time).performClick()
        pickTime(8, 0)
        rows(shifts)[0].findViewById<View>(R.id.ll_end_time).performClick()
        pickTime(17, 30)
        // Only the begin time's label is checked here; the end time is checked through the saved
        // task.
        assertEquals("08:00", rows(shifts)[0].findViewById<TextView>(R.id.tv_begin_time).text.toString())
        edit.findViewById<View>(R.id.mSettingTv).performClick()
        toast("保存成功")

        // The newly saved task is taken to be the last one in the store.
        val task = server.store.liveSection("quality").asJsonObject.getAsJsonArray("patrolTasks").map { it.asJsonObject }.last()
        assertEquals("白天外围巡逻", task.get("taskName").asString)
        assertEquals(listOf("qp6401"), task.getAsJsonArray("pointList").map { it.asString })
        assertEquals("1", task.getAsJsonArray("shifts")[0].asJsonObject.get("workNumber").asString)
        // Passing RESULT_OK back makes the task list reload, growing from two rows to three.
        shadowOf(tasks).receiveResult(toEdit.intent, Activity.RESULT_OK, null)
        assertEquals(3, await { rows(list).takeIf { it.size == 3 } }.size)
    }
}
