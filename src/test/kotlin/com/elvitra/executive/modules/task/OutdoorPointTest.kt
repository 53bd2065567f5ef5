/*
 * Checks how a lost outdoor patrol point is bound to a QR code on the outside-point map screen.
 * Each attempt taps the only marker, confirms the dialog, seeds the scanner's text and builds the
 * scanner from the screen's request. The two bad codes must leave the screen open and the stored
 * qrCodeKey null. A code with an erCodeKey value finishes the screen and stores that value.
 */
package com.elvitra.executive.modules.task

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
import com.elvitra.executive.modules.task.ui.OutSidePointCreateActivity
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

/** J28 outdoors: a lost patrol point on the map is bound to the QR code scanned there; unreadable codes are scanned again. */
@RunWith(RobolectricTestRunner::class)
class OutdoorPointTest {

    /**
     * closeAll runs after each test, whether it passed or failed.
     */
    @After
    fun close() = closeAll()

    /** Tap the point's marker, agree to "前去补点", and the scan reads [code]. */
    private fun scanAtMarker(screen: Activity, code: String) {
        // Always taps markers[0]; the test first waits until exactly one marker is drawn.
        val map = screen.findViewById<TextureMapView>(R.id.mapView).map
        map.performMarkerClick(map.markers[0])
        ShadowDialog.getLatestDialog().findViewById<View>(com.syvara.core.R.id.tv_confirm_right).performClick()
        // The text is seeded after the confirm click and before the scanner is built, which is
        // when the scanner reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(QRActivity.PREFS, 0).edit().putString(QRActivity.KEY_TEXT, code).commit()
        // Only the scanner is built here; no result is handed back with receiveResult, unlike the
        // scan helpers of the patrol tests.
        Robolectric.buildActivity(QRActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent).setup()
    }

    @Test
    fun j28AnOutdoorPointIsBoundToTheScannedCode() {
        val server = signIn("13800000003")
        val screen = open(OutSidePointCreateActivity::class.java, Intent().putExtra("key", "l7006"))
        val map = screen.findViewById<TextureMapView>(R.id.mapView).map
        await { map.markers.takeIf { it.size == 1 } }
        assertEquals("滨河苑东门", screen.findViewById<View>(R.id.header).findViewById<TextView>(R.id.mTitleTv).text.toString())
        // A lambda, so each call rereads the live store after the latest scan.
        val point = { server.store.liveSection("taskForms").asJsonObject.getAsJsonObject("l7006").getAsJsonObject("point") }

        // Plain text that is not a link is rejected with the retry toast.
        scanAtMarker(screen, "滨河苑东门")
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "二维码识别失败，请再来一次" } }
        // A link without erCodeKey is rejected as an invalid code.
        scanAtMarker(screen, "https://h5.example/point?pointName=east")
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "二维码无效" } }
        // Neither failure finishes the screen, and qrCodeKey stays JSON null.
        assertEquals(false to true, screen.isFinishing to point().get("qrCodeKey").isJsonNull)

        scanAtMarker(screen, "https://h5.example/point?erCodeKey=qr-east-7002")
        await { screen.isFinishing.takeIf { it } }
        assertEquals("qr-east-7002", point().get("qrCodeKey").asString)
    }
}
