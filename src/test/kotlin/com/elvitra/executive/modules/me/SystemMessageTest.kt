/*
 * Tests the home screen's system-message page: a user signs in, MainActivity opens, and the test
 * awaits the SystemMsgFragment among HomeFragment's child fragments. The first test taps messages
 * and checks that the server store marks the read one and that HomeFragment's ViewPager turns to
 * the page for each message's work. The second seeds ten extra messages and pages through them
 * with drag(). It then runs a pull-to-refresh while the server is offline and checks that the
 * shown rows survive and loading on still works. closeAll destroys every screen after each test.
 */
package com.elvitra.executive.modules.me

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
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
import com.elvitra.standin.StandIn
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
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
        // Written before MainActivity opens so the home screen can read it as it starts; the
        // second test does the same.
        SPUtils.getInstance().putBoolean("is_new_app", true)
        val home = open(MainActivity::class.java)
        val tab = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val pager = tab.requireView().findViewById<ViewPager>(R.id.viewPager)
        // The message fragment may not exist yet when the home tab does, so it is awaited rather
        // than looked up once.
        val messages = await { tab.childFragmentManager.fragments.filterIsInstance<SystemMsgFragment>().firstOrNull() }
        val list = messages.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        await { (list.adapter as SysMsgAdapter).data.size.takeIf { it == 2 } }
        // Laid out by hand so the two rows have view holders for position 0 and 1.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val newest = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("房屋面积变更待审核", newest.findViewById<TextView>(R.id.tv_title).text.toString().trim())
        assertEquals("立即查阅>>", newest.findViewById<TextView>(R.id.tv_state).text.toString())

        newest.performClick()
        // The newest row is msg9002, and its record in the server's live messages section gets
        // readState 1 once the read call has gone through.
        val read = server.store.liveSection("messages").asJsonArray.map { it.asJsonObject }.first { it.get("primaryKey").asString == "msg9002" }
        await { read.get("readState").asInt.takeIf { it == 1 } }
        // That message's work is on page 2 of the home ViewPager, and await returns the matched
        // value 2.
        assertEquals(2, await { pager.currentItem.takeIf { it == 2 } })
        // back on the messages tab, the other one: a work order
        tab.requireView().findViewById<android.view.View>(R.id.fl_tab1).performClick()
        await { pager.currentItem.takeIf { it == 0 } }
        // Laid out again after the page change so position 1 has a holder to tap; that work-order
        // message turns the pager to page 1.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, await { pager.currentItem.takeIf { it == 1 } })
    }

    /** The user drags the list by [dy] past its top (down, > 0) or its end (up, < 0) and lets go. */
    private fun drag(pull: SmartRefreshLayout, list: RecyclerView, dy: Float) {
        // Measures the pull layout exactly 1000 by 300 and lays it out so touches at x 500, y 150
        // land inside it. The list is first scrolled a long way so it sits at its top for a pull
        // down or at its end for a pull up. The gesture moves half of [dy], then all of it, then
        // lets go: for dy -300, y goes 150, 0, -150. All four events share t as down and event
        // time.
        pull.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        pull.layout(0, 0, 1000, 300)
        list.scrollBy(0, if (dy > 0) -100_000 else 100_000)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
            .forEach { (action, moved) -> pull.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 500f, 150f + moved, 0)) }
    }

    @Test
    fun aFailedRefreshKeepsThePagesShownAndLoadsOnFromThem() {
        val server = signIn("13800000001")
        SPUtils.getInstance().putBoolean("is_new_app", true)
        val stored = server.store.liveSection("messages").asJsonArray
        val mine = stored.map { it.asJsonObject }.first { it.get("primaryKey").asString == "msg9002" }
        // Ten copies of msg9002 under new keys give this user 12 messages, of which the first page
        // shows 10.
        repeat(10) { i -> stored.add(mine.deepCopy().apply { addProperty("primaryKey", "msg-more-$i") }) }
        val home = open(MainActivity::class.java)
        val tab = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val messages = await { tab.childFragmentManager.fragments.filterIsInstance<SystemMsgFragment>().firstOrNull() }
        val list = messages.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun shown() = (list.adapter as SysMsgAdapter).data.size
        val pull = messages.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // Ready once the first 10 are shown and no refresh or load is running.
        await { shown().takeIf { it == 10 && pull.state == RefreshState.None } }
        // Dragging up past the end loads the remaining 2, bringing the list to 12.
        drag(pull, list, -300f)
        await { shown().takeIf { it == 12 && pull.state == RefreshState.None } }

        // Inside offline the refresh fails, and the layout must still settle back to None.
        StandIn.offline {
            drag(pull, list, 300f)
            await { pull.state.takeIf { it == RefreshState.None } }
        }
        // A later drag past the end leaves 12 rows: the failed refresh did not drop the pages
        // already shown, and loading on added no repeats.
        drag(pull, list, -300f)
        await { pull.state.takeIf { it == RefreshState.None } }
        assertEquals(12, shown())
    }
}
