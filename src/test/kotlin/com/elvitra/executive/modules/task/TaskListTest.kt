/*
 * Checks the task tab of the main screen: its pending-pool list and its "my orders" list, a pool
 * order opened into its detail, the lists coming back after the activity is recreated, and each
 * kind of row opening its own screen. The tab holds two TaskListFragment children that differ by
 * status; rows waits for a list to reach an exact row count and lays it out so its rows can be
 * read and clicked. Started activities are read from the Robolectric shadow of the main activity.
 */
package com.elvitra.executive.modules.task

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.recreate
import com.elvitra.executive.modules.me.TaskAreaTesting.started
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.task.adapter.TaskDataAdapter
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.executive.modules.task.ui.AreaChangeActivity
import com.elvitra.executive.modules.task.ui.DepositRefundActivity
import com.elvitra.executive.modules.task.ui.TaskListFragment
import com.elvitra.executive.modules.task.ui.TaskListHomeFragment
import com.elvitra.executive.modules.taskpools.ui.OrderDetailsActivity
import com.syvara.core.weight.BaseSwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J13: the task tab's pending and "my" work-order lists, and a pending order opened; S11: a row opens the screen of its kind. */
@RunWith(RobolectricTestRunner::class)
class TaskListTest {

    /**
     * JUnit runs this after each test method, whatever the test's outcome.
     */
    @After
    fun close() = closeAll()

    /**
     * Waits for the exact count rather than a minimum, so a list still loading or holding extra
     * rows keeps the wait going.
     */
    private fun rows(list: TaskListFragment, count: Int): RecyclerView {
        val rv = list.requireView().findViewById<BaseSwipeRefreshLayout>(R.id.srl_task_list).baseRecyclerView
        await { (rv.adapter as TaskDataAdapter).data.size.takeIf { it == count } }
        // Lays the list out in a 1000 by 3000 box so the rows get view holders and child views for
        // the tests to use.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        return rv
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun thePoolAndMyOrdersAreListedAndAPoolOrderOpens() {
        signIn("13800000001")
        val home = open(MainActivity::class.java)
        // single throws unless exactly one task tab fragment is attached.
        val tab = home.supportFragmentManager.fragments.filterIsInstance<TaskListHomeFragment>().single()
        // The two child lists may be attached in either order; sorting the pending-status fragment
        // first lets the destructuring name them reliably.
        val (pending, mine) = await { tab.childFragmentManager.fragments.filterIsInstance<TaskListFragment>().takeIf { it.size == 2 } }
            .sortedBy { if (it.status == TaskListFragment.PENDING_PROCESSING_ORDER) 0 else 1 }

        // the pool of my project: two orders waiting, newest first; mine: my open tasks, the work order I am on among them
        val pool = rows(pending, 2)
        // Position 0 is the newest pool order, read before anything is clicked.
        val first = pool.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("3号楼电梯异响", text(first, R.id.tv_order_desc))
        assertEquals("待接单", text(first, R.id.tv_task_status))
        // Of the four open orders, the one at position 2 is the order already being worked on.
        val own = rows(mine, 4).findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("地下车库照明损坏", text(own, R.id.tv_order_desc))
        assertEquals("处理中", text(own, R.id.tv_task_status))
        val titles = tab.requireView().findViewById<View>(R.id.tab_layout) as android.view.ViewGroup
        // The first tab's title carries the pool count; await waits until it contains "2", then
        // the title's start is checked.
        assertTrue(await { (titles.getChildAt(0) as? TextView)?.text?.toString()?.takeIf { it.contains("2") } }.startsWith("待接单"))

        first.performClick()
        // The row click starts the detail from the main activity, with the work order's id in the
        // Intent.
        val intent = started(home, OrderDetailsActivity::class.java)
        assertEquals("w5001", intent.getStringExtra("id"))
        val detail = open(OrderDetailsActivity::class.java, intent)
        await { detail.findViewById<TextView>(R.id.tv_room).text.toString().ifEmpty { null } }
        assertEquals("3号楼电梯异响", detail.findViewById<TextView>(R.id.tv_room).text.toString())
        // A pool order's detail offers accepting it.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_accept).visibility)

        // Recreated by the system, the tab lists my orders again.
        val again = recreate(home).supportFragmentManager.fragments.filterIsInstance<TaskListHomeFragment>().single()
        // After recreation the fragments are new, so the my-orders list is found again and must
        // reach its four rows.
        rows(await { again.childFragmentManager.fragments.filterIsInstance<TaskListFragment>().firstOrNull { it.status == TaskListFragment.MY_ORDER } }, 4)
    }

    @Test
    fun s11ARowOpensTheScreenOfItsKind() {
        // This account's my-orders list holds five rows of different kinds.
        signIn("13800000002")
        val home = open(MainActivity::class.java)
        val tab = home.supportFragmentManager.fragments.filterIsInstance<TaskListHomeFragment>().single()
        val mine = await { tab.childFragmentManager.fragments.filterIsInstance<TaskListFragment>().firstOrNull { it.status == TaskListFragment.MY_ORDER } }
        val rv = rows(mine, 5)
        // Shadows the imported open inside this test. It clicks the laid-out row with the given
        // title, then takes started activities in turn, skipping the upgrade screen, and returns
        // the first other one's class name.
        fun open(title: String): String {
            (0 until rv.childCount).map { rv.getChildAt(it) }.first { text(it, R.id.tv_order_desc) == title }.performClick()
            return generateSequence { shadowOf(home).nextStartedActivity }.first { it.component!!.className != UpgradeAppActivity::class.java.name }
                .component!!.className
        }
        // A row's kind, not its list, decides the screen: area changes and deposit refunds open
        // their own forms, while a volunteer exception and a plain order both open the order
        // detail.
        assertEquals(AreaChangeActivity::class.java.name, open("面积变更审核"))
        assertEquals(DepositRefundActivity::class.java.name, open("装修押金退还"))
        assertEquals(OrderDetailsActivity::class.java.name, open("志愿任务异常"))
        assertEquals(OrderDetailsActivity::class.java.name, open("楼道灯不亮"))
    }
}
