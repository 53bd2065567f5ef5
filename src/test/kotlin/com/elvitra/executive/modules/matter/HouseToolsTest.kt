/*
 * Drives the house tools from start to finish against the server that signIn starts. Each test
 * opens the residence list for a tool chosen by the intent's "from" extra. It reaches one house
 * either through the building, unit and house tree or through a search, then checks the H5 page
 * path the tool starts. rows unwraps a list whether or not it sits in a BaseSwipeRefreshLayout,
 * and pick drives the tree's three headers in order. opened strips IHttpConstant.H5_BASE_URL so
 * paths compare without the host, and close destroys every screen the shared helper opened.
 */
package com.elvitra.executive.modules.matter

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.MatterTesting.await
import com.elvitra.executive.modules.matter.MatterTesting.closeAll
import com.elvitra.executive.modules.matter.MatterTesting.next
import com.elvitra.executive.modules.matter.MatterTesting.open
import com.elvitra.executive.modules.matter.MatterTesting.row
import com.elvitra.executive.modules.matter.MatterTesting.signIn
import com.elvitra.executive.modules.matter.ui.activity.AreaRoomListActivity
import com.elvitra.executive.modules.matter.ui.activity.CommunitysActivity
import com.elvitra.executive.modules.matter.ui.activity.HouseNumberListActivity
import com.elvitra.executive.modules.matter.ui.activity.MeterTypeActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.weight.BaseSwipeRefreshLayout
import android.app.Activity
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J35-J38: a house of the project picked from its residence tree or found by a search, and the page it opens. */
@RunWith(RobolectricTestRunner::class)
class HouseToolsTest {

    /**
     * Pauses, stops and destroys every activity opened through MatterTesting.open in this test,
     * then empties that list, so no screen carries into the next test.
     */
    @After
    fun close() = closeAll()

    /**
     * A row without a view of that id makes the .text call throw, so a missing label fails loudly
     * here.
     */
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Some screens wrap their list in BaseSwipeRefreshLayout and expose it as baseRecyclerView,
     * others use a bare RecyclerView; any other view type makes the cast throw ClassCastException.
     */
    private fun rows(screen: Activity, id: Int): RecyclerView =
        screen.findViewById<View>(id).let { if (it is BaseSwipeRefreshLayout) it.baseRecyclerView else it as RecyclerView }

    /** The residence list of a tool ([from]) after its first row is tapped: the house tree. */
    private fun houseTree(communities: CommunitysActivity): HouseNumberListActivity {
        val list = rows(communities, R.id.srl_bl_list)
        // Each tool's list is expected to hold exactly one residence, 绿野花园, before it is tapped.
        assertEquals("绿野花园", text(row(list, 0), R.id.tv_content))
        assertEquals(1, list.adapter!!.itemCount)
        row(list, 0).performClick()
        // next asserts that the tap started HouseNumberListActivity and opens it from that very
        // intent, so the tool's extras reach the tree.
        return next(communities, HouseNumberListActivity::class.java)
    }

    /** Taps building, unit and house by name in the tree's three headers. */
    private fun pick(tree: HouseNumberListActivity, vararg names: String) {
        val list = rows(tree, R.id.rv_list)
        // zip stops at the shorter list, so passing fewer than three names taps only the leading
        // headers; headers are always visited building, then unit, then house.
        listOf(R.id.tv_building, R.id.tv_unit, R.id.tv_house).zip(names).forEach { (header, name) ->
            val columns = listOf(R.id.tv_left, R.id.tv_center, R.id.tv_right)
            // The tree arrives with the screen's request: until then a header lists nothing.
            val index = await {
                // Each attempt taps the header again so the list reflects whatever has arrived.
                // The block yields the first row index whose left, center or right cell shows the
                // name, or null while none does.
                tree.findViewById<View>(header).performClick()
                (0 until list.adapter!!.itemCount).firstOrNull { i -> columns.any { row(list, i).findViewById<TextView>(it)?.text?.toString() == name } }
            }
            row(list, index).performClick()
            // The header echoing the chosen name confirms the selection took hold before the next
            // level is opened.
            assertEquals(name, tree.findViewById<TextView>(header).text.toString())
        }
    }

    /**
     * Sends the IME search action as the keyboard would, so the screen's editor-action listener
     * runs the query.
     */
    private fun search(screen: Activity, id: Int, query: String) {
        val box = screen.findViewById<EditText>(id)
        box.setText(query)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Waits for the next started activity and requires it to be the web page. It returns the url
     * extra without H5_BASE_URL: base + "/bill/arrearage?houseKey=k" gives
     * "/bill/arrearage?houseKey=k".
     */
    private fun opened(from: Activity): String {
        val intent = await { shadowOf(from).nextStartedActivity }
        assertEquals(CommonWebActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra("url")!!.removePrefix(IHttpConstant.H5_BASE_URL)
    }

    /**
     * The house key joins residence, building, unit and house, here r7001-b2-u1-102. The meter
     * type tapped at row 1 shows up in the page query as operationType=2.
     */
    @Test
    fun meterReadingOfAPickedHouseOpensForTheChosenMeterType() {
        signIn("13800000001")
        val types = open(MeterTypeActivity::class.java, Intent().putExtra("from", "life_equipment_check"))
        val list = rows(types, R.id.srl_list)
        assertEquals("电表", text(row(list, 1), R.id.tv_item_text))
        assertEquals(3, list.adapter!!.itemCount)
        row(list, 1).performClick()
        val communities = next(types, CommunitysActivity::class.java)
        val tree = houseTree(communities)
        pick(tree, "2号楼", "1单元", "102")
        assertEquals("/meter-reading/hydropower?houseKey=r7001-b2-u1-102&operationType=2", opened(tree))
    }

    @Test
    fun roomInformationOfASearchedHouseOpensItsCollectPage() {
        signIn("13800000001")
        val communities = open(CommunitysActivity::class.java, Intent().putExtra("from", "house_message").putExtra("title", "房间信息采集"))
        // A search skips the tree entirely and leads to AreaRoomListActivity instead.
        search(communities, R.id.edit_search, "1号楼2单元")
        val found = next(communities, AreaRoomListActivity::class.java)
        val list = rows(found, R.id.srl_bl_list)
        // An empty label maps to null, so the wait does not accept a row that is not yet bound.
        assertEquals("绿野花园1号楼2单元202", await { text(row(list, 1), R.id.tv_content).ifEmpty { null } })
        assertEquals(2, list.adapter!!.itemCount)
        row(list, 1).performClick()
        assertEquals("/meter-reading/roominfocollect?houseKey=r7001-b1-u2-202", opened(found))
    }

    @Test
    fun propertyFeesOpenTheHousesArrearsOrAResidentsBill() {
        signIn("13800000001")
        val communities = open(CommunitysActivity::class.java, Intent().putExtra("from", "utility_bills").putExtra("title", "物业账单收费"))
        val tree = houseTree(communities)
        pick(tree, "1号楼", "1单元", "101")
        assertEquals("/bill/arrearage?houseKey=r7001-b1-u1-101", opened(tree))
        // A search by a resident's name finds her as a member of the house: her own bill opens.
        search(communities, R.id.edit_search, "陈丽")
        val found = next(communities, AreaRoomListActivity::class.java)
        val list = rows(found, R.id.srl_bl_list)
        // A member match shows the house address followed by the resident's name. It opens a bill
        // keyed by memberKey rather than houseKey.
        assertEquals("绿野花园1号楼1单元101 陈丽", await { text(row(list, 0), R.id.tv_content).ifEmpty { null } })
        row(list, 0).performClick()
        assertEquals("/resident/bill?memberKey=mb9001", opened(found))
    }

    @Test
    fun aDecorationCheckOpensOnlyForAHouseWithAnApplication() {
        signIn("13800000001")
        val communities = open(CommunitysActivity::class.java, Intent().putExtra("from", "decorate_check").putExtra("title", "装修查验"))
        val tree = houseTree(communities)
        pick(tree, "1号楼", "1单元", "102")
        // House 102 has no decoration application: the screen only toasts, and assertNull confirms
        // nothing started. That leaves the same tree usable for picking 101.
        assertEquals("该房屋暂无装修申请", await { ShadowToast.getTextOfLatestToast() })
        assertEquals(null, shadowOf(tree).nextStartedActivity)
        pick(tree, "1号楼", "1单元", "101")
        // Here the house key is a path segment, not a query parameter.
        assertEquals("/decoration-inspectiond/submit/r7001-b1-u1-101", opened(tree))
    }
}
