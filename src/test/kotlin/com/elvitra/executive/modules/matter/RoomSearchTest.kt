/*
 * Checks the room and house search screens. A query typed into edit_search and sent with the IME
 * search action lists matching rooms or houses, and a tapped row opens an H5 page. opened returns
 * that page's path without H5_BASE_URL. The first test also covers a blank query, the header's
 * charge button and a search with no match. The second checks the member entries a house row
 * shows.
 */
package com.elvitra.executive.modules.matter

import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.MatterTesting.await
import com.elvitra.executive.modules.matter.MatterTesting.closeAll
import com.elvitra.executive.modules.matter.MatterTesting.open
import com.elvitra.executive.modules.matter.MatterTesting.row
import com.elvitra.executive.modules.matter.MatterTesting.signIn
import com.elvitra.executive.modules.matter.MatterTesting.withText
import com.elvitra.executive.modules.matter.ui.activity.HouseListActivity
import com.elvitra.executive.modules.matter.ui.activity.RoomListActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.widget.view.HeaderBar
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.weight.BaseSwipeRefreshLayout
import android.app.Activity
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J39 a room's arrears found by a resident's name, or a temporary charge; J40 the residents of a house. */
@RunWith(RobolectricTestRunner::class)
class RoomSearchTest {

    /**
     * Destroys all screens opened through MatterTesting after each test.
     */
    @After
    fun close() = closeAll()

    /**
     * Both screens here share the edit_search id, so unlike HouseToolsTest the box id is fixed.
     */
    private fun search(screen: Activity, query: String) {
        val box = screen.findViewById<EditText>(R.id.edit_search)
        box.setText(query)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun opened(from: Activity): String {
        val intent = await { shadowOf(from).nextStartedActivity }
        assertEquals(CommonWebActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra("url")!!.removePrefix(IHttpConstant.H5_BASE_URL)
    }

    @Test
    fun aResidentsNameFindsTheRoomWhoseArrearsOpenAndTheHeaderOpensATemporaryCharge() {
        signIn("13800000001")
        val rooms = open(RoomListActivity::class.java, Intent().putExtra("from", "wysf"))
        // A single space counts as empty: the screen answers with a toast.
        search(rooms, " ")
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        search(rooms, "王海")
        val list = rooms.findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list).baseRecyclerView
        val row = row(list, 0)
        // The label is empty until results bind, and ifEmpty turns that into null so the wait
        // continues.
        assertEquals("绿野花园1号楼2单元202", await { row.findViewById<TextView>(R.id.tv_rows).text.toString().ifEmpty { null } })
        assertEquals(1, list.adapter!!.itemCount)
        row.performClick()
        // The arrears url carries residence, house and room keys plus the address, percent-encoded
        // with Uri.encode so the Chinese text compares exactly.
        assertEquals("/bill/arrearage?residenceKey=r7001&houseKey=r7001-b1-u2-202&roomId=202&address=" + Uri.encode("绿野花园1号楼2单元202"), opened(rooms))

        // The header's right view starts the temporary charge page independently of the search.
        rooms.findViewById<HeaderBar>(R.id.header).getRightView().performClick()
        assertEquals("/bill/charge/create", opened(rooms))

        // A name with no room: the empty view replaces the last search's row.
        search(rooms, "无此人")
        // Waiting for refreshing to stop ensures the empty answer has replaced the earlier list
        // before row 0 is read.
        await { rooms.findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list).isRefreshing.takeIf { !it } }
        val shown = row(list, 0)
        // withText only matches shown TextViews, so a leftover hidden label would not count as
        // still present.
        assertEquals(null, withText(shown, "绿野花园1号楼2单元202"))
        assertNotNull(withText(shown, "暂无数据"))
    }

    @Test
    fun aHouseShowsItsResidentsWithTheirRolesAndOpensTheirList() {
        signIn("13800000001")
        val houses = open(HouseListActivity::class.java, Intent().putExtra("from", "jmbq"))
        search(houses, "1号楼1单元101")
        val list = houses.findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list).baseRecyclerView
        val row = row(list, 0)
        // The wait ends only when ll_member holds exactly two entries: the owner and a family
        // member.
        val members = await { row.findViewById<LinearLayout>(R.id.ll_member).takeIf { it.childCount == 2 } }
        assertEquals("绿野花园1号楼1单元101", row.findViewById<TextView>(R.id.tv_rows).text.toString())
        val first = members.getChildAt(0)
        assertEquals("陈丽", first.findViewById<TextView>(R.id.tv_user_name).text.toString())
        assertEquals("业主", first.findViewById<TextView>(R.id.tv_tags_blue).text.toString())
        assertEquals("家属", members.getChildAt(1).findViewById<TextView>(R.id.tv_tags_blue).text.toString())
        // The second entry's role tag must be visible, not just filled in.
        assertEquals(View.VISIBLE, members.getChildAt(1).findViewById<TextView>(R.id.tv_tags_blue).visibility)
        row.performClick()
        assertEquals("/resident/list?houseKey=r7001-b1-u1-101", opened(houses))
    }
}
