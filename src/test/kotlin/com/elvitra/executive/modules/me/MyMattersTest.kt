/*
 * Creates a matter the way the H5 form's bridge does. It opens the person picker with
 * FROM_WEB_CREAT and a MATTER_PARAM JSON, picks a colleague and submits, then checks the server's
 * newest work order. The MainActivity the picker starts is opened next, and its 已建事项 entry leads
 * to AlreadyBuildActivity. That screen's single row must show the matter and open its details by
 * the order key. Each screen is opened from the intent the previous one started, so extras follow
 * the real path.
 */
package com.elvitra.executive.modules.me

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.me.TaskAreaTesting.started
import com.elvitra.executive.modules.me.ui.AlreadyBuildActivity
import com.elvitra.executive.modules.taskpools.ui.OrderDetailsActivity
import com.elvitra.executive.modules.taskpools.ui.TurnSentPersonnelActivity
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.weight.BaseSwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J30 the matters I created: one reported on the company's H5 form and handed to a colleague lists under the drawer's 已建事项. */
@RunWith(RobolectricTestRunner::class)
class MyMattersTest {

    @After
    fun close() = closeAll()

    @Test
    fun j30AMatterIReportedIsAmongTheMattersICreated() {
        val server = signIn("13800000001")
        // the H5 form's bridge call "/createOrderTransfer" hands its matter to the person picker
        val matter = """{"url":{"url":"/createOrderTransfer","data":{"projectKey":"p2001","remark":"2号楼消防通道堆放杂物",
            "address":"2号楼","projectTagKey":"tg-repair","tagTypeKey":"tt-repair","priority":1}}}"""
        // FROM_WEB_CREAT switches the picker to creating a new matter, with the matter taken from
        // the MATTER_PARAM JSON instead of an existing order.
        val picker = open(TurnSentPersonnelActivity::class.java, Intent()
            .putExtra(TurnSentPersonnelActivity.FROM_WEB_CREAT, true).putExtra(TurnSentPersonnelActivity.MATTER_PARAM, matter))
        val crew = picker.findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list).baseRecyclerView
        // Layout is redone on each attempt so rows bound after the server answers become children;
        // the block yields null until the wanted colleague's row appears.
        await {
            crew.measure(0, 0); crew.layout(0, 0, 1000, 3000)
            (0 until crew.childCount).map { crew.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_name)?.text == "李强" }
        }.performClick()
        picker.findViewById<View>(R.id.btn_bottom).performClick()
        // The store is read only after the success toast appears.
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "提交成功" } }
        val order = server.store.liveSection("workOrders").asJsonArray.map { it.asJsonObject }.last()
        // The creator is the signed-in user u1001 and the assignee is the chosen colleague u1002.
        assertEquals(listOf("u1001", "u1002", "2号楼消防通道堆放杂物"), listOf("createUserKey", "assignee", "taskDesc").map { order.get(it).asString })

        val home = open(MainActivity::class.java, started(picker, MainActivity::class.java))
        home.findViewById<View>(R.id.rl_already_build).performClick()
        val mine = open(AlreadyBuildActivity::class.java, started(home, AlreadyBuildActivity::class.java))
        val header = mine.findViewById<View>(R.id.header)
        // no state filter here: the header offers no "筛选"
        assertEquals("已建事项" to "", header.findViewById<TextView>(R.id.mTitleTv).text.toString() to header.findViewById<TextView>(R.id.mSettingTv).text.toString())
        val rv = mine.findViewById<BaseSwipeRefreshLayout>(R.id.bl_list).baseRecyclerView
        // Waits for exactly one record in the adapter's data: the matter just created.
        await { (rv.adapter as BaseQuickAdapter<*, *>).data.size.takeIf { it == 1 } }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("2号楼消防通道堆放杂物", row.findViewById<TextView>(R.id.tv_title).text.toString())
        row.performClick()
        // The details screen receives the order's server key as its id extra.
        assertEquals(order.get("key").asString, started(mine, OrderDetailsActivity::class.java).getStringExtra("id"))
    }
}
