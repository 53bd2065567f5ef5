/*
 * Checks the rules of the trash-bin round. The bin screen refuses to submit until a guard code and
 * then a bin code have been scanned. It rejects a code of the wrong kind and refuses a bin code
 * that does not match the bin. The round is opened by its task key and its first marker opens the
 * bin screen. Each scan seeds the scanner's text, builds the scanner and hands its result back by
 * hand. At the end neither bin in the stored form is marked done.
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J27 rules: a bin is checked only with both codes scanned, and only with the code of that bin. */
@RunWith(RobolectricTestRunner::class)
class PatrolRoundTest {

    /**
     * closeAll runs after each test, whether it passed or failed.
     */
    @After
    fun close() = closeAll()

    /**
     * commit() stores the text synchronously before the scanner is built; the scanner's own result
     * code and intent are then handed to the screen as a finished activity would return them.
     */
    private fun scan(screen: Activity, code: String) {
        RuntimeEnvironment.getApplication().getSharedPreferences(QRActivity.PREFS, 0).edit().putString(QRActivity.KEY_TEXT, code).commit()
        // Consumes the screen's latest started-for-result request, which must be the scanner.
        val asked = shadowOf(screen).nextStartedActivityForResult
        val qr = Robolectric.buildActivity(QRActivity::class.java, asked.intent).setup().get()
        shadowOf(screen).receiveResult(asked.intent, shadowOf(qr).resultCode, shadowOf(qr).resultIntent)
    }

    /** The header's right button as the user sees it: shown, sized and saying 提交. */
    private fun submitButton(screen: Activity, header: Int): View =
        await { screen.findViewById<View>(header).findViewById<TextView>(R.id.mSettingTv).takeIf { it.isShown && it.width > 0 && it.height > 0 } }
            .also { assertEquals("提交", it.text.toString()) }

    /**
     * The toast is compared after the wait, so a missing or different message fails through the
     * wait rather than through the assertion.
     */
    private fun submit(bin: Activity, toast: String) {
        submitButton(bin, R.id.myHeader).performClick()
        assertEquals(toast, await { ShadowToast.getTextOfLatestToast()?.takeIf { it == toast } })
    }

    @Test
    fun j27ABinIsCheckedOnlyWithTheGuardAndItsOwnCode() {
        val server = signIn("13800000001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val round = open(FindWorkActivity::class.java, Intent().putExtra("key", "c7004"))
        val map = round.findViewById<TextureMapView>(R.id.mapView).map
        await { map.markers.takeIf { it.size == 2 } }
        // Only checks that the round's submit button is visible and labelled; it is not pressed.
        submitButton(round, R.id.header)
        // The first marker starts the bin screen for a result.
        map.performMarkerClick(map.markers[0])
        val bin = open(AreaPatrolActivity::class.java, shadowOf(round).nextStartedActivityForResult.intent)

        submit(bin, "请扫描人员二维码")
        bin.findViewById<View>(R.id.ll_personnel).performClick()
        // A guard scan carrying only erCodeKey is not read as a person code; the toast is checked
        // without waiting, so it must already be showing.
        scan(bin, "https://h5.example/guard?erCodeKey=qr-bin1")
        assertEquals("无法识别此二维码", ShadowToast.getTextOfLatestToast())
        // The failed scan left the guard unscanned, so submitting still asks for it.
        submit(bin, "请扫描人员二维码")
        bin.findViewById<View>(R.id.ll_personnel).performClick()
        // businessPrimaryKey u1001 is accepted as the guard.
        scan(bin, "https://h5.example/guard?businessPrimaryKey=u1001")
        submit(bin, "请扫描垃圾桶二维码")
        bin.findViewById<View>(R.id.ll_trash).performClick()
        // qr-bin2 is read as a bin code but not this bin's, so the submit refuses it.
        scan(bin, "https://h5.example/bin?erCodeKey=qr-bin2")
        submit(bin, "垃圾桶二维码不匹配")
        assertEquals(false, bin.isFinishing)
        val points = server.store.liveSection("taskForms").asJsonObject.getAsJsonObject("c7004").getAsJsonArray("pointList")
        // Both bins in the stored pointList remain not done.
        assertEquals(listOf(false, false), points.map { it.asJsonObject.get("done").asBoolean })
    }
}
