package com.elvitra.executive.modules.task

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.ui.activity.MatterRecordActivity
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.me.TaskAreaTesting.started
import com.elvitra.executive.modules.me.ui.AlreadyTaskActivity
import com.elvitra.executive.modules.task.adapter.TaskDataAdapter
import com.elvitra.executive.modules.task.ui.AreaChangeActivity
import com.elvitra.executive.modules.task.ui.DepositRefundActivity
import com.elvitra.executive.modules.task.ui.TaskExceptionActivity
import com.elvitra.executive.modules.taskpools.ui.OrderDetailsActivity
import com.elvitra.standin.StandInServer
import com.google.gson.JsonObject
import com.syvara.core.weight.BaseSwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J23-J26: the boss decides the records behind task rows (area change, deposit refund, volunteer points). */
@RunWith(RobolectricTestRunner::class)
class TaskFormTest {

    /**
     * JUnit runs this after each test method, whatever the test's outcome.
     */
    @After
    fun close() = closeAll()

    /**
     * Looked up afresh on each call, so an assertion sees the form as the server holds it at that
     * moment, after the screen's requests.
     */
    private fun form(server: StandInServer, key: String): JsonObject =
        server.store.liveSection("taskForms").asJsonObject.getAsJsonObject(key)

    /**
     * Scans the work-order array for the row with this key; first throws NoSuchElementException if
     * no row matches.
     */
    private fun row(server: StandInServer, key: String): JsonObject =
        server.store.liveSection("workOrders").asJsonArray.map { it.asJsonObject }.first { it.get("key").asString == key }

    /**
     * Used inside await with ifEmpty { null }, so an empty field counts as not loaded yet and the
     * wait goes on.
     */
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Taps a button or row as a user can: shown, with a size. */
    private fun tap(screen: Activity, id: Int) =
        await { screen.findViewById<View>(id).takeIf { it.isShown && it.width > 0 && it.height > 0 } }.performClick()

    /** J29: the decided record, opened from my done tasks, offers no decision. */
    private fun openedDone(formKey: String, screen: Class<out Activity>) {
        // The done-task list, where a decided form shows up as a row.
        val done = open(AlreadyTaskActivity::class.java)
        // The RecyclerView is held inside the swipe layout, not found by id directly.
        val rv = done.findViewById<BaseSwipeRefreshLayout>(R.id.bl_list).baseRecyclerView
        // indexOfFirst gives -1 until the adapter holds the row, and takeIf turns -1 into null, so
        // await returns only a real position.
        val index = await { (rv.adapter as TaskDataAdapter).data.indexOfFirst { it.formKey == formKey }.takeIf { it >= 0 } }
        // Measures and lays out the list in a 1000 by 6000 box so rows get view holders; the tall
        // box lets a row far down still be bound.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 6000)
        // The !! fails the test if the row at that position was not bound by the layout above.
        rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // started gives the Intent the row's click launched, and open builds the record screen
        // from it.
        val record = open(screen, started(done, screen))
        // Both decision buttons must be hidden, listed left then right, on a record that has
        // already been decided.
        assertEquals(listOf(false, false), listOf(R.id.btn_left, R.id.btn_right).map { record.findViewById<View>(it).isShown })
    }

    @Test
    fun j23ARejectedAreaChangeKeepsItsReason() {
        val server = signIn("13800000002")
        // The key h7001 names both the form in "taskForms" and its row in "workOrders".
        val screen = open(AreaChangeActivity::class.java, Intent().putExtra("from", "TaskListFragment").putExtra("key", "h7001"))
        // The area comes from the loaded form, so waiting on it makes sure the screen has its data
        // before the buttons are used.
        assertEquals("98.5㎡", await { text(screen, R.id.tv_area).ifEmpty { null } })
        assertEquals("1号楼1单元101", text(screen, R.id.tv_room))
        // The left button opens a dialog that asks for a reason before the rejection is sent.
        tap(screen, R.id.btn_left)
        // Robolectric keeps the latest dialog shown, which is the reason dialog just opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_dialog_input).setText("与房产证面积不符")
        dialog.findViewById<View>(R.id.tv_input_right).performClick()
        // The screen finishes only after the decision has been sent, so the store checks below
        // come after it.
        await { screen.isFinishing.takeIf { it } }
        // Status 2 is what this rejection leaves, together with the typed reason.
        assertEquals(2 to "与房产证面积不符", form(server, "h7001").get("status").asInt to form(server, "h7001").get("reason").asString)
        // Deciding the form also completes the work-order row behind it.
        assertEquals("completed", row(server, "h7001").get("state").asString)
        openedDone("h7001", AreaChangeActivity::class.java)
    }

    @Test
    fun j24ADepositRefundIsApproved() {
        val server = signIn("13800000002")
        // Same entry as the area change, with the refund form r7002.
        val screen = open(DepositRefundActivity::class.java, Intent().putExtra("from", "TaskListFragment").putExtra("key", "r7002"))
        assertEquals("2000.0元", await { text(screen, R.id.tv_deposit).ifEmpty { null } })
        // The right button approves, with no dialog in between, unlike the rejection above.
        tap(screen, R.id.btn_right)
        await { screen.isFinishing.takeIf { it } }
        // An approval leaves status 1, while the rejection in j23 left 2.
        assertEquals(1, form(server, "r7002").get("status").asInt)
        assertEquals("completed", row(server, "r7002").get("state").asString)
        openedDone("r7002", DepositRefundActivity::class.java)
    }

    @Test
    fun j25AVolunteerExceptionIsApprovedWithAtMostTheTasksPoints() {
        val server = signIn("13800000002")
        // The exception is reached through the order detail; typeOfWorkOrder 36 and the separate
        // key and id are what this entry passes.
        val order = open(OrderDetailsActivity::class.java, Intent().putExtra("from", "TaskList")
            .putExtra("key", "t7003").putExtra("id", "v7003").putExtra("typeOfWorkOrder", 36))
        // the button answers once the detail has come
        await { order.findViewById<View>(R.id.btn_watch_detail).takeIf { it.isShown && it.width > 0 && it.hasOnClickListeners() } }.performClick()
        // The detail starts the exception screen for a result; its Intent is kept so the result
        // can be delivered back later.
        val toException = shadowOf(order).nextStartedActivityForResult
        val screen = open(TaskExceptionActivity::class.java, toException.intent)
        assertEquals("楼栋巡查志愿任务", await { text(screen, R.id.tv_task_name).ifEmpty { null } })
        // The task's points, 20, are the ceiling for what may be granted.
        assertEquals("20", text(screen, R.id.tv_points_value))

        val points = screen.findViewById<EditText>(R.id.et_points_user_value)
        // 25 is more than the 20 task points, so the submit below must be refused with a toast.
        points.setText("25")
        tap(screen, R.id.btn_right)
        assertEquals("实际发放积分不能大于任务积分", ShadowToast.getTextOfLatestToast())
        // 15 is within the 20 task points, so this submission goes through.
        points.setText("15")
        // The button was already shown and sized by the tap above, so a plain click is enough
        // here.
        screen.findViewById<View>(R.id.btn_right).performClick()
        await { screen.isFinishing.takeIf { it } }
        // The granted points are stored as the string typed in, "15", next to the approving status
        // 1.
        assertEquals(1 to "15", form(server, "v7003").get("status").asInt to form(server, "v7003").get("pointsUserValue").asString)
        // the detail closes with it
        shadowOf(order).receiveResult(toException.intent, shadowOf(screen).resultCode, null)
        // Delivering the exception screen's result code to the detail is enough to finish it.
        assertEquals(true, order.isFinishing)
    }

    @Test
    fun j26TheWorkOrdersBehindAnExceptionOpen() {
        signIn("13800000002")
        // From MatterRecord the screen needs only the form key, with no id or order type.
        val screen = open(TaskExceptionActivity::class.java, Intent().putExtra("key", "v7003").putExtra("from", "MatterRecord"))
        // The count of work orders behind this exception, shown once the form has loaded.
        assertEquals("2条", await { text(screen, R.id.tv_exception_num).ifEmpty { null } })
        tap(screen, R.id.ll_matter_record)
        // The matter-record list opens from the intent that the tap started.
        val records = open(MatterRecordActivity::class.java, started(screen, MatterRecordActivity::class.java))
        val rv = records.findViewById<BaseSwipeRefreshLayout>(R.id.bl_list).baseRecyclerView
        // Waits for exactly the two orders that the count above announced.
        await { (rv.adapter as TaskDataAdapter).data.size.takeIf { it == 2 } }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("地下车库照明损坏", first.findViewById<TextView>(R.id.tv_order_desc).text.toString())
        first.performClick()
        // The first order behind the exception opens its detail by work-order id w5002.
        assertEquals("w5002", started(records, OrderDetailsActivity::class.java).getStringExtra("id"))
    }
}
