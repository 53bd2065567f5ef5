/*
 * Opens the home screen as a fresh install after sign-in, switches to its second bottom tab and
 * checks the workbench's two menu groups by title. A menu is looked up by name in the nested list
 * inside its group's row and clicked; the started intent shows whether it opens the web container
 * with a url on the test server or a native screen with its extra. Started intents are consumed in
 * order, so the upgrade screen is taken off the queue first.
 */
package com.elvitra.executive.modules2.matter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.matter.MatterTesting.await
import com.elvitra.executive.modules.matter.MatterTesting.closeAll
import com.elvitra.executive.modules.matter.MatterTesting.open
import com.elvitra.executive.modules.matter.MatterTesting.row
import com.elvitra.executive.modules.matter.MatterTesting.signIn
import com.elvitra.executive.modules.matter.ui.activity.RoomListActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.syvara.core.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J50: the workbench's menu groups; a web menu opens its page, a native one its screen. */
@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {

    @After
    fun close() = closeAll()

    @Test
    fun theWorkbenchMenusOpenTheirPagesAndScreens() {
        val server = signIn("13800000001")
        SPUtils.getInstance().putBoolean("is_new_app", true)
        val home = open(MainActivity::class.java)
        // With is_new_app set, the first screen home starts is the upgrade screen; taking it here
        // leaves the queue for the menu clicks.
        assertEquals(UpgradeAppActivity::class.java.name, await { shadowOf(home).nextStartedActivity }.component!!.className)
        home.findViewById<ViewGroup>(R.id.bottom_tab).getChildAt(1).performClick()
        // The fragment and its view exist only after the tab click is handled, so await polls
        // until they do.
        val bench = await { home.supportFragmentManager.fragments.filterIsInstance<NewMatterListFragment>().firstOrNull()?.view }
        val groups = bench.findViewById<RecyclerView>(R.id.recyclerView)
        // The groups load from the server; the test waits until exactly 2 are bound.
        await { groups.adapter!!.itemCount.takeIf { it == 2 } }
        assertEquals(listOf("日常事项", "拓展服务"), (0..1).map { row(groups, it).findViewById<TextView>(R.id.tv_title).text.toString() })

        // Finds the menu's position by its tv_name and returns that row; first throws if no menu
        // has that name.
        fun menu(group: Int, name: String) = row(groups, group).findViewById<RecyclerView>(R.id.recycler_view).let { menus ->
            row(menus, (0 until menus.adapter!!.itemCount).first { row(menus, it).findViewById<TextView>(R.id.tv_name).text.toString() == name })
        }
        menu(1, "物业费").performClick()
        val page = shadowOf(home).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, page.component!!.className)
        assertEquals("http://127.0.0.1:${server.port}/h5/bill/arrearage", page.getStringExtra("url"))
        menu(0, "物业缴费").performClick()
        val screen = shadowOf(home).nextStartedActivity
        assertEquals(RoomListActivity::class.java.name, screen.component!!.className)
        assertEquals("wysf", screen.getStringExtra("from"))
    }
}
