/*
 * Exercises the matters tab of the main screen: its tool grid, its fixed rows, a scanned code, the
 * survey, business opportunity and the photo-to-matter flow. mattersTab opens MainActivity,
 * expects the version check's upgrade screen first, then taps the second bottom tab. tool waits
 * for the grid to fill and returns the row with a given title, and opened returns the full url of
 * the web page started next. Some tests change the server's live store before a tap, removing a
 * tag or adding a duty record, so what the screen shows depends on that order of steps.
 */
package com.elvitra.executive.modules.matter

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.elvitra.executive.modules.matter.MatterTesting.next
import com.elvitra.executive.modules.matter.ui.activity.DealMatterExplainActivity
import com.elvitra.executive.modules.taskpools.ui.TurnSentPersonnelActivity
import com.elvitra.executive.widget.view.HeaderBar
import com.syvara.core.weight.BaseSwipeRefreshLayout
import java.io.File
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bertsir.zbar.QRActivity
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.matter.MatterTesting.await
import com.elvitra.executive.modules.matter.MatterTesting.closeAll
import com.elvitra.executive.modules.matter.MatterTesting.open
import com.elvitra.executive.modules.matter.MatterTesting.pick
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.ui.fragment.MatterListFragment
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonObject
import com.syvara.core.app.dialog.LoadingDialog
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import com.elvitra.executive.modules.matter.MatterTesting.row
import com.elvitra.executive.modules.matter.MatterTesting.signIn
import com.elvitra.executive.modules.matter.ui.activity.CommunitysActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.standin.StandInServer
import com.syvara.core.app.net.base.IHttpConstant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J34 the old matters tab and its tools; J42 an equipment QR; J43 the survey; J44 business opportunity and subsidy. */
@RunWith(RobolectricTestRunner::class)
class MatterToolsTest {

    /**
     * Tears down every screen opened through MatterTesting and clears its list after each test.
     */
    @After
    fun close() = closeAll()

    /** 王芳 (security supervisor of the old-app project 滨河苑), or another user, on the matters tab of the old home. */
    private fun mattersTab(phone: String = "13800000003", server: StandInServer = signIn(phone)): Pair<StandInServer, MainActivity> {
        // server is a default argument computed from phone, so a caller can pass a server whose
        // store it already changed before the home screen loads.
        val home = open(MainActivity::class.java)
        // The version check offers the server's newer release first.
        assertEquals(UpgradeAppActivity::class.java.name, await { shadowOf(home).nextStartedActivity }.component!!.className)
        (home.findViewById<ViewGroup>(R.id.bottom_tab)).getChildAt(1).performClick()
        return server to home
    }

    private fun tool(home: Activity, name: String): View {
        // The grid counts as ready only once it holds more than one row; a missing list or a count
        // of 0 or 1 yields null and the wait goes on.
        val grid = await { home.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 1 } }
        // first throws NoSuchElementException when no row has the title, so a hidden or renamed
        // tool fails the test here.
        val index = (0 until grid.adapter!!.itemCount).first { row(grid, it).findViewById<TextView>(R.id.tv_title).text.toString() == name }
        return row(grid, index)
    }

    private fun opened(from: Activity): String {
        val intent = await { shadowOf(from).nextStartedActivity }
        assertEquals(CommonWebActivity::class.java.name, intent.component!!.className)
        // Unlike the other files, the url keeps its base, because the survey pages point at the
        // server's own host and port instead of H5_BASE_URL.
        return intent.getStringExtra("url")!!
    }

    @Test
    fun theToolsTheUserMayUseOpenTheirScreensAndTheOthersSayWhy() {
        // Here the server offers no 公区派工: its row stays hidden.
        val server = signIn("13800000003")
        // The tag is removed before mattersTab opens the home screen, so the tab's first fetch
        // already lacks public_area_work.
        server.store.liveSection("matterTags").asJsonArray.removeAll { it.asJsonObject.get("code").asString == "public_area_work" }
        val (_, home) = mattersTab(server = server)
        tool(home, "装修查验").performClick()
        val communities = await { shadowOf(home).nextStartedActivity }
        assertEquals(CommunitysActivity::class.java.name, communities.component!!.className)
        // The tool passes from=decorate_check, the same extra HouseToolsTest sets by hand.
        assertEquals("decorate_check", communities.getStringExtra("from"))
        // The fixed rows: 物业收费 opens the fee bills; the rows the server did not give stay hidden.
        assertEquals("物业收费" to true, (home.findViewById<ViewGroup>(R.id.ll_utility_bills).getChildAt(0) as TextView).text.toString() to home.findViewById<View>(R.id.ll_utility_bills).isShown)
        // Rows the server did not offer are GONE, taking no space, not merely invisible.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.ll_public_area_work, R.id.ll_hmhj_admin, R.id.ll_hmhj_engineer).map { home.findViewById<View>(it).visibility })
        home.findViewById<View>(R.id.ll_utility_bills).performClick()
        assertEquals("物业账单收费", shadowOf(home).nextStartedActivity.getStringExtra("title"))

        // 临时收费 and 定期保洁 are for managers and cleaning supervisors only.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_temporary_bills).visibility)
        home.findViewById<View>(R.id.ll_temporary_bills).performClick()
        // Each nextStartedActivity call consumes one start. With the 装修查验 and 物业收费 starts already
        // read, the final assertNull shows the two restricted taps only toasted.
        assertEquals("未分配临时收费操作权限", ShadowToast.getTextOfLatestToast())
        tool(home, "定期保洁").performClick()
        assertEquals("未分配定期保洁操作权限", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun aScannedEquipmentCodeOpensItsInspectionPage() {
        val (_, home) = mattersTab()
        val app = RuntimeEnvironment.getApplication()
        // The scanner opened below is expected to answer with the text stored under these keys, so
        // no camera is involved.
        app.getSharedPreferences(QRActivity.PREFS, 0).edit().putString(QRActivity.KEY_TEXT, "https://qr.example/e?room=5&m=2").commit()
        tool(home, "设备巡检").performClick()
        val scan = shadowOf(home).nextStartedActivityForResult
        val scanner = open(QRActivity::class.java, scan.intent)
        // The scanner's result code and intent are handed back to home as if it had returned,
        // which drives the tab's handling of the scan.
        shadowOf(home).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        // Only the query of the scanned text, room=5&m=2, is kept and appended to the electric
        // room page path.
        assertEquals(IHttpConstant.H5_BASE_URL + "/meter-reading/electricroom?room=5&m=2", opened(home))
    }

    @Test
    fun theSurveyOpensTheFormOfThePickedProjectOrOfTheProjectOnDuty() {
        val (server, home) = mattersTab("13800000002")
        // 李强 runs two projects: off duty he picks one.
        tool(home, "满意度调研").performClick()
        // A LoadingDialog may be on top while projects load; the wait skips it and ends at the
        // shown project dialog.
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !is LoadingDialog } }
        // pick(1) sets the dialog's single NumberPicker to index 1 and presses 确定, choosing the
        // second project, p2002.
        pick(1)
        assertEquals("http://127.0.0.1:${server.port}/h5/research/form?projectKey=p2002", opened(home))
        // Clocked in today, the survey is of his current project, without asking.
        server.store.liveList("duty", "records").add(JsonObject().apply {
            addProperty("userPrimaryKey", "u1002"); addProperty("day", LocalDate.now().toString()); addProperty("punchStatus", "2")
        })
        tool(home, "满意度调研").performClick()
        assertEquals("http://127.0.0.1:${server.port}/h5/research/form?projectKey=p2001", opened(home))
    }

    @Test
    fun aBusinessOpportunityOpensWithATokenOfTheUser() {
        val (server, home) = mattersTab()
        tool(home, "拓展业务").performClick()
        val url = opened(home)
        // The token is cut out and the url rebuilt around it, which pins both the base and the
        // path before it.
        val token = url.substringAfter("/business-opportunity/create?token=")
        assertEquals(IHttpConstant.H5_BASE_URL + "/business-opportunity/create?token=$token", url)
        // The server maps the token to a session of the signed-in user, u1003.
        assertEquals("u1003", server.store.session(token).userKey)
        // A second tap opens one page, also once its new token has come.
        tool(home, "拓展业务").performClick()
        opened(home)
        val tab = home.supportFragmentManager.fragments.filterIsInstance<MatterListFragment>().single()
        // ViewModelProviders with the fragment as owner returns the fragment's stored
        // MatterViewModel, so the test observes the same userTokenResult the tab uses.
        val tokens = ViewModelProviders.of(tab, MatterTagsViewModelFactory()).get(MatterViewModel::class.java).userTokenResult
        await { tokens.value?.token?.takeIf { it != token } }
        // Once a token differing from the first has arrived, no second page may have started.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun aMatterWithAPhotoIsCreatedForTheChosenColleague() {
        val (server, home) = mattersTab()
        // tool is called only to wait for the grid, so the tab is ready before the result comes;
        // the row is not clicked.
        tool(home, "装修查验")
        // The media picker's answer (request 33) reaches the matters tab through the home screen.
        val photo = File(home.cacheDir, "lift.jpg").apply { writeBytes("lift".toByteArray()) }
        // The result carries mediaType 1 and the photo's path under imgExtra; the home screen
        // passes it on to the tab, which starts DealMatterExplainActivity.
        shadowOf(home).callOnActivityResult(33, Activity.RESULT_OK, Intent().putExtra("mediaType", 1).putExtra("imgExtra", photo.absolutePath))
        val explain = next(home, DealMatterExplainActivity::class.java)
        assertEquals(1, explain.findViewById<RecyclerView>(R.id.rv_pics).adapter!!.itemCount)

        // The row must be shown with a nonzero size before the click, so the click is not made on
        // a view the user could not reach.
        explain.findViewById<View>(R.id.ll_order_type).also { assertTrue(it.isShown && it.width > 0 && it.height > 0) }.performClick()
        val kinds = shadowOf(explain).nextStartedActivityForResult
        assertEquals(IHttpConstant.H5_BASE_URL + "/classification?tagTypeKey=outdoor", kinds.intent.getStringExtra("url"))
        // The reply's data extra is a JSON string holding a leaf tag; the screen takes its name as
        // the work type.
        shadowOf(explain).receiveResult(kinds.intent, Activity.RESULT_OK,
            Intent().putExtra("data", """{"data":{"key":"tg-repair","name":"公区报修","leaf":true,"child":[]}}"""))
        assertEquals("公区报修", explain.findViewById<TextView>(R.id.tv_work_type).text.toString())
        explain.findViewById<EditText>(R.id.et_remake).setText("3号楼电梯门关不上")
        // The header's right view submits, which first asks TurnSentPersonnelActivity for an
        // assignee and waits for its result.
        explain.findViewById<HeaderBar>(R.id.header).getRightView().performClick()

        val toPeople = shadowOf(explain).nextStartedActivityForResult
        val people = open(TurnSentPersonnelActivity::class.java, toPeople.intent)
        val list = people.findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list).baseRecyclerView
        await { list.adapter!!.itemCount.takeIf { it > 0 } }
        // first throws when no row has the name, so a colleague missing from the list fails here.
        val index = (0 until list.adapter!!.itemCount).first { row(list, it).findViewById<TextView>(R.id.tv_name)?.text?.toString() == "李强" }
        row(list, index).performClick()
        people.findViewById<View>(R.id.btn_bottom).performClick()
        // The picker's result code and intent are delivered back to the explain screen as its
        // activity result.
        shadowOf(explain).receiveResult(toPeople.intent, shadowOf(people).resultCode, shadowOf(people).resultIntent)

        // The store is read only once the screen is finishing.
        await { explain.isFinishing.takeIf { it } }
        val order = server.store.liveSection("workOrders").asJsonArray
            .map { it.asJsonObject }.last()
        assertEquals("3号楼电梯门关不上", order.get("taskDesc").asString)
        assertEquals("p2002", order.get("projectKey").asString)
        assertEquals("u1002", order.get("assignee").asString)
        // The attachment key resolves to a stored file whose bytes equal those written to the
        // photo.
        assertEquals("lift", String(server.store.file(order.getAsJsonArray("attachments")[0].asString).bytes))
    }
}
