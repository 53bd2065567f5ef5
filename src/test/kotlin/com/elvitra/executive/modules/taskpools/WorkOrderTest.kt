package com.elvitra.executive.modules.taskpools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.closeAll
import com.elvitra.executive.modules.me.TaskAreaTesting.comeBack
import com.elvitra.executive.modules.me.TaskAreaTesting.later
import com.elvitra.executive.modules.me.TaskAreaTesting.open
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.me.TaskAreaTesting.started
import com.elvitra.executive.modules.task.ui.DealTaskExplainActivity
import com.elvitra.executive.modules.taskpools.ui.OrderDetailsActivity
import com.elvitra.executive.modules.taskpools.ui.TurnSentPersonnelActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.standin.StandInServer
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J14-J22: a work order's detail screen and what its buttons lead to, against the stand-in server; J58 a comment on an order. */
@RunWith(RobolectricTestRunner::class)
class WorkOrderTest {

    /**
     * JUnit runs this after each test method, whatever the test's outcome.
     */
    @After
    fun close() = closeAll()

    /**
     * Scans the work-order array for the row with this key; first throws NoSuchElementException if
     * no row matches.
     */
    private fun order(server: StandInServer, key: String): JsonObject =
        server.store.liveSection("workOrders").asJsonArray.map { it.asJsonObject }.first { it.get("key").asString == key }

    /**
     * The order's state string, read afresh from the store on each call.
     */
    private fun state(server: StandInServer, key: String) = order(server, key).get("state").asString

    /** The detail as the task list opens it (TaskItemClickUtils). */
    private fun detail(key: String) = open(OrderDetailsActivity::class.java, Intent()
        .putExtra("from", "TaskList").putExtra("key", "t" + key.drop(1)).putExtra("id", key).putExtra("typeOfWorkOrder", 1))

    /** A button or row a user can tap: shown, with a size. */
    private fun shown(screen: Activity, button: Int): View =
        await { screen.findViewById<View>(button).takeIf { it.isShown && it.width > 0 && it.height > 0 } }

    /** The return, cancel, transfer and review screens offer no charge. */
    private fun noCharge(screen: Activity) =
        assertTrue(listOf(R.id.sw_toll, R.id.tv_toll_money, R.id.tv_add).none { screen.findViewById<View>(it).isShown })

    /**
     * Waits for this exact text, because an earlier toast may still be the latest when the wait
     * begins.
     */
    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    /** The screen a detail button opens, opened. */
    private fun <T : Activity> next(from: Activity, button: Int, screen: Class<T>): T {
        // Waits until the button is shown and sized before clicking it.
        shown(from, button).performClick()
        // started gives the Intent the click launched, and open builds the next screen from it.
        return open(screen, started(from, screen))
    }

    /** A choice of the flow of tags (result, priority). */
    private fun tag(screen: Activity, text: String): View {
        // The tag flow holds one check box per choice, found by its text.
        val flow = screen.findViewById<android.view.ViewGroup>(R.id.fltTaskPriority)
        // first throws if no tag has this text.
        return (0 until flow.childCount).map { flow.getChildAt(it).findViewById<TextView>(R.id.tagCheckBox) }.first { it.text == text }
    }

    /** A person of the crew list, once it has come. */
    private fun person(picker: Activity, name: String): View {
        // The crew list sits inside the swipe layout, not found by id directly.
        val rv = picker.findViewById<com.syvara.core.weight.BaseSwipeRefreshLayout>(R.id.srl_bl_list).baseRecyclerView
        // Lays the list out again on each try, because the people arrive after the picker opens.
        return await {
            rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
            (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_name)?.text == name }
        }
    }

    @Test
    fun j14AcceptReclassifyAndArriveAtAPoolOrder() {
        val server = signIn("13800000001")
        // w5006 is a pool order that no one has accepted yet.
        val screen = detail("w5006")
        shown(screen, R.id.btn_accept).performClick()
        assertTrue(!screen.findViewById<View>(R.id.btn_return_visit).isShown) // only a done order is visited
        // The toast confirms the accept before the store is read below.
        toast("接单成功")
        // Accepting assigns the order to u1001.
        assertEquals("u1001", order(server, "w5006").get("assignee").asString)

        // accepted: the order type row opens the classification page; the picked type is shown
        shown(screen, R.id.btn_arrive)
        // The order-type row opens the classification page for a result.
        shown(screen, R.id.ll_order_type).performClick()
        val page = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CommonWebActivity::class.java.name, page.intent.component!!.className)
        // The page is told the order's current type key, tt-repair.
        assertTrue(page.intent.getStringExtra("url")!!.endsWith("/classification?tagTypeKey=tt-repair"))
        // Returns the page's answer as JSON in the "data" extra: the leaf type tg-green under
        // tt-repair.
        shadowOf(screen).receiveResult(page.intent, Activity.RESULT_OK, Intent().putExtra("data",
            """{"data":{"child":[],"key":"tg-green","leaf":true,"name":"绿化养护","parentKey":"tt-repair"}}"""))
        // The picked type's name replaces the shown type at once.
        assertEquals("绿化养护", screen.findViewById<TextView>(R.id.tv_order_type).text.toString())

        screen.findViewById<View>(R.id.btn_arrive).performClick()
        // The process button appears only once arriving has gone through.
        shown(screen, R.id.btn_process).performClick()
        assertEquals("arrived", state(server, "w5006"))
        val process = started(screen, DealTaskExplainActivity::class.java)
        // The type picked earlier, tg-green, is carried into the processing screen.
        assertEquals("tg-green", process.getStringExtra("projectTagKey"))
    }

    @Test
    fun j15CompleteWithAPhotoAndChargeTheResident() {
        val server = signIn("13800000001")
        // Set on the live order before the detail loads, so the screen sees it as indoor work.
        order(server, "w5002").addProperty("tagTypeKey", "indoor") // the charge is offered for indoor work
        // The detail's process button leads to the handling screen.
        val deal = next(detail("w5002"), R.id.btn_process, DealTaskExplainActivity::class.java)
        deal.findViewById<EditText>(R.id.et_remake).setText("更换了两盏灯管")
        // Adding a photo opens a popup, and its pick-photo entry starts the album for a result.
        shown(deal, R.id.iv_add).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_pick_photo).performClick()
        val album = shadowOf(deal).nextStartedActivityForResult
        // A small file in the cache dir stands for the picked photo; only that one picture arrives
        // is checked.
        val photo = File(deal.cacheDir, "lamp.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The album's answer is the file's URI, given back to the handling screen.
        shadowOf(deal).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // charging starts on for indoor work; there is no one to pick on this screen
        assertTrue((shown(deal, R.id.sw_toll) as CheckBox).isChecked && !deal.findViewById<View>(R.id.ll_select_person).isShown)
        // A 50 fee for the resident.
        deal.findViewById<EditText>(R.id.tv_toll_money).setText("50")
        // Submitting with a fee sends the completion and opens the payment page.
        deal.findViewById<View>(R.id.tv_submit).performClick()

        // the resident's pay page opens; the order waits for the fee
        val pay = started(deal, CommonWebActivity::class.java).getStringExtra("url")!!
        // With a fee due, the order waits for payment instead of moving on.
        assertEquals("waitPay", state(server, "w5002"))
        // The latest node holds the completion result and its one picture.
        val done = order(server, "w5002").getAsJsonArray("nodeList").last().asJsonObject
        assertEquals("已完成", done.get("result").asString)
        assertEquals(1, done.getAsJsonArray("pictures").size())
        // Posts an empty body to the payment URL straight from the test, as the resident's payment
        // would; close releases the response.
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(pay)
            .post(okhttp3.RequestBody.create(null, ByteArray(0))).build()).execute().close()

        // back from the page: paid, the screen closes; the order waits for the boss's review
        comeBack(deal)
        await { deal.isFinishing.takeIf { it } }
        // Paid, the order moves on to review.
        assertEquals("review", state(server, "w5002"))
    }

    @Test
    fun j16AFollowUpNoteIsAddedAndTheOrderStaysOpen() {
        val server = signIn("13800000001")
        // The follow button leads to the same handling screen.
        val deal = next(detail("w5002"), R.id.btn_order_follow, DealTaskExplainActivity::class.java)
        deal.findViewById<EditText>(R.id.et_remake).setText("已订购灯管，明天更换")
        deal.findViewById<View>(R.id.tv_submit).performClick()
        toast("跟进成功")
        // A follow-up closes the handling screen after its toast.
        assertTrue(deal.isFinishing)
        val note = order(server, "w5002").getAsJsonArray("nodeList").last().asJsonObject
        // The note is stored as a node with result 跟进 and the typed remark.
        assertEquals("跟进" to "已订购灯管，明天更换", note.get("result").asString to note.get("remark").asString)
        // The order keeps its arrived state, so it stays open.
        assertEquals("arrived", state(server, "w5002"))
    }

    @Test
    fun j17AReturnNeedsAReasonAndPutsTheOrderBackInThePool() {
        val server = signIn("13800000001")
        // The refuse button opens the handling screen for a return.
        val deal = next(detail("w5002"), R.id.btn_blue_refuse, DealTaskExplainActivity::class.java)
        noCharge(deal)
        // Submitting with no reason is refused with a toast.
        deal.findViewById<View>(R.id.tv_submit).performClick()
        toast("请添加退回原因")
        later()
        deal.findViewById<EditText>(R.id.et_remake).setText("不属于保洁范围")
        // With a reason the return goes through and the main screen opens.
        deal.findViewById<View>(R.id.tv_submit).performClick()
        started(deal, com.elvitra.executive.modules.main.ui.MainActivity::class.java)
        // The order goes back to pending and loses its assignee.
        assertEquals("pending", state(server, "w5002"))
        assertTrue(!order(server, "w5002").has("assignee"))
    }

    @Test
    fun j18TheBossCancelsAPoolOrder() {
        // The cancel flow is tested with the boss's account on the pool order w5001.
        val server = signIn("13800000002")
        val deal = next(detail("w5001"), R.id.btn_blue_cancel, DealTaskExplainActivity::class.java)
        noCharge(deal)
        deal.findViewById<EditText>(R.id.et_remake).setText("业主已自行处理")
        // A reason is typed before submitting the cancellation.
        deal.findViewById<View>(R.id.tv_submit).performClick()
        started(deal, com.elvitra.executive.modules.main.ui.MainActivity::class.java)
        // The order is cancelled in the store.
        assertEquals("cancelled", state(server, "w5001"))
    }

    @Test
    fun j19TheBossHandsAPoolOrderToAColleague() {
        val server = signIn("13800000002")
        val screen = detail("w5001")
        // The detail's redeploy button starts the personnel picker for a result.
        shown(screen, R.id.btn_redeploy).performClick()
        val picker = open(TurnSentPersonnelActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent)
        person(picker, "张敏").performClick()
        // Confirming in the picker opens the main screen.
        picker.findViewById<View>(R.id.btn_bottom).performClick()
        started(picker, com.elvitra.executive.modules.main.ui.MainActivity::class.java)
        // Handing on assigns u1001 and marks the order accepted.
        assertEquals("u1001" to "accepted", order(server, "w5001").get("assignee").asString to state(server, "w5001"))
    }

    @Test
    fun j20HandOnInAnotherCategoryToAPersonWithPriority() {
        val server = signIn("13800000001")
        // The order is first made accepted and assigned to u1001 in the store, so the detail
        // offers handing it on.
        order(server, "w5006").apply { addProperty("state", "accepted"); addProperty("assignee", "u1001") }
        val deal = next(detail("w5006"), R.id.btn_redeploy, DealTaskExplainActivity::class.java)
        // 绿野花园 hands orders to a person chosen on the spot
        shown(deal, R.id.ll_select_person)
        noCharge(deal)
        shown(deal, R.id.ll_order_type).performClick()
        // The type is picked through the same classification page as in j14.
        val page = shadowOf(deal).nextStartedActivityForResult
        shadowOf(deal).receiveResult(page.intent, Activity.RESULT_OK, Intent().putExtra("data",
            """{"data":{"child":[],"key":"tg-green","leaf":true,"name":"绿化养护","parentKey":"tt-repair"}}"""))
        // 紧急 is stored as priority "1", as the assertion at the end shows.
        tag(deal, "紧急").performClick()
        shown(deal, R.id.ll_select_person).performClick()
        val pick = shadowOf(deal).nextStartedActivityForResult
        // The picker starts from the handling screen for a result.
        val picker = open(TurnSentPersonnelActivity::class.java, pick.intent)
        person(picker, "李强").performClick()
        picker.findViewById<View>(R.id.btn_bottom).performClick()
        // Gives the picker's result back to the handling screen, which then shows the picked
        // person.
        shadowOf(deal).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("李强", deal.findViewById<TextView>(R.id.tv_person_name).text.toString())
        deal.findViewById<EditText>(R.id.et_remake).setText("属绿化养护")
        // Submitting sends the person, the new type and the priority together.
        deal.findViewById<View>(R.id.tv_submit).performClick()

        started(deal, com.elvitra.executive.modules.main.ui.MainActivity::class.java)
        val o = order(server, "w5006")
        // The order now holds assignee u1002, type tg-green and priority "1".
        assertEquals(listOf("u1002", "tg-green", "1"), listOf("assignee", "projectTagKey", "priority").map { o.get(it).asString })
    }

    @Test
    fun j20WhereOrdersGoToThePoolTheHandOnNeedsNoPerson() {
        // This account's project sends handed-on orders back to the pool.
        val server = signIn("13800000003")
        val deal = next(detail("w5003"), R.id.btn_redeploy, DealTaskExplainActivity::class.java)
        // Waits until the person row is gone, since here no person is chosen.
        await { deal.findViewById<View>(R.id.ll_select_person).takeIf { it.visibility == View.GONE } }
        tag(deal, "紧急").performClick()
        // The hand-on is submitted with only a priority, no person.
        deal.findViewById<View>(R.id.tv_submit).performClick()
        started(deal, com.elvitra.executive.modules.main.ui.MainActivity::class.java)
        val o = order(server, "w5003")
        // The order goes back to pending with priority 1.
        assertEquals("pending" to 1, o.get("state").asString to o.get("priority").asInt)
        // No one is assigned to it.
        assertTrue(!o.has("assignee"))
    }

    @Test
    fun j21TheBossPassesADoneOrder() {
        val server = signIn("13800000002")
        // The acceptance button of a done order opens the audit screen.
        val audit = next(detail("w5005"), R.id.btn_acceptance_detail, com.elvitra.executive.modules.task.ui.AuditTaskExplainActivity::class.java)
        noCharge(audit)
        // The audit screen does not offer changing the order type.
        assertTrue(!audit.findViewById<View>(R.id.ll_order_type).isShown)
        // The 通过 tag passes the order.
        tag(audit, "通过").performClick()
        audit.findViewById<EditText>(R.id.et_remake).setText("灯已亮")
        audit.findViewById<View>(R.id.tv_submit).performClick()
        toast("审核成功")
        // Passing a done order completes it.
        assertEquals("completed", state(server, "w5005"))
    }

    @Test
    fun j22AReturnVisitWithALowRatingNeedsANote() {
        val server = signIn("13800000002")
        val visit = next(detail("w5004"), R.id.btn_return_visit, com.elvitra.executive.modules.task.ui.ReturnVisitActivity::class.java)
        // The rating bar's star at index 1 gives a rating of 2, as the stored order shows below.
        visit.findViewById<android.view.ViewGroup>(R.id.simpleRatingBar).getChildAt(1).performClick()
        // Picking the telephone method stores visitType 1.
        visit.findViewById<View>(R.id.tv_telephone_method).performClick()
        // With this low rating and no note, the submit is refused.
        visit.findViewById<View>(R.id.tv_submit).performClick()
        toast("请记录回访结果")
        visit.findViewById<EditText>(R.id.et_recode).setText("维修较慢")
        // With a note added, the visit is saved.
        visit.findViewById<View>(R.id.tv_submit).performClick()
        toast("回访成功")
        val o = order(server, "w5004")
        // The store holds rating 2 and visitType 1.
        assertEquals(2 to 1, o.get("rating").asInt to o.get("visitType").asInt)
    }

    @Test
    fun j58ACommentWithANoteAPhotoAndStars() {
        val server = signIn("13800000002")
        // The comment screen needs only the order's key.
        val screen = open(com.elvitra.executive.modules.taskpools.ui.TaskCommentActivity::class.java, Intent().putExtra("key", "w5004"))
        // Five stars, stored as score 5.0.
        screen.findViewById<android.widget.RatingBar>(R.id.star_view).rating = 5f
        // The chat box is reached by child positions: its second child holds the text field and,
        // beside it, the view clicked next.
        val chat = screen.findViewById<android.view.ViewGroup>(R.id.simple_chat).getChildAt(1) as android.view.ViewGroup
        (chat.getChildAt(0) as EditText).setText("处理及时")
        // Clicking the view after the text field takes in the typed text before submitting.
        chat.getChildAt(1).performClick()
        // The photo is added through the same popup and album result as in j15.
        screen.findViewById<View>(R.id.iv_add).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_pick_photo).performClick()
        val album = shadowOf(screen).nextStartedActivityForResult
        val photo = File(screen.cacheDir, "door.jpg").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Submitting sends the text, the photo and the stars together.
        screen.findViewById<View>(R.id.tv_submit).performClick()

        toast("评论成功")
        val comment = order(server, "w5004").getAsJsonArray("commentList").last().asJsonObject
        // The latest comment holds the text and the five stars.
        assertEquals("处理及时" to 5.0, comment.get("commentContent").asString to comment.get("score").asDouble)
        // The attached photo is stored with source type "image".
        assertEquals("image", comment.getAsJsonArray("attachmentList")[0].asJsonObject.get("attachmentSourceType").asString)
    }
}
