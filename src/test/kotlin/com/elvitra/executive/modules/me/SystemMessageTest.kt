package com.elvitra.executive.modules.me

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.me.adapter.SysMsgAdapter
import com.elvitra.executive.modules.me.ui.SystemMsgFragment
import com.elvitra.executive.modules2.task.HomeFragment
import com.syvara.core.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J12: my system messages on the home screen's first page; reading one marks it read and turns to the page of its work. */
@RunWith(RobolectricTestRunner::class)
class SystemMessageTest {

    @After
    fun close() = closeAll()

    @Test
    fun aReadMessageIsMarkedAndTurnsToItsWork() {
        val server = signIn("13800000001")
        SPUtils.getInstance().putBoolean("is_new_app", true)
        val home = open(MainActivity::class.java)
        val tab = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val pager = tab.requireView().findViewById<ViewPager>(R.id.viewPager)
        val messages = await { tab.childFragmentManager.fragments.filterIsInstance<SystemMsgFragment>().firstOrNull() }
        val list = messages.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        await { (list.adapter as SysMsgAdapter).data.size.takeIf { it == 2 } }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val newest = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("房屋面积变更待审核", newest.findViewById<TextView>(R.id.tv_title).text.toString().trim())
        assertEquals("立即查阅>>", newest.findViewById<TextView>(R.id.tv_state).text.toString())

        newest.performClick()
        val read = server.store.liveSection("messages").asJsonArray.map { it.asJsonObject }.first { it.get("primaryKey").asString == "msg9002" }
        await { read.get("readState").asInt.takeIf { it == 1 } }
        assertEquals(2, await { pager.currentItem.takeIf { it == 2 } })
        // back on the messages tab, the other one: a work order
        tab.requireView().findViewById<android.view.View>(R.id.fl_tab1).performClick()
        await { pager.currentItem.takeIf { it == 0 } }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, await { pager.currentItem.takeIf { it == 1 } })
    }
}
