/*
 * Checks the task pool fragment and the personnel search screen. The first test hosts the pool
 * fragment in a bare activity, selects both pool orders, taps the header's right text, goes
 * through the dialog to the personnel picker and picks a colleague, then checks in the store that
 * both orders were assigned and accepted together and that the header action disappears on the
 * second tab. The second test filters personnel by typing "li" with the search action and checks
 * that the single match opens a chat carrying that person's id.
 */
package com.elvitra.executive.modules.taskpools

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.me.TaskAreaTesting.started
import com.elvitra.executive.modules.taskpools.ui.TaskPoolsFragment
import com.elvitra.executive.modules.taskpools.ui.TurnSentPersonnelActivity
import com.google.android.material.tabs.TabLayout
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.weight.BaseSwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J59: the task pool (待转派): the boss picks pool orders, a deadline and a colleague, and hands them all on; J60: a colleague found by pinyin opens a chat. */
@RunWith(RobolectricTestRunner::class)
class TaskPoolTest {

    /**
     * JUnit runs this after each test method, whatever the test's outcome.
     */
    @After
    fun close() = closeAll()

    @Test
    fun j59PoolOrdersAreHandedOnTogether() {
        val server = signIn("13800000002")
        // A plain FragmentActivity is enough to host the pool fragment on its own.
        val host = open(FragmentActivity::class.java)
        val pool = TaskPoolsFragment.getInstance()
        // commitNow attaches the fragment at once, so its views can be searched right after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, pool).commitNow()
        // The list view appears only once the fragment's view exists, so its lookup is awaited.
        val rv = await { host.findViewById<BaseSwipeRefreshLayout>(R.id.srl_task_pools_list) }.baseRecyclerView
        // Waits for both pool orders before they are laid out and selected.
        await { (rv.adapter as BaseQuickAdapter<*, *>).data.size.takeIf { it == 2 } }
        // Lays the list out in a 1000 by 3000 box so both rows are bound and their select images
        // can be clicked.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        (0 until 2).forEach { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.img_select).performClick() }

        // The action sits as the right text of the fragment's header.
        val right = pool.requireView().findViewById<View>(R.id.header).findViewById<TextView>(R.id.mSettingTv)
        // The action shows, tappable, once orders are picked.
        assertEquals("转派" to true, right.text.toString() to (right.isShown && right.width > 0 && right.height > 0))
        right.performClick()
        // Reaches the dialog's bar by child positions in its view tree; the bar's third child is
        // tapped next, so a change in the dialog layout moves these indexes.
        val bar = (ShadowDialog.getLatestDialog().window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        (bar.getChildAt(2) as TextView).performClick()
        // The picker opens from the intent the host started.
        val picker = open(TurnSentPersonnelActivity::class.java, started(host, TurnSentPersonnelActivity::class.java))
        val people = picker.findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list).baseRecyclerView
        // Lays the list out again on each try, because the people rows arrive after the screen
        // opens.
        val zhang = await {
            people.measure(0, 0); people.layout(0, 0, 1000, 3000)
            (0 until people.childCount).map { people.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_name)?.text == "张敏" }
        }
        // Every row shows its pick: none yet.
        assertEquals(R.drawable.check_box_uncheck2, shadowOf(zhang.findViewById<ImageView>(R.id.img_select_person).drawable).createdFromResId)
        // Picks the colleague and then confirms with the bottom button.
        zhang.performClick()
        picker.findViewById<View>(R.id.btn_bottom).performClick()
        await { picker.isFinishing.takeIf { it } }

        // Both picked orders, w5001 and w5006, are checked together.
        val orders = server.store.liveSection("workOrders").asJsonArray.map { it.asJsonObject }.filter { it.get("key").asString in setOf("w5001", "w5006") }
        // The same picked colleague, u1001, is assigned to both orders, and both are accepted.
        assertEquals(listOf("u1001", "u1001"), orders.map { it.get("assignee").asString })
        assertEquals(listOf("accepted", "accepted"), orders.map { it.get("state").asString })

        // The second tab must be titled as the handed-on list and be tappable.
        val sent = pool.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.also { assertEquals("已转派", it.text) }.view
        assertTrue(sent.isShown && sent.width > 0 && sent.height > 0)
        sent.performClick()
        // Switching tabs hides the header action.
        assertEquals(false, right.isShown) // 转派 acts on the first page's picks only
    }

    @Test
    fun j60AColleagueFoundByPinyinOpensAChat() {
        signIn("13800000001")
        // The personnel screen opens with no extras.
        val screen = open(com.elvitra.executive.modules.taskpools.ui.SelectPersonnelActivity::class.java)
        val people = screen.findViewById<BaseSwipeRefreshLayout>(R.id.srl_personnel_list).baseRecyclerView
        // Two people are listed before any search.
        await { (people.adapter as BaseQuickAdapter<*, *>).data.size.takeIf { it == 2 } }
        val search = screen.findViewById<android.widget.EditText>(R.id.edit_search)
        search.setText("li")
        // The search runs on the keyboard's search action, not on each letter typed.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // The search narrows the list to a single person.
        await { (people.adapter as BaseQuickAdapter<*, *>).data.size.takeIf { it == 1 } }
        people.measure(0, 0); people.layout(0, 0, 1000, 3000)
        // Tapping that person opens a chat.
        people.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val chat = started(screen, com.elvitra.executive.modules.communicate.ui.ChatActivity::class.java)
            .getSerializableExtra("chatInfo") as com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
        // The chat carries the matched person's id u1002 and the name the list shows.
        assertEquals("u1002" to "李强", chat.id to chat.chatName)
    }
}
