/*
 * Drives the new home's "my" tab in Robolectric. It signs in, sets the new-app flag, opens
 * MainActivity, switches to the third bottom tab and waits for MyFragment's view. It then checks
 * the order count, evaluation tags, income and QR code that the signed-in user's data fills in.
 * Last, it clicks the history entry and checks which screen starts. Each await block returns null
 * until its value is ready, so every check waits for the data to load rather than reading the
 * layout's initial state.
 */
package com.elvitra.executive.modules2.my

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.matter.MatterTesting.await
import com.elvitra.executive.modules.matter.MatterTesting.closeAll
import com.elvitra.executive.modules.matter.MatterTesting.open
import com.elvitra.executive.modules.matter.MatterTesting.signIn
import com.elvitra.executive.modules.matter.MatterTesting.views
import com.elvitra.executive.modules2.task.NewTaskRecodeActivity
import com.syvara.core.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J51: my page on the new home — taken orders, evaluation tags, the month's incentive, the reward QR code, the history shortcut. */
@RunWith(RobolectricTestRunner::class)
class MyPageTest {

    /**
     * Runs after every test so that screens and sign-in state from one test are released before
     * the next.
     */
    @After
    fun close() = closeAll()

    @Test
    fun myPageShowsMyStatsTagsAndRewardCodeAndOpensMyHistory() {
        signIn("13800000001")
        // Set before MainActivity opens, because the rest of the test expects the new home's
        // bottom tabs and MyFragment.
        SPUtils.getInstance().putBoolean("is_new_app", true)
        val home = open(MainActivity::class.java)
        // Opening the home first starts the upgrade screen. Reading it here removes it from the
        // shadow's queue of started activities, so the read at the end sees the history screen and
        // not this one.
        assertEquals(UpgradeAppActivity::class.java.name, await { shadowOf(home).nextStartedActivity }.component!!.className)
        // Child index 2 is the third tab, the one that holds MyFragment.
        home.findViewById<ViewGroup>(R.id.bottom_tab).getChildAt(2).performClick()
        // A fragment is listed before its view exists, so this waits for a non-null view.
        val my = await { home.supportFragmentManager.fragments.filterIsInstance<MyFragment>().firstOrNull()?.view }

        // 3 orders taken (2 in hand, 1 done), the two evaluation tags, this month's incentive
        assertEquals("3", await { my.findViewById<TextView>(R.id.tv_received_order_num).text.toString().ifEmpty { null } })
        val tags = my.findViewById<ViewGroup>(R.id.fl_service_evaluation)
        // Tags are added after the data arrives, so this waits for exactly two children before
        // reading their texts.
        await { tags.takeIf { it.childCount == 2 } }
        assertEquals(listOf("服务热情(5)", "打扫干净(3)"), views(tags).filterIsInstance<TextView>().map { it.text.toString() })
        // The ifEmpty turns an unfilled label into null, so await keeps waiting until the amount
        // is shown.
        assertTrue(await { my.findViewById<TextView>(R.id.tv_income).text.toString().ifEmpty { null } }.startsWith("¥"))
        assertNotNull(await { my.findViewById<ImageView>(R.id.iv_qr_code).drawable })

        // The click starts the activity at once, so the check below needs no await.
        my.findViewById<View>(R.id.tv_order_recode).performClick()
        assertEquals(NewTaskRecodeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
