/*
 * Robolectric test of assigning a periodic cleaning work. It goes from CleaningListActivity to
 * CleaningSubmitActivity, through that screen's check toasts, the area and date pickers, a
 * colleague chosen on CleaningSelectPersonActivity and a note typed into the chat widget, and ends
 * with a task stored on the server. MatterTesting supplies the helpers: signIn returns the server,
 * next builds the screen started from another, pick answers an open picker, and row, views and
 * withText find views. The header's send is pressed three times. The first two presses stop on a
 * toast that names the missing input.
 */
package com.elvitra.executive.modules.matter

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.MatterTesting.await
import com.elvitra.executive.modules.matter.MatterTesting.closeAll
import com.elvitra.executive.modules.matter.MatterTesting.next
import com.elvitra.executive.modules.matter.MatterTesting.open
import com.elvitra.executive.modules.matter.MatterTesting.pick
import com.elvitra.executive.modules.matter.MatterTesting.row
import com.elvitra.executive.modules.matter.MatterTesting.signIn
import com.elvitra.executive.modules.matter.MatterTesting.views
import com.elvitra.executive.modules.matter.MatterTesting.withText
import com.elvitra.executive.modules.matter.ui.activity.CleaningListActivity
import com.elvitra.executive.modules.matter.ui.activity.CleaningSelectPersonActivity
import com.elvitra.executive.modules.matter.ui.activity.CleaningSubmitActivity
import com.elvitra.executive.widget.view.HeaderBar
import com.syvara.core.weight.BaseSwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J41: a periodic cleaning work assigned to a colleague over an area and days, with a note. */
@RunWith(RobolectricTestRunner::class)
class CleaningTest {

    @After
    fun close() = closeAll()

    /**
     * Both screens hold their list in a BaseSwipeRefreshLayout with this id, so one helper serves
     * the work list and the people list.
     */
    private fun list(screen: Activity) = screen.findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list).baseRecyclerView

    @Test
    fun aCleaningWorkIsAssignedToThePickedColleague() {
        val server = signIn("13800000001")
        val works = open(CleaningListActivity::class.java)
        // ifEmpty yields null while the row's text is not yet bound, so await keeps polling.
        assertEquals("地库保洁", await { row(list(works), 1).findViewById<TextView>(R.id.tv_content).text.toString().ifEmpty { null } })
        row(list(works), 1).performClick()
        val submit = next(works, CleaningSubmitActivity::class.java)
        val send = submit.findViewById<HeaderBar>(R.id.hb_bar).getRightView()
        // Pressed before anything is chosen, so the first check to fail is the working area.
        send.performClick()
        assertEquals("请选择工作区域", ShadowToast.getTextOfLatestToast())

        // The area view gets its click listener after it is shown, so the wait is on
        // hasOnClickListeners and not on visibility.
        await { submit.findViewById<View>(R.id.tv_working_area).takeIf { it.hasOnClickListeners() } }.performClick()
        pick(0)
        assertEquals("绿野花园", submit.findViewById<TextView>(R.id.tv_working_area).text.toString())
        submit.findViewById<View>(R.id.layout_start_date).performClick()
        pick()
        submit.findViewById<View>(R.id.layout_end_date).performClick()
        pick()
        submit.findViewById<View>(R.id.layout_select_person).performClick()
        val toPeople = shadowOf(submit).nextStartedActivityForResult
        val people = open(CleaningSelectPersonActivity::class.java, toPeople.intent)
        assertEquals("李强", await { row(list(people), 0).findViewById<TextView>(R.id.tv_name).text.toString().ifEmpty { null } })
        // The select-person list offers exactly one colleague.
        assertEquals(1, list(people).adapter!!.itemCount)
        row(list(people), 0).performClick()
        people.findViewById<HeaderBar>(R.id.hb_bar).getRightView().performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(people).resultCode)
        // Delivered by hand so the submit screen shows the picked name.
        shadowOf(submit).receiveResult(toPeople.intent, Activity.RESULT_OK, shadowOf(people).resultIntent)
        assertEquals("李强", submit.findViewById<TextView>(R.id.tv_select_person).text.toString())

        send.performClick()
        assertEquals("请填写工单描述或发送语音", ShadowToast.getTextOfLatestToast())
        val chat = submit.findViewById<View>(R.id.simple_chat)
        views(chat).filterIsInstance<EditText>().first().setText("地库B1全面清扫")
        // The typed note is sent inside the chat widget before the header's send is pressed again.
        withText(chat, "发送")!!.performClick()
        send.performClick()
        await { submit.isFinishing.takeIf { it } }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // single() fails if the submit stored no cleaning task or more than one.
        val task = server.store.liveSection("houses").asJsonObject.getAsJsonArray("cleaningTasks").single().asJsonObject
        assertEquals("cw1002", task.get("workKey").asString)
        assertEquals("p2001", task.get("projectKey").asString)
        assertEquals("u1002", task.get("userKey").asString)
        assertEquals("地库B1全面清扫", task.get("orderRemark").asString)
        // The start may equal the deadline but must not come after it.
        assertFalse(task.get("startTime").asLong > task.get("deadline").asLong)
    }
}
