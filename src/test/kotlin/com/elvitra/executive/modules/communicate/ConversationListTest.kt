/*
 * Drives the conversation list through one unread group conversation under Robolectric. The test
 * signs in, logs the IM manager in as u1002, attaches CommunicationListFragment to MainActivity
 * and reads the red dot on the third bottom tab. Incoming messages are pushed with
 * TIMManager.deliverIncoming, and the list is read again after a hide/show cycle. Tapping the
 * first row must start ChatActivity with that group's ChatInfo, and opening that activity must
 * hide the dot. Checks that follow a load or delivery pass await a block that stays null until the
 * expected state appears.
 */
package com.elvitra.executive.modules.communicate

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.communicate.ui.ChatActivity
import com.elvitra.executive.modules.communicate.ui.fragment.CommunicationListFragment
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.syvara.core.weight.BottomTabView
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C2: the conversation list, empty at first; a group's unread messages light the home's dot and open the group chat. */
@RunWith(RobolectricTestRunner::class)
class ConversationListTest {

    /**
     * Runs after every test, even one that failed, so the teardown in closeAll is never skipped.
     */
    @After
    fun close() = closeAll()

    @Test
    fun unreadGroupMessagesShowTheirCountAndTheDotUntilRead() {
        signIn("13800000002")
        // The reset comes before login, so this test does not start from a manager state that
        // another test left behind.
        TIMManager.getInstance().reset()
        TIMManager.getInstance().login("u1002", "sig-u1002", null)
        val home = open(MainActivity::class.java)
        val list = CommunicationListFragment.getInstance()
        // commitNow attaches the fragment synchronously, so list.view is non-null by the next
        // assertion.
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        // the red dot over the third tab's icon
        val tab = home.findViewById<BottomTabView>(R.id.bottom_tab).getChildAt(2) as BottomTabView.TabItemView
        // The dot is child 1 of the tab item's first FrameLayout, so changing the tab item's
        // layout breaks this lookup.
        val dot = (tab.getChildAt(0) as FrameLayout).getChildAt(1)
        // ifEmpty { null } keeps the block null while the prompt is still blank, so the assertion
        // compares the loaded text rather than an empty one.
        assertEquals("暂无消息", await { list.view!!.findViewById<TextView>(R.id.prompt_view_tv).text.toString().ifEmpty { null } })
        assertEquals(View.GONE, dot.visibility)

        // These are two messages in the same group g9001 from different senders, so the row below
        // must show the later text and an unread count of 2.
        TIMManager.getInstance().deliverIncoming(TIMConversationType.Group, "g9001", "u1001", "到岗了")
        TIMManager.getInstance().deliverIncoming(TIMConversationType.Group, "g9001", "u1003", "我也到了")
        await { dot.takeIf { it.visibility == View.VISIBLE } }
        // back on the list, it loads again
        home.supportFragmentManager.beginTransaction().hide(list).commitNow()
        home.supportFragmentManager.beginTransaction().show(list).commitNow()
        val rows = list.view!!.findViewById<ConversationListLayout>(R.id.cl_layout)
        // measure(0, 0) passes UNSPECIFIED specs; the layout pass is what makes the RecyclerView
        // bind its first holder, and without it findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 2000)
        val row = rows.findViewHolderForAdapterPosition(0) as ConversationListAdapter.Holder
        assertEquals(listOf("我也到了", "2"), listOf(row.message.text.toString(), row.unread.text.toString()))

        row.itemView.performClick()
        // nextStartedActivity pops one intent per call and returns null when none are left, which
        // ends the sequence; first skips any other started activity and throws if ChatActivity was
        // never started.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .first { it.component?.className == ChatActivity::class.java.name }
        val chatInfo = started.getSerializableExtra("chatInfo") as ChatInfo
        assertEquals(TIMConversationType.Group to "g9001", chatInfo.type to chatInfo.id)
        open(ChatActivity::class.java, started)
        // Opening the chat is what clears the unread state here, so the dot must return to GONE.
        await { dot.takeIf { it.visibility == View.GONE } }
    }
}
