/*
 * Walks through the project boundary flow under Robolectric. From the configuration checklist the
 * test opens the boundary map and starts a walk, which opens the photo screen. There it attaches a
 * camera shot and uploads it. The test then moves the simulated location along three points and
 * saves. The saved border must carry the trace entity name the walk started under, and a reopened
 * screen must draw exactly the walked points. standAt changes location beyond a single test, so
 * the @After hook always returns to the home position.
 */
package com.elvitra.executive.modules.quality.configuration

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.elvitra.executive.R
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.quality.ui.ProjectConfigurationActivity
import com.elvitra.executive.modules.quality.ui.configuration.ProjectBoundaryActivity
import com.elvitra.executive.modules.quality.ui.configuration.ProjectPhotosActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.standAt
import com.elvitra.standin.standHome
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Q15 walking a project's boundary on the trace service, Q16 the photos of the walk, from the configuration checklist. */
@RunWith(RobolectricTestRunner::class)
class ProjectBoundaryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T> await(what: () -> T?): T = com.elvitra.standin.await(Duration.ofMillis(100), what)

    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Runs after every test, failing ones included, so a moved location does not carry into the
     * next test.
     */
    @After
    fun home() = standHome()

    @Test
    fun q15_q16_theWalkIsSavedAsTheProjectsBoundaryUnderItsTraceEntityWithACameraShot() {
        val server = StandIn.start()
        val walked = listOf(LatLng(39.9081, 116.3966), LatLng(39.9094, 116.3967), LatLng(39.9093, 116.3989))
        // The start position is set before the app and its screens are created, so the first fix
        // is the first walked point.
        standAt(walked[0].latitude, walked[0].longitude)
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // GPS is enabled on the shadow LocationManager, so location requests find a provider.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        (app as MyApplication).init() // the SDKs, as the app's start does after consent
        // buildActivity sets the component on the empty Intent itself, so only the extra is
        // needed.
        val config = Robolectric.buildActivity(ProjectConfigurationActivity::class.java, Intent().putExtra("unitKey", "p2001")).setup().get()
        // Clicks the checklist's boundary row and builds the screen it started; it is called
        // twice, the second time to check what a fresh screen draws.
        fun boundary(): ProjectBoundaryActivity {
            await { rows(config.findViewById(R.id.recyclerView)).firstOrNull { it.findViewById<TextView>(R.id.tv_text).text.toString() == "项目边界维护" } }.performClick()
            return Robolectric.buildActivity(ProjectBoundaryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        }
        val screen = boundary()
        val map = screen.findViewById<TextureMapView>(R.id.map_view).map
        // Before any walk, the fetched border is drawn as one four-point polyline.
        assertEquals(4, await { map.overlays.filterIsInstance<Polyline>().firstOrNull() }.points.size)

        screen.findViewById<View>(R.id.mSettingTv).performClick()
        // Saving before a walk is refused with a prompt.
        toast("请采集边界")
        screen.findViewById<View>(R.id.tv_begin_walk).performClick()
        // The button text changes once the trace has started, and the photo screen is started at
        // the same point.
        await { screen.findViewById<TextView>(R.id.tv_begin_walk).text.toString().takeIf { it == "采集中" } }
        val toPhotos = await { shadowOf(app).nextStartedActivity }
        assertEquals(ProjectPhotosActivity::class.java.name, toPhotos.component!!.className)
        // The photo screen's unitKey holds the trace entity name, and the border saved later must
        // carry the same value as entityName.
        val entity = toPhotos.getStringExtra("unitKey")!!

        val photos = Robolectric.buildActivity(ProjectPhotosActivity::class.java, toPhotos).setup().get()
        photos.findViewById<View>(R.id.mSettingTv).performClick()
        toast("请选择图片")
        // Row 0 opens a chooser that is not a Dialog, so it is found as the last view in
        // WindowManagerGlobal's window list.
        rows(photos.findViewById(R.id.recyclerView))[0].performClick()
        WindowManagerGlobal.getInstance().windowViews.last().findViewById<View>(R.id.tv_take_photo).performClick()
        val camera = shadowOf(photos).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        // A real cache file holding the bytes of "gate" is returned as image_path, so the upload
        // can be checked byte for byte.
        val shot = File(photos.cacheDir, "gate.jpg").apply { writeBytes("gate".toByteArray()) }
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("image_path", shot.absolutePath))
        assertEquals(2, rows(photos.findViewById(R.id.recyclerView)).size)
        photos.findViewById<View>(R.id.mSettingTv).performClick()
        toast("上传成功")
        // single() requires exactly one image for this entity; no match or a second one fails the
        // test.
        val image = server.store.liveSection("quality").asJsonObject.getAsJsonArray("images").map { it.asJsonObject }
            .single { it.get("targetKey").asString == entity }
        assertEquals("1", image.get("targetType").asString)
        // The stored file holds the bytes written above, so the file at image_path is what was
        // uploaded.
        assertEquals("gate", String(server.store.file(image.get("fileKey").asString).bytes))
        assertEquals(true, photos.isFinishing)

        // Each step moves the location and runs the main looper 3 s ahead so the trace records the
        // place; the repeated fixes of one place are collapsed by distinct() below.
        walked.forEach { standAt(it.latitude, it.longitude); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) }
        // The fetched border stays drawn beside the walked path.
        val lines = map.overlays.filterIsInstance<Polyline>()
        assertEquals(2, lines.size)
        assertEquals(4, lines[0].points.size)
        // After duplicates are removed, the second polyline must list the walked places in their
        // walked order.
        assertEquals(walked, lines[1].points.distinct())
        screen.findViewById<View>(R.id.mSettingTv).performClick()
        toast("保存成功")
        val border = server.store.liveSection("quality").asJsonObject.getAsJsonArray("borders").map { it.asJsonObject }
            .single { it.get("targetKey").asString == "p2001" }
        // The border for project p2001 is stored under the entity name the walk started with.
        assertEquals(entity, border.get("entityName").asString)
        assertEquals(true, screen.isFinishing)
        // Opened again, the border drawn is the walk: the places the trace gathered (a point every 3 s) in order.
        val again = boundary().findViewById<TextureMapView>(R.id.map_view).map
        // On reopening, the first polyline is the walked path rather than the earlier four-point
        // border.
        assertEquals(walked, await { again.overlays.filterIsInstance<Polyline>().firstOrNull() }.points.distinct())
    }
}
