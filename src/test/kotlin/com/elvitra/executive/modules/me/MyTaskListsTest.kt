/*
 * Drives three drawer task screens with signIn and open from TaskAreaTesting, and closeAll
 * destroys every opened screen after each test. Each list test waits in rows() until the adapter
 * holds the expected number of items and has been laid out. It then reads or taps a row and checks
 * the Intent it starts through started(). The done-task test also opens that Intent as
 * OrderDetailsActivity and checks that its bottom bar stays hidden. The jurisdiction test switches
 * the state filter through a pop-up first, and the records test only counts the records list.
 */
package com.elvitra.executive.modules.me

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.me.TaskAreaTesting.started
import com.elvitra.executive.modules.me.ui.AlreadyBuildActivity
import com.elvitra.executive.modules.me.ui.AlreadyTaskActivity
import com.elvitra.executive.modules.taskpools.ui.OrderDetailsActivity
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.weight.BaseSwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The old drawer's task rows: J29 my done tasks; J30 the work orders of my jurisdiction with the state filter; J33 task records. */
@RunWith(RobolectricTestRunner::class)
class MyTaskListsTest {

    @After
    fun close() = closeAll()

    /**
     * Waits until the adapter's data size equals [count], handing await null until then. The
     * measure and layout afterwards are needed because findViewHolderForAdapterPosition only finds
     * holders of laid-out rows, so without them the callers' !! would throw.
     */
    private fun rows(screen: android.app.Activity, count: Int): RecyclerView {
        val rv = screen.findViewById<BaseSwipeRefreshLayout>(R.id.bl_list).baseRecyclerView
        await { (rv.adapter as BaseQuickAdapter<*, *>).data.size.takeIf { it == count } }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return rv
    }

    @Test
    fun j29MyDoneTasksOpenReadOnly() {
        signIn("13800000001")
        val screen = open(AlreadyTaskActivity::class.java)
        val first = rows(screen, 2).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("单元门禁失灵" to "已完成", first.findViewById<TextView>(R.id.tv_order_desc).text.toString() to
            first.findViewById<TextView>(R.id.tv_task_status).text.toString())
        first.performClick()
        val detail = started(screen, OrderDetailsActivity::class.java)
        // The done task opens its order with from set to AlreadyTask and id set to w5004.
        assertEquals("AlreadyTask" to "w5004", detail.getStringExtra("from") to detail.getStringExtra("id"))
        val order = open(OrderDetailsActivity::class.java, detail)
        // The room text fills in once the order detail has loaded, so the bottom bar's visibility
        // is only checked after that.
        await { order.findViewById<TextView>(R.id.tv_room).text.toString().ifEmpty { null } }
        assertEquals(View.GONE, order.findViewById<View>(R.id.ll_bottom).visibility)
    }

    @Test
    fun j30MyJurisdictionsOrdersFilteredByState() {
        signIn("13800000002")
        // With from set to MyRepairOrder, the unfiltered list for this user holds 6 orders.
        val screen = open(AlreadyBuildActivity::class.java, Intent().putExtra("from", "MyRepairOrder"))
        rows(screen, 6)
        screen.findViewById<View>(R.id.header).findViewById<View>(R.id.mSettingTv).performClick()
        // The header's setting button shows a pop-up, and tapping its processed item narrows the 6
        // orders to 1, the w5004 order.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_processed).performClick()
        val done = rows(screen, 1).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("单元门禁失灵", done.findViewById<TextView>(R.id.tv_title).text.toString())
        done.performClick()
        assertEquals("w5004", started(screen, OrderDetailsActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun j33TheDrawersTaskRecordsOpenTheRecordsScreen() {
        signIn("13800000001")
        val home = open(com.elvitra.executive.modules.main.ui.MainActivity::class.java)
        home.findViewById<View>(R.id.rl_task_recode).performClick()
        // started() skips any other screens the home screen starts before the records one, and the
        // Intent it returns is used to open the records screen.
        val records = open(com.elvitra.executive.modules2.task.NewTaskRecodeActivity::class.java, started(home, com.elvitra.executive.modules2.task.NewTaskRecodeActivity::class.java))
        // The records list counts as loaded once its adapter reports 5 items.
        await { records.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount.takeIf { it == 5 } }
    }
}
