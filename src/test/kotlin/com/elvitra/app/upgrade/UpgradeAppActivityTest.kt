/*
 * Robolectric tests of the upgrade screen. The first test fetches the version record and opens the
 * screen through UpgradeAppActivity.start from a bare host activity. It then taps upgrade and
 * pumps the main looper until the button text changes or 20 seconds pass. Finally it checks the
 * saved APK bytes, the 100% label, and that the dialog's left button launches an ACTION_VIEW
 * install intent with a content URI under UpgradeAppActivity.AUTHORITY. The second test checks
 * that a forced upgrade hides the later button and ignores back.
 */
package com.elvitra.app.upgrade

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import com.elvitra.executive.data.ApiService
import com.elvitra.standin.StandIn
import com.elvitra.standin.UpgradeArea
import com.syvara.core.app.net.base.BaseRepository
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpgradeAppActivityTest {

    @Test
    fun theOfferedReleaseIsDownloadedAndHandedToTheInstaller() {
        StandIn.start()
        // FileProvider keeps its roots per authority for the JVM: drop those of an earlier test's app
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // What MainActivity.checkApkVersion reads before it opens this screen
        val record = BaseRepository().create(ApiService::class.java).getApkVersionInfo("0").blockingFirst().data!!
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A null remark or content becomes empty text, and a null force flag counts as a forced
        // upgrade.
        UpgradeAppActivity.start(host, record.downloadUrl, record.remark ?: "", record.content ?: "", record.isForceUpgrade ?: true)
        // Robolectric records the intent the host started instead of running it, so the screen is
        // built from that intent by hand.
        val started = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(UpgradeAppActivity::class.java, started).setup().get()
        // Installing unknown apps is not allowed yet
        shadowOf(screen.packageManager).setCanRequestPackageInstalls(false)

        assertEquals("发现新版本 2.0", screen.findViewById<TextView>(R.id.tv_upgrade_title).text.toString())
        // As the second test shows, a visible later button means the fetched record is not a
        // forced upgrade.
        assertEquals(View.VISIBLE, screen.findViewById<Button>(R.id.btn_upgrade_later).visibility)
        screen.findViewById<Button>(R.id.btn_upgrade_now).performClick()

        // The download runs on its own thread; the result comes back through the main looper.
        val deadline = System.currentTimeMillis() + 20_000
        val button = screen.findViewById<Button>(R.id.btn_upgrade_now)
        // idle() runs whatever the download thread has posted to the main looper, and the sleep
        // lets that thread make progress. The loop ends once the button leaves its starting label;
        // a timeout only makes the checks below fail, so the test cannot hang.
        while (button.text.toString() == "立即升级" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The APK is expected at cacheDir/upgrade/APK_NAME with exactly the bytes served, so a
        // partial write fails here.
        val apk = File(File(screen.cacheDir, "upgrade"), UpgradeArea.APK_NAME)
        assertArrayEquals(UpgradeArea.apkBytes(), apk.readBytes())
        assertEquals("100%", screen.findViewById<TextView>(R.id.tv_upgrade_progress).text.toString())

        // The hint offers to install anyway
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        dialog.findViewById<TextView>(R.id.tv_dialog_left_button).performClick()
        // The left button of the latest dialog leads to the install activity, which Robolectric
        // again records instead of starting.
        val install = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // A content URI under the screen's authority shows the file was shared through
        // FileProvider and not as a file path.
        assertTrue(install.data.toString().startsWith("content://${UpgradeAppActivity.AUTHORITY}/"))
    }

    @Test
    fun aForcedUpgradeCannotBeLeft() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Nothing is tapped, so this URL is never fetched; it only has to be accepted by start.
        UpgradeAppActivity.start(host, "http://127.0.0.1:1/none.apk", "新版本", "", true)
        val screen = Robolectric.buildActivity(UpgradeAppActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals(View.GONE, screen.findViewById<Button>(R.id.btn_upgrade_later).visibility)
        screen.onBackPressed()
        // A forced upgrade screen stays open after back.
        assertTrue(!screen.isFinishing)
    }
}
