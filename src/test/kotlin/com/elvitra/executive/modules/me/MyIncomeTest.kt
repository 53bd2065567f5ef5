/*
 * Opens this month's income screen for a signed-in user and checks the total and the order count.
 * It reopens the month picker without changing the month, then follows the first income row to its
 * detail screen. Lists are measured and laid out by hand so their view holders exist without a
 * real window. The total and the detail price are awaited because they fill in only after the
 * server answers.
 */
package com.elvitra.executive.modules.me

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.MatterTesting
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.me.ui.MyIncomeActivity
import com.elvitra.executive.modules.me.ui.MyIncomeDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J31: this month's income, and one record opened to the order and the materials behind it. */
@RunWith(RobolectricTestRunner::class)
class MyIncomeTest {

    /**
     * Tears down the screens opened for this test.
     */
    @After
    fun close() = closeAll()

    @Test
    fun thisMonthsIncomeOpensToItsOrderAmountAndMaterials() {
        signIn("13800000001")
        val screen = open(MyIncomeActivity::class.java)
        val list = screen.findViewById<com.syvara.core.weight.BaseSwipeRefreshLayout>(R.id.bl_list)
        // contains accepts any formatting around 80, and the block yields null until the total
        // shows it.
        await { screen.findViewById<TextView>(R.id.tv_worker_jl).text.toString().takeIf { it.contains("80") } }
        assertEquals("1", screen.findViewById<TextView>(R.id.tv_order_info_num).text.toString())
        // the month row opens the month picker; this month, picked, stays shown
        // the row's own tv_date: the list before it has one in each income row
        val monthRow = screen.findViewById<View>(R.id.ll_select_data).also { assertTrue(it.isShown && it.width > 0 && it.height > 0) }
        val month = monthRow.findViewById<TextView>(R.id.tv_date).text.toString()
        monthRow.performClick()
        // With no index, pick presses 确定 at the wheel's current value, so the month stays as it
        // was.
        MatterTesting.pick()
        assertEquals(month, monthRow.findViewById<TextView>(R.id.tv_date).text.toString())
        val rows = list.baseRecyclerView
        await { rows.adapter?.itemCount?.takeIf { it > 0 } }
        // measure(0, 0) passes an UNSPECIFIED spec on both axes; layout then gives a 1000 by 2000
        // box so holders for the first rows are created.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("绿野花园", row.findViewById<TextView>(R.id.tv_community_name).text.toString())
        row.performClick()

        // The click's start is read right away, without waiting.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(MyIncomeDetailsActivity::class.java.name, intent.component!!.className)
        val detail = open(MyIncomeDetailsActivity::class.java, intent)
        await { detail.findViewById<TextView>(R.id.tv_person_price).text.toString().ifEmpty { null } }
        // The per-person price is shown with two decimals.
        assertEquals("80.00", detail.findViewById<TextView>(R.id.tv_person_price).text.toString())
        val prices = detail.findViewById<RecyclerView>(R.id.rv_price)
        // The price list also needs a manual layout before position 0 has a holder.
        prices.measure(0, 0); prices.layout(0, 0, 1000, 1000)
        assertEquals("门禁读卡器", prices.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
