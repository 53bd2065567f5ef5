package com.elvitra.executive.modules.quality.configuration

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.TextureMapView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.ListRailBorderParam
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.quality.ui.configuration.ProjectBoundaryActivity
import com.elvitra.executive.modules.quality.ui.configuration.ProjectPhotosActivity
import com.elvitra.standin.StandIn
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Q15 walking a project's boundary on the trace service (no screen opens this one in project mode). */
@RunWith(RobolectricTestRunner::class)
class ProjectBoundaryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer within 10 s")
    }

    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    @Test
    fun q15_theWalkIsSavedAsTheProjectsBoundaryUnderItsTraceEntity() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        (app as MyApplication).init() // the SDKs, as the app's start does after consent
        val screen = Robolectric.buildActivity(ProjectBoundaryActivity::class.java, Intent().putExtra("unitKey", "p2001")
            .putExtra("listRailBorderParam", ListRailBorderParam().apply { targetKey = "p2001"; targetType = "1" })).setup().get()
        val map = screen.findViewById<TextureMapView>(R.id.map_view).map
        assertEquals(4, await { map.overlays.filterIsInstance<Polyline>().firstOrNull() }.points.size)

        screen.findViewById<View>(R.id.mSettingTv).performClick()
        toast("请采集边界")
        screen.findViewById<View>(R.id.tv_begin_walk).performClick()
        await { screen.findViewById<TextView>(R.id.tv_begin_walk).text.toString().takeIf { it == "采集中" } }
        val photos = await { shadowOf(app).nextStartedActivity }
        assertEquals(ProjectPhotosActivity::class.java.name, photos.component!!.className)
        val entity = photos.getStringExtra("unitKey")!!

        screen.findViewById<View>(R.id.mSettingTv).performClick()
        toast("保存成功")
        val border = server.store.liveSection("quality").asJsonObject.getAsJsonArray("borders").map { it.asJsonObject }
            .single { it.get("targetKey").asString == "p2001" }
        assertEquals(entity, border.get("entityName").asString)
        assertEquals(true, screen.isFinishing)
    }
}
