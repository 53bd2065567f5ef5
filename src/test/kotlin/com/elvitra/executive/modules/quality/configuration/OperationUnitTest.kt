/*
 * Edits a project's operation units: reach the unit list from the configuration checklist, then
 * change one unit's photo, boundary and name. The test also deletes another unit and opens a blank
 * editor from the footer. Location is driven with standAt while a boundary is walked, and
 * standHome is called after the test. Screens are built by hand from captured intents, and each
 * result is delivered with receiveResult using the child's result code and intent, as the system
 * would. The server store is then read to confirm the image bytes, the remaining nodes and the
 * removed points.
 */
package com.elvitra.executive.modules.quality.configuration

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.elvitra.executive.R
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.quality.ui.ProjectConfigurationActivity
import com.elvitra.executive.modules.quality.ui.configuration.ProjectBoundaryActivity
import com.elvitra.executive.modules.quality.ui.configuration.unit.ListOperationManageActivity
import com.elvitra.executive.modules.quality.ui.configuration.unit.ModifyOperationManageActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.standAt
import com.elvitra.standin.standHome
import com.elvitra.standin.await
import com.elvitra.standin.StandInServer
import com.google.gson.JsonObject
import com.syvara.core.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Q14 the operation units of a project (their photos and walked boundaries), from its configuration checklist. */
@RunWith(RobolectricTestRunner::class)
class OperationUnitTest {

    /**
     * Measures the list at width 1080 and at most 6000 tall so its visible rows are bound, then
     * returns them in adapter order.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The names of the rows above the "＋" footer. */
    private fun names(list: RecyclerView) = rows(list).dropLast(1).map { it.findViewById<TextView>(R.id.tv_text).text.toString() }

    /**
     * A missing array in the store gives an empty list instead of null.
     */
    private fun section(server: StandInServer, name: String): List<JsonObject> =
        server.store.liveSection("quality").asJsonObject.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    /**
     * Waits until the latest toast has exactly this text.
     */
    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    @After
    fun home() = standHome()

    /** The unit screen's boundary row opens the boundary walk (location permission first). */
    private fun boundary(unit: Activity): Pair<Intent, ProjectBoundaryActivity> {
        // The boundary row is clicked; the walk screen is started for a result.
        unit.findViewById<View>(R.id.ll_boundary).performClick()
        // The intent is kept so the test can later pass the walk's result back to the unit screen
        // with it.
        val toWalk = shadowOf(unit).nextStartedActivityForResult.intent
        return toWalk to Robolectric.buildActivity(ProjectBoundaryActivity::class.java, toWalk).setup().get()
    }

    @Test
    fun q14_aUnitIsRenamedWithAnAlbumPhotoAndAWalkedBoundaryAnotherDeletedAndTheFooterAddsOne() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        val app = RuntimeEnvironment.getApplication()
        // Location permissions are granted and GPS is enabled in advance, so the walk does not
        // stop at a permission prompt or a disabled provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        (app as MyApplication).init() // the SDKs, as the app's start does after consent
        val config = Robolectric.buildActivity(ProjectConfigurationActivity::class.java, Intent().putExtra("unitKey", "p2001")).setup().get()
        // The checklist row is found by its text, not its position, once the list has loaded.
        await { rows(config.findViewById(R.id.recyclerView)).firstOrNull { it.findViewById<TextView>(R.id.tv_text).text.toString() == "作业单元设置" } }.performClick()
        val toList = shadowOf(config).nextStartedActivity
        // The unit list is opened for config key cf6008.
        assertEquals("cf6008", toList.getStringExtra("configKey"))
        val units = Robolectric.buildActivity(ListOperationManageActivity::class.java, toList).setup().get()
        val list = units.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("一期", "二期"), await { names(list).takeIf { it.isNotEmpty() } })

        // The second unit opens its editor for a result.
        rows(list)[1].performClick()
        val toUnit = shadowOf(units).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(ModifyOperationManageActivity::class.java, toUnit.intent).setup().get()
        val photos = screen.findViewById<RecyclerView>(R.id.recyclerView)
        await { ShadowDialog.getLatestDialog()?.takeIf { (it.context as ContextWrapper).baseContext == screen && !it.isShowing } } // the unit's photos have come (they replace the tiles)
        // Before the picture, the photo list holds a single tile, and clicking it opens the photo
        // source popup.
        await { rows(photos).takeIf { it.size == 1 } }[0].performClick()
        WindowManagerGlobal.getInstance().windowViews.last().findViewById<View>(R.id.tv_pick_photo).performClick()
        val album = shadowOf(screen).nextStartedActivityForResult
        // A small file with known bytes is written so the upload can be compared with the server's
        // copy later.
        val picture = File(screen.cacheDir, "shops.jpg").apply { writeBytes("shops".toByteArray()) }
        // The album's result is delivered by hand, carrying the file's uri as data.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertEquals(2, await { rows(photos).takeIf { it.size == 2 } }.size)
        val walked = listOf(LatLng(39.9082, 116.3968), LatLng(39.9086, 116.3969), LatLng(39.9086, 116.3976))
        // The position is set to the first point before the walk opens, so the trace starts there.
        standAt(walked[0].latitude, walked[0].longitude)
        val (toWalk, walk) = boundary(screen)
        walk.findViewById<View>(R.id.tv_begin_walk).performClick()
        // Waits until the button shows the collecting state before moving.
        await { walk.findViewById<TextView>(R.id.tv_begin_walk).text.toString().takeIf { it == "采集中" } }
        // Each later point is held for three seconds of main looper time so the trace can record
        // it.
        walked.drop(1).forEach { standAt(it.latitude, it.longitude); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) }
        walk.findViewById<View>(R.id.mSettingTv).performClick()
        // The walk's result code and intent are passed back through the intent kept by boundary().
        shadowOf(screen).receiveResult(toWalk, shadowOf(walk).resultCode, shadowOf(walk).resultIntent)
        assertEquals("已设置", screen.findViewById<TextView>(R.id.tv_boundary).text.toString())
        screen.findViewById<EditText>(R.id.et_unit).setText("二期商铺")
        screen.findViewById<View>(R.id.tv_finish).performClick()
        toast("保存成功")
        // The list gets the editor's result code with no intent, enough for it to reload.
        shadowOf(units).receiveResult(toUnit.intent, shadowOf(screen).resultCode, null)
        // Waits until the second name has changed, since the list reloads asynchronously.
        assertEquals(listOf("一期", "二期商铺"), await { names(list).takeIf { it.getOrNull(1) == "二期商铺" } })
        val image = section(server, "images").single { it.get("targetKey").asString == "op6202" }
        // The stored file for op6202's image holds exactly the bytes that were written.
        assertEquals("shops", String(server.store.file(image.get("fileKey").asString).bytes))
        // Opened again, the unit's boundary drawn is the walk: the places the trace gathered, in order.
        rows(list)[1].performClick()
        val unit = Robolectric.buildActivity(ModifyOperationManageActivity::class.java, shadowOf(units).nextStartedActivityForResult.intent).setup().get()
        val map = boundary(unit).second.findViewById<TextureMapView>(R.id.map_view).map
        // distinct removes repeated samples of the same place while keeping first occurrences in
        // order, so three walked points compare equal to the trace.
        assertEquals(walked, await(Duration.ofMillis(100)) { map.overlays.filterIsInstance<Polyline>().firstOrNull() }.points.distinct())

        rows(list)[0].performClick()
        Robolectric.buildActivity(ModifyOperationManageActivity::class.java, shadowOf(units).nextStartedActivityForResult.intent)
            .setup().get().findViewById<View>(R.id.tv_reset).performClick()
        toast("删除成功")
        assertEquals(listOf("二期商铺"), await { names(list).takeIf { it.size == 1 } })
        // Only node op6202 remains, and no points still reference the deleted op6201.
        assertEquals(listOf("op6202"), section(server, "nodes").map { it.get("key").asString })
        assertEquals(emptyList<JsonObject>(), section(server, "points").filter { it.get("operationKey").asString == "op6201" })

        ((rows(list).last() as ViewGroup).getChildAt(0)).performClick() // the "＋" footer in the adapter's footer row
        val toNew = shadowOf(units).nextStartedActivityForResult
        assertEquals(ModifyOperationManageActivity::class.java.name, toNew.intent.component!!.className)
        // The blank editor is opened with no "data" extra, so it starts as a new unit.
        assertEquals(null, toNew.intent.getSerializableExtra("data"))
    }
}
