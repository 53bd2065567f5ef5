/*
 * Robolectric tests of the new home's messages and orders pages and of the order history screen,
 * run against the server returned by signIn. home() signs in, sets the new-app flag, opens
 * MainActivity and takes the upgrade screen off the started-activity queue. fragment() waits for a
 * fragment of a given type whose view exists. shows() searches the visible texts. order() reads
 * one field of an order directly from the server's "newOrders" section, so a test can check what
 * the app's requests changed there. The first test goes from the audit badge through filtering and
 * taking an order to the clock-in screen. The second narrows the history list by status.
 */
package com.elvitra.executive.modules2.task

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.punch.ClockInActivity
import com.elvitra.executive.modules.matter.MatterTesting.await
import com.elvitra.executive.modules.matter.MatterTesting.closeAll
import com.elvitra.executive.modules.matter.MatterTesting.open
import com.elvitra.executive.modules.matter.MatterTesting.row
import com.elvitra.executive.modules.matter.MatterTesting.signIn
import com.elvitra.executive.modules.matter.MatterTesting.views
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.modules2.adapter.NewTaskDataAdapter
import com.elvitra.standin.StandInServer
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.SPUtils
import com.syvara.core.weight.BaseSwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J46 the new home's pages; J47 new-platform orders by status, taking one; J52 the order history with filters. */
@RunWith(RobolectricTestRunner::class)
class NewHomeTest {

    /**
     * Releases what each test opened, so the two tests do not share screens.
     */
    @After
    fun close() = closeAll()

    /** 张敏 of the new-app project 绿野花园 on the new home. */
    private fun home(): Pair<StandInServer, MainActivity> {
        val server = signIn("13800000001")
        SPUtils.getInstance().putBoolean("is_new_app", true)
        val home = open(MainActivity::class.java)
        // Removes the upgrade screen from the started-activity queue, so later nextStartedActivity
        // calls return the screens the tests open.
        assertEquals(UpgradeAppActivity::class.java.name, await { shadowOf(home).nextStartedActivity }.component!!.className)
        return server to home
    }

    /**
     * A fragment can be listed before its view is created, so only fragments with a view qualify,
     * which keeps requireView from failing. which picks one of several fragments of the same type,
     * for example by its arguments.
     */
    private fun <T : Fragment> fragment(fm: FragmentManager, type: Class<T>, which: (T) -> Boolean = { true }): T =
        await { fm.fragments.filterIsInstance(type).firstOrNull { it.view != null && which(it) } }

    /**
     * Matches substrings, and only in TextViews whose whole parent chain is visible, so text on a
     * hidden page does not count.
     */
    private fun shows(root: View, text: String) = views(root).any { it is TextView && it.isShown && it.text.contains(text) }

    /**
     * Gives null when the order lacks the field. first throws if no order has the key, which fails
     * the test.
     */
    private fun order(state: String, server: StandInServer, key: String) =
        server.store.liveSection("newOrders").asJsonArray.map { it.asJsonObject }.first { it.get("primaryKey").asString == key }.get(state)?.asString

    @Test
    fun theHomeShowsMessagesAndTheUndoneAuditsAndItsOrdersCanBeTaken() {
        val (server, home) = home()
        // J46: the audits badge and the messages page
        assertEquals("1", await { home.findViewById<TextView>(R.id.tv_undo_count).takeIf { it.visibility == View.VISIBLE && it.text.isNotEmpty() }?.text?.toString() })
        // Waits until the audit message text is visible somewhere in the window.
        await { shows(home.window.decorView, "房屋面积变更待审核").takeIf { it } }
        // The size and isShown check fails the test if the tab is hidden or not laid out.
        // performClick alone would still fire on such a view.
        home.findViewById<View>(R.id.fl_tab2).also { assertTrue(it.isShown && it.width > 0 && it.height > 0) }.performClick()

        // J47: the orders page, its counts and the waiting list
        val homeFragment = fragment(home.supportFragmentManager, HomeFragment::class.java)
        // The orders page sits inside HomeFragment, so it is looked up in that fragment's child
        // manager.
        val orders = fragment(homeFragment.childFragmentManager, NewTaskListHomeFragment::class.java)
        val tabs = orders.requireView().findViewById<RecyclerView>(R.id.recycler_view_tabs)
        await { row(tabs, 0).findViewById<TextView>(R.id.tv_text).text.toString().takeIf { it == "待接单(2)" } }
        // the waiting list's own count can label tab 0 before the order counts label tab 1
        await { row(tabs, 1).findViewById<TextView>(R.id.tv_text).text.toString().takeIf { it == "进行中(2)" } }
        // The status pages share one fragment class. The page whose key_status argument is 666 is
        // the list checked below.
        val waiting = fragment(orders.childFragmentManager, NewTaskListFragment::class.java) { it.arguments?.getInt("key_status") == 666 }
        val list = waiting.requireView().findViewById<BaseSwipeRefreshLayout>(R.id.srl_task_list).baseRecyclerView
        val rows = list.adapter as NewTaskDataAdapter
        // Two rows are expected, matching the count in tab 0's label.
        await { rows.data.size.takeIf { it == 2 } }
        // The filter keeps 报事报修 only.
        orders.requireView().findViewById<View>(R.id.sl_filter).also { assertTrue(it.isShown && it.width > 0 && it.height > 0) }.performClick()
        // The filter opens as a dialog, so its views are found through the latest dialog's window.
        val filter = ShadowDialog.getLatestDialog().window!!.decorView
        row(filter.findViewById(R.id.rv_task_filter), 0).performClick()
        filter.findViewById<View>(R.id.tv_task_filter_confirm).performClick()
        // After the filter is confirmed, one row is left, with orderType 101.
        await { rows.data.size.takeIf { it == 1 && rows.data[0].orderType == 101 } }
        val first = row(list, 0)
        assertEquals("绿野花园2号楼门厅", first.findViewById<TextView>(R.id.tv_table_row2_value).text.toString())
        assertEquals("公区报修", first.findViewById<TextView>(R.id.tv_table_row1_value).text.toString())
        // This order is shown with the urgent marker.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tv_urgent).visibility)

        first.findViewById<View>(R.id.tv_receiving_btn).performClick()
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "接单成功" } }
        // Taking the order opens a web page whose url carries the order's primaryKey and
        // orderType, as the next assertion shows.
        val opened = await { shadowOf(home).nextStartedActivity }
        assertEquals(CommonWebActivity::class.java.name, opened.component!!.className)
        assertEquals(IHttpConstant.H5_BASE_URL + "/gong-dan/meterlist?primaryKey=no8001&orderType=101", opened.getStringExtra("url"))
        // The server now marks no8001 as processing, with u1001 as its receiver.
        assertEquals("processing", order("state", server, "no8001"))
        assertEquals("u1001", order("receiverKey", server, "no8001"))
        // The taken order leaves the waiting list, which then shows its empty prompt.
        await { waiting.requireView().findViewById<TextView>(R.id.prompt_view_tv).text.toString().takeIf { it == "暂无数据" } }
        assertEquals(0, rows.data.size)

        // J46: the header's clock opens the clock-in screen once location may be used.
        shadowOf(home.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Location permissions were granted just above, so this click is expected to start the
        // clock-in screen.
        home.findViewById<View>(R.id.tv_clock).performClick()
        assertEquals(ClockInActivity::class.java.name, await { shadowOf(home).nextStartedActivity }.component!!.className)
    }

    @Test
    fun theHistoryListsMyOrdersAndItsStatusFilterNarrowsThem() {
        signIn("13800000001")
        // The history screen is opened directly, without going through the home.
        val history = open(NewTaskRecodeActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        await { list.adapter!!.itemCount.takeIf { it == 5 } }
        // Opens the status filter list. Row 3 is 已完成, as the label checked below confirms.
        history.findViewById<View>(R.id.tv_status).performClick()
        val filter = history.findViewById<RecyclerView>(R.id.rl_filter)
        row(filter, 3).performClick()
        assertEquals("已完成", history.findViewById<TextView>(R.id.tv_status).text.toString())
        // Only one of the five orders is done.
        await { list.adapter!!.itemCount.takeIf { it == 1 } }
        val done = row(list, 0)
        assertEquals("公区报修", done.findViewById<TextView>(R.id.tv_table_row1_value).text.toString())
        // The click starts the web page at once, so no await is needed. The url carries no8005.
        done.performClick()
        val opened = shadowOf(history).nextStartedActivity
        assertEquals(IHttpConstant.H5_BASE_URL + "/gong-dan/meterlist?primaryKey=no8005&orderType=101", opened.getStringExtra("url"))
    }
}
