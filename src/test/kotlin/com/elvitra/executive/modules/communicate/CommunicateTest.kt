/*
 * Robolectric tests of the communication screens, run against the server returned by signIn and
 * the IM manager. They cover the team directory and removing a teammate, a one-to-one chat,
 * picking teammates and starting a work-order group chat, a notification for a message received in
 * the background, and a chat that closes when IM login fails. Each test signs in through
 * signedInToIm, drives the screens, and checks both what is shown and what the server or IM
 * manager stored. closeAll after each test shuts the activities it opened.
 */
package com.elvitra.executive.modules.communicate

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.team.TeamBean
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.communicate.ui.CallListActivity
import com.elvitra.executive.modules.communicate.ui.ChatActivity
import com.elvitra.executive.modules.communicate.ui.SelectCommunicationPeopleActivity
import com.elvitra.executive.modules.communicate.ui.SelectTeammateActivity
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.web.WebTesting.await
import com.elvitra.executive.modules.web.WebTesting.closeAll
import com.elvitra.executive.modules.web.WebTesting.open
import com.elvitra.executive.modules.web.WebTesting.row
import com.elvitra.executive.modules.web.WebTesting.signIn
import com.elvitra.executive.widget.view.HeaderBar
import com.elvitra.standin.StandInServer
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** C1, C3-C5, C7: the team directory, chats on the IM service, picking teammates, a work order's group call, presence (C2: ConversationListTest). */
@RunWith(RobolectricTestRunner::class)
class CommunicateTest {
    /**
     * A getter, so each access reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = closeAll()

    /**
     * The extra text of every displayed message, in display order, which the chat tests compare
     * against lists.
     */
    private fun shown(chat: Activity) = chat.findViewById<ChatLayout>(R.id.chat_layout).messageLayout.messages.map { it.extra }

    private fun signedInToIm(phone: String): StandInServer {
        val server = signIn(phone)
        // This waits until the IM manager reports a logged-in user, so screens opened next find
        // the IM session ready.
        await { TIMManager.getInstance().loginUser }
        return server
    }

    @Test
    fun theTeamDirectoryListsMyColleaguesAndIRemoveOne() {
        val server = signedInToIm("13800000002")
        val team = open(CallListActivity::class.java)
        // row looks up a list row by its shown name, and await retries until the directory has
        // loaded from the server.
        val zhang = await { row(team.window.decorView, "张敏") }
        assertEquals("13800000001", zhang.findViewById<TextView>(R.id.tv_teammate_phone).text.toString())
        zhang.findViewById<Button>(R.id.btn_remove).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_right).performClick()
        // This waits until the latest toast is the removal success text, so the server call has
        // finished before the checks.
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "除名成功" } }
        assertNull(row(team.window.decorView, "张敏"))
        // The removal reached the server: the removed user's projects no longer include that
        // project.
        assertFalse(server.store.user("u1001").projects.contains("p2001"))
        // The phone turns: the screen is made anew, without telling the removal again
        val toasts = ShadowToast.shownToastCount()
        // recreate rebuilds the screen as a configuration change would, and idle runs its posted
        // work. An unchanged toast count shows the earlier removal result is not delivered again.
        team.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun aChatWithAColleagueSendsAndReceives() {
        signedInToIm("13800000002")
        val team = open(CallListActivity::class.java)
        await { row(team.window.decorView, "张敏") }.findViewById<Button>(R.id.btn_call).performClick()
        // The call button starts the chat activity; Robolectric records that intent, and open
        // builds the screen from it.
        val chat = open(shadowOf(team).nextStartedActivity)
        assertEquals("张敏", chat.findViewById<HeaderBar>(R.id.header).getTitleView().text.toString())

        val input = chat.findViewById<ChatLayout>(R.id.chat_layout).inputLayout
        input.inputText.setText("明天九点开会")
        input.sendButton.performClick()
        // The reply arrives in the same one-to-one conversation, sent by the colleague.
        TIMManager.getInstance().deliverIncoming(TIMConversationType.C2C, "u1001", "u1001", "收到")
        // This waits until both the sent and the received message are displayed before checking
        // their order.
        await { shown(chat).takeIf { it.size == 2 } }
        assertEquals(listOf("明天九点开会", "收到"), shown(chat))
        val held = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u1001").messages
        assertEquals(listOf("u1002", "u1001"), held.map { it.sender })
        // Messages that arrive while the chat is open leave the conversation with no unread count.
        assertEquals(0L, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u1001").unreadMessageNum)
    }

    @Test
    fun picksTeammatesAndCallsThemIntoAWorkOrderGroup() {
        val server = signedInToIm("13800000002")
        val picker = open(SelectTeammateActivity::class.java)
        await { row(picker.window.decorView, "张敏") }.performClick()
        picker.findViewById<Button>(R.id.btn_add_team).performClick()
        // The picker returns the chosen teammates as parcelable TeamBean items under selectTeam,
        // identified by their keys.
        assertEquals(listOf("u1001"), shadowOf(picker).resultIntent.getParcelableArrayListExtra<TeamBean>("selectTeam")!!.map { it.key })

        // The work order's key is passed to the screen as the id extra.
        val call = open(SelectCommunicationPeopleActivity::class.java, Intent().putExtra("id", "wo7001"))
        await { row(call.window.decorView, "张敏") }.performClick()
        call.findViewById<Button>(R.id.btn_add_team).performClick()
        // Confirming creates the group on the server and then starts the chat; await waits for
        // that started intent.
        val group = await { shadowOf(call).nextStartedActivity }
        val stored = server.store.liveSection("chatGroups").asJsonObject.getAsJsonArray("groups")[0].asJsonObject
        assertEquals("wo7001", stored.get("orderKey").asString)
        // The server's first stored group links to the work order and lists the signed-in user
        // first, then the chosen teammate.
        assertEquals(listOf("u1002", "u1001"), stored.getAsJsonArray("members").map { it.asString })
        val info = group.getSerializableExtra("chatInfo") as ChatInfo
        // The chat opens on the group key the server stored, as a group conversation.
        assertEquals(stored.get("key").asString, info.id)
        assertEquals(TIMConversationType.Group, info.type)
    }

    @Test
    fun inTheBackgroundAMessageIsNotified() {
        signedInToIm("13800000001")
        // The log-in gave the device's push token to the IM service, for messages while offline
        assertEquals(PushServiceFactory.getCloudPushService().deviceId, TIMManager.getInstance().offlinePushToken)
        (app as MyApplication).init()
        open(MainActivity::class.java)
        // Closing every activity puts the app in the background, as the next assertion checks.
        closeAll()
        assertTrue(TIMManager.getInstance().isBackground)
        TIMManager.getInstance().deliverIncoming(TIMConversationType.C2C, "u1002", "u1002", "在吗")
        val notes = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // This waits for a posted notification and checks the text stored in its android.text
        // extra.
        assertEquals("您有一条新的消息", await { notes.allNotifications.lastOrNull() }.extras.getCharSequence("android.text").toString())
    }

    @Test
    fun aChatClosesWhenTheImServiceRefusesTheSignIn() {
        signedInToIm("13800000002")
        // Logging out first makes the chat screen log in again, and the stub.im.login property set
        // to fail makes that login fail.
        TIMManager.getInstance().logout(null)
        System.setProperty("stub.im.login", "fail")
        try {
            val chat = open(ChatActivity::class.java, Intent().putExtra("chatInfo", ChatInfo().apply {
                type = TIMConversationType.C2C; id = "u1001"; chatName = "张敏" }))
            // This waits for a toast starting with the login-failure prefix, after which the chat
            // must be finishing.
            await { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("登录失败") } }
            assertTrue(chat.isFinishing)
        } finally {
            // The property is cleared in finally, so later tests log in normally even if an
            // assertion above fails.
            System.clearProperty("stub.im.login")
        }
    }
}
