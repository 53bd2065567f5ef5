/*
 * Robolectric test of a work-order group chat. It signs in, logs the IM manager in as the user,
 * seeds one incoming message, and opens the chat for that group. It then sends a photo picked
 * through the more button's popup and a faked album result, and deletes the first message through
 * its long-press menu. Each step is checked both in the conversation the manager holds and in the
 * messages the chat layout shows, with await polling until the expected state appears.
 */
package com.elvitra.executive.modules.communicate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.communicate.ui.ChatActivity
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.widget.view.HeaderBar
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

/** C1: in a work-order group chat the user sends a photo from the album and deletes a message by a long press. */
@RunWith(RobolectricTestRunner::class)
class ChatMessagesTest {

    @After
    fun close() = closeAll()

    @Test
    fun aPhotoFromTheAlbumIsSentAndALongPressDeletesAMessage() {
        signIn("13800000002")
        // The IM manager is a singleton, so reset clears conversations and login left over from
        // earlier tests before this login.
        TIMManager.getInstance().reset()
        TIMManager.getInstance().login("u1002", "sig-u1002", null)
        val conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, "g9001")
        // The incoming message is delivered before the chat opens, so it is message 0 and the
        // photo sent later is message 1.
        TIMManager.getInstance().deliverIncoming(TIMConversationType.Group, "g9001", "u1001", "漏水点在三楼")
        val chat = open(ChatActivity::class.java, Intent().putExtra("chatInfo", ChatInfo().apply {
            type = TIMConversationType.Group; id = "g9001"; chatName = "工单群聊" }))
        assertEquals("工单群聊", chat.findViewById<HeaderBar>(R.id.header).getTitleView().text.toString())
        val layout = chat.findViewById<ChatLayout>(R.id.chat_layout)

        layout.inputLayout.moreButton.performClick()
        // The more button opens a popup window, and tapping its pick-photo entry starts the album
        // for a result.
        shadowOf(chat.application).latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_pick_photo).performClick()
        val album = shadowOf(chat).nextStartedActivityForResult
        val photo = File(chat.cacheDir, "leak.jpg").apply { writeBytes(byteArrayOf(7, 7, 7)) }
        // Returning RESULT_OK with a file URI stands for the user choosing that file in the album.
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // await repeats the block until it returns non-null, so this waits for the send to reach
        // the conversation.
        val sent = await { conversation.messages.getOrNull(1) }
        assertEquals(TIMMessage.Kind.IMAGE to "u1002", sent.kind to sent.sender)
        // Comparing as Ints checks the sent file holds the same three bytes written above.
        assertEquals(listOf(7, 7, 7), File(sent.path).readBytes().map { it.toInt() })
        // The layout must show the seeded text first and then the image's summary text, in that
        // order.
        await { layout.messageLayout.messages.map { it.extra }.takeIf { it == listOf("漏水点在三楼", "[图片]") } }

        // A RecyclerView binds no view holders until it is measured and laid out, and 1080 by 2000
        // gives it room to bind position 0.
        layout.messageLayout.measure(0, 0); layout.messageLayout.layout(0, 0, 1080, 2000)
        layout.messageLayout.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The click listener is called directly for the menu's second item, which the test expects
        // to delete the message.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        await { layout.messageLayout.messages.map { it.extra }.takeIf { it == listOf("[图片]") } }
        // Only the sent photo remains in the manager's conversation, compared as the same message.
        assertEquals(listOf(sent), conversation.messages)
    }
}
