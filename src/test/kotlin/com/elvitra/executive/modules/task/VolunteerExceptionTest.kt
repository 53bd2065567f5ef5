/*
 * Covers the rejecting branch of a volunteer exception and what the decided record looks like
 * afterwards. The test adds a point to the form's trail in the store before the screen loads,
 * rejects the form from the MatterRecord entry, and checks that the store shows status 2 with no
 * points granted. It then opens the same record from the done-task list and checks that its
 * decision buttons are hidden and its points field is shown as "0" and cannot be edited.
 */
package com.elvitra.executive.modules.task

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.me.TaskAreaTesting.started
import com.elvitra.executive.modules.me.ui.AlreadyTaskActivity
import com.elvitra.executive.modules.task.adapter.TaskDataAdapter
import com.elvitra.executive.modules.task.ui.TaskExceptionActivity
import com.syvara.core.weight.BaseSwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J25 branches: a rejected volunteer exception grants nothing, and from my done tasks it opens read-only. */
@RunWith(RobolectricTestRunner::class)
class VolunteerExceptionTest {

    /**
     * JUnit runs this after each test method, whatever the test's outcome.
     */
    @After
    fun close() = closeAll()

    @Test
    fun j25ARejectedExceptionOpensReadOnlyFromMyDoneTasks() {
        // The server is kept so the store can be changed before the screen loads and read after
        // the decision.
        val server = signIn("13800000002")
        // the trail holds a point the device logged without its latitude: the record still shows
        server.store.liveSection("taskForms").asJsonObject.getAsJsonObject("v7003").getAsJsonArray("trailList").add("39.9093,116.3990;,116.3971")
        // as a row of the orders behind an exception opens it (MatterRecord): the record's key alone
        val screen = open(TaskExceptionActivity::class.java, Intent().putExtra("key", "v7003").putExtra("from", "MatterRecord"))
        // Waits for the task name so the form, with its changed trail, has loaded before the
        // rejection.
        assertEquals("楼栋巡查志愿任务", await { screen.findViewById<TextView>(R.id.tv_task_name).text.toString().ifEmpty { null } })
        // The left button rejects; it is clicked only once shown with a size, as a user could tap
        // it.
        await { screen.findViewById<View>(R.id.btn_left).takeIf { it.isShown && it.width > 0 && it.height > 0 } }.performClick()
        await { screen.isFinishing.takeIf { it } }
        val form = server.store.liveSection("taskForms").asJsonObject.getAsJsonObject("v7003")
        // No points are granted on rejection; a missing pointsUserValue and a JSON null both
        // count.
        assertEquals(2 to true, form.get("status").asInt to (!form.has("pointsUserValue") || form.get("pointsUserValue").isJsonNull))

        val done = open(AlreadyTaskActivity::class.java)
        val rv = done.findViewById<BaseSwipeRefreshLayout>(R.id.bl_list).baseRecyclerView
        // Waits until any loaded row carries this form's key; the row's position is not assumed.
        await { (rv.adapter as TaskDataAdapter).data.takeIf { rows -> rows.any { it.formKey == "v7003" } } }
        // A 6000-high layout binds enough rows that the exception's row is among the laid-out
        // children searched next.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 6000)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_order_desc).text == "志愿任务异常" }.performClick()
        // The record reopens from the intent that the row's click started.
        val again = open(TaskExceptionActivity::class.java, started(done, TaskExceptionActivity::class.java))
        val points = again.findViewById<EditText>(R.id.et_points_user_value)
        // Waits for the field to fill; a rejected form shows "0" points.
        assertEquals("0", await { points.text.toString().ifEmpty { null } })
        // Three values, both buttons then the field's enabled state, must all be false, so the
        // record is read-only.
        assertEquals(listOf(false, false, false), listOf(R.id.btn_left, R.id.btn_right).map { again.findViewById<View>(it).isShown } + points.isEnabled)
    }
}
