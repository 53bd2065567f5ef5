/*
 * Robolectric tests of PeriodicOrderDetailActivity, opened with an order key and checked both on
 * screen and in the server's store. toast() waits until the latest toast has a given text, so each
 * step waits for its request's result before the next one starts. The first test starts a lap and
 * adds a patrol log with an album photo through AddPatrolRecodeActivity. It then photographs a
 * grid through CameraActivity, ends the lap, and reads the lap back from "newOrders" to check its
 * end time, photo bytes and log. The second test signs in another user and ends a cleaning lap
 * with its done button.
 */
package com.elvitra.executive.modules2.task

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.MatterTesting.await
import com.elvitra.executive.modules.matter.MatterTesting.closeAll
import com.elvitra.executive.modules.matter.MatterTesting.next
import com.elvitra.executive.modules.matter.MatterTesting.open
import com.elvitra.executive.modules.matter.MatterTesting.row
import com.elvitra.executive.modules.matter.MatterTesting.signIn
import com.google.gson.JsonObject
import com.syvara.core.photo.photopicker.camera.CameraActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J48 a periodic inspection order's lap, started, a grid photographed, and ended, and a cleaning order's lap ended by 保洁完成; J49 a patrol log with a photo added during the lap. */
@RunWith(RobolectricTestRunner::class)
class PeriodicOrderTest {

    /**
     * Releases what each test opened before the next one starts.
     */
    @After
    fun close() = closeAll()

    /**
     * ShadowToast keeps only the latest toast, so a toast with the same text left over from an
     * earlier step would also satisfy this wait.
     */
    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    @Test
    fun aLapIsStartedLoggedWithAPhotoAndEnded() {
        val server = signIn("13800000001")
        // The "key" extra chooses the order, no8004 here.
        val detail = open(PeriodicOrderDetailActivity::class.java, Intent().putExtra("key", "no8004"))
        await { detail.findViewById<TextView>(R.id.tv_title).text.toString().takeIf { it == "每日楼栋巡检" } }
        // Before any lap has started, the counter reads lap 1.
        assertEquals("第1圈", detail.findViewById<TextView>(R.id.fl_start_inspection_num).text.toString())
        detail.findViewById<View>(R.id.fl_start_inspection).also { assertTrue(it.isShown && it.width > 0 && it.height > 0) }.performClick()
        toast("开始巡检")
        val strip = detail.findViewById<RecyclerView>(R.id.recycler_view_wogv_list)
        // The end button shows only once the lap has started. By then the strip holds the lap's
        // start and its grids.
        await { detail.findViewById<View>(R.id.fl_end_inspection).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(3, strip.adapter!!.itemCount) // the lap's start and its two grids

        // J49: a log of this lap, with one photo from the album
        detail.findViewById<View>(R.id.tv_add_patrol_task).performClick()
        // The log screen started from the detail page.
        val log = next(detail, AddPatrolRecodeActivity::class.java)
        // Clicking the first row opens the photo pop. That pop is the last window added, so it is
        // found through WindowManagerGlobal below.
        row(log.findViewById(R.id.recycler_view), 0).performClick()
        WindowManagerGlobal.getInstance().windowViews.last().findViewById<View>(R.id.tv_pick_photo).performClick()
        val album = shadowOf(log).nextStartedActivityForResult
        // The album result points at a cache file holding "stairs". The final assertion of this
        // test finds those same bytes on the server.
        val picture = File(log.cacheDir, "stairs.jpg").apply { writeBytes("stairs".toByteArray()) }
        shadowOf(log).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        toast("上传成功")
        log.findViewById<EditText>(R.id.et_content).setText("楼顶消防门未关")
        log.findViewById<View>(R.id.btn_save).performClick()
        toast("保存成功")
        // Saving finishes the log screen. Back on the detail page, the strip gains a fourth row at
        // index 3 showing the remark.
        assertEquals(true, log.isFinishing)
        await { strip.adapter!!.itemCount.takeIf { it == 4 } }
        assertEquals("楼顶消防门未关", row(strip, 3).findViewById<TextView>(R.id.tv_remark).text.toString())

        // J48: a grid's photo, taken on the camera screen once the place is found
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Row 1 is the first grid, since row 0 is the lap's start.
        row(strip, 1).findViewById<View>(R.id.iv_take_photos).performClick()
        // The camera starts only after the place is found, so this waits for it.
        val camera = await { shadowOf(detail).nextStartedActivityForResult }
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        // Clears the earlier "上传成功" toast from the album upload, so the wait below stands only for
        // the grid photo's upload.
        ShadowToast.reset()
        val shot = File(detail.cacheDir, "grid.jpg").apply { writeBytes("grid".toByteArray()) }
        // The result carries the shot's path under "image_path", the same key CameraActivity
        // returns in PhotoPickTest.
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("image_path", shot.path))
        toast("上传成功")

        detail.findViewById<View>(R.id.fl_end_inspection).also { assertTrue(it.isShown && it.width > 0 && it.height > 0) }.performClick()
        toast("本圈巡检结束")
        await { detail.findViewById<View>(R.id.fl_start_inspection).takeIf { it.visibility == View.VISIBLE } }
        // Ending the lap shows the start button again, and the counter moves to lap 2.
        assertEquals("第2圈", detail.findViewById<TextView>(R.id.fl_start_inspection_num).text.toString())
        val order = server.store.liveSection("newOrders").asJsonArray.map { it.asJsonObject }.first { it.get("primaryKey").asString == "no8004" }
        // single fails unless exactly one lap was recorded.
        val lap = order.getAsJsonArray("laps").single().asJsonObject
        assertEquals(true, lap.has("endTime"))
        // The lap's photos form an object with one entry for the photographed grid. Its "photo"
        // key finds the uploaded bytes in the store.
        val photo = lap.getAsJsonObject("photos").entrySet().single().value.asJsonObject
        assertEquals("grid", String(server.store.file(photo.get("photo").asString).bytes))
        val saved: JsonObject = lap.getAsJsonArray("logs").single().asJsonObject
        assertEquals("楼顶消防门未关", saved.get("content").asString)
        // The log's first file in flist is the album picture uploaded earlier.
        assertEquals("stairs", String(server.store.file(saved.getAsJsonArray("flist")[0].asJsonObject.get("fileKey").asString).bytes))
    }

    @Test
    fun aCleaningLapShowsItsTimerAndEndsWithCleaningDone() {
        // A second user, who has the cleaning order no8007.
        val server = signIn("13800000002")
        val detail = open(PeriodicOrderDetailActivity::class.java, Intent().putExtra("key", "no8007"))
        await { detail.findViewById<TextView>(R.id.tv_title).text.toString().takeIf { it == "大堂每日保洁" } } // the layout shows every button until the details come
        // Waits for the done button to be visible and laid out, which happens only after the
        // details arrive.
        val done = await { detail.findViewById<View>(R.id.fl_bj_complate).takeIf { it.isShown && it.width > 0 && it.height > 0 } }
        // Of the three panels, only the cleaning panel is shown during a cleaning lap.
        assertEquals(listOf(true, false, false), listOf(R.id.fl_cleaning, R.id.fl_patrol, R.id.fl_end_inspection).map { detail.findViewById<View>(it).isShown })
        assertTrue(detail.findViewById<TextView>(R.id.tv_cleaning_time).text.toString() != "xx:xx") // timed from the lap's start
        done.performClick()
        toast("本圈巡检结束")
        await { detail.findViewById<View>(R.id.fl_start_inspection).takeIf { it.visibility == View.VISIBLE } }
        // After the lap ends, the counter reads lap 2 and the cleaning panel is hidden.
        assertEquals("第2圈" to false, detail.findViewById<TextView>(R.id.fl_start_inspection_num).text.toString() to detail.findViewById<View>(R.id.fl_cleaning).isShown)
        val order = server.store.liveSection("newOrders").asJsonArray.map { it.asJsonObject }.first { it.get("primaryKey").asString == "no8007" }
        assertEquals(true, order.getAsJsonArray("laps").single().asJsonObject.has("endTime"))
    }
}
