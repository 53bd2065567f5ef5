/*
 * Drives the job-area configuration screens under Robolectric against the server from
 * StandIn.start(), and reads what a user would see off nested RecyclerViews. rows forces a layout
 * so that a list has child views to read. categories builds on rows to turn the outer list into
 * pairs of a category's title and its area names. The first test adds an area to the second
 * category through the add screen and a grid picker, then checks the server's stored record and
 * the refreshed list. The second test checks that a ticked area keeps its tick after its row is
 * recycled.
 */
package com.elvitra.executive.modules.job

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.job.ui.AddJobAreaActivity
import com.elvitra.executive.modules.job.ui.JobAreaConfigActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Q13 the post areas of a project, per business line and job category. */
@RunWith(RobolectricTestRunner::class)
class JobAreaTest {

    /**
     * A RecyclerView has no children until it is measured and laid out, so this does both at a
     * width of 1080 pixels and a height capped at 6000. The rows that fit are bound and returned
     * in screen order; rows below that height are left out.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Each job category of the shown line with its areas (none before the line's page is shown). */
    private fun categories(screen: Activity) = screen.findViewById<RecyclerView?>(R.id.rv_job)?.let { rows(it) }.orEmpty().map { row ->
        row.findViewById<TextView>(R.id.tv_job_type).text.toString() to
            rows(row.findViewById(R.id.rv_job_are)).map { it.findViewById<TextView>(R.id.tv_area).text.toString() }
    }

    @Test
    fun q13_anAreaWithPickedGridsIsAddedToAJobCategory() {
        val server = StandIn.start()
        // Storing the new session's token under Token before the screen is built makes the
        // screen's requests run as u1002.
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        val screen = Robolectric.buildActivity(JobAreaConfigActivity::class.java, Intent().putExtra("unitKey", "p2001")).setup().get()
        // categories stays empty until the list loads, so the takeIf keeps the wait going until
        // then; the second category starts with no areas.
        assertEquals(listOf("外围保洁" to listOf("东区外围"), "楼内保洁" to emptyList<String>()),
            await { categories(screen).takeIf { it.isNotEmpty() } })

        // Index 1 is the second category. Its add control starts AddJobAreaActivity through the
        // application, which is why the test waits on the application's started intents.
        rows(screen.findViewById(R.id.rv_job))[1].findViewById<View>(R.id.tv_job_add).performClick()
        val toAdd = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        val add = Robolectric.buildActivity(AddJobAreaActivity::class.java, toAdd).setup().get()
        assertEquals("楼内保洁", add.findViewById<TextView>(R.id.tv_job_type).text.toString())
        add.findViewById<EditText>(R.id.rv_job_are_name).setText("1号楼楼内")
        add.findViewById<View>(R.id.tv_select_co).performClick()
        // The grid choice is a web page opened for a result. Its url must carry the project key so
        // that the page offers this project's grids.
        val picker = shadowOf(add).nextStartedActivityForResult
        assertEquals(CommonWebActivity::class.java.name, picker.intent.component!!.className)
        assertTrue(picker.intent.getStringExtra("url")!!.contains("projectKey=p2001"))
        // receiveResult delivers the picker's answer directly: two grid keys under data, with
        // AddJobAreaActivity.RESULT_CODE. The screen turns the number of keys into its label, so
        // two keys give 已关联2个.
        shadowOf(add).receiveResult(picker.intent, AddJobAreaActivity.RESULT_CODE,
            Intent().putStringArrayListExtra("data", arrayListOf("g6101", "g6102")))
        assertEquals("已关联2个", add.findViewById<TextView>(R.id.tv_select_co).text.toString())
        add.findViewById<View>(R.id.tv_confirm).performClick()
        // Waiting for the 保存成功 toast lets the save request finish before isFinishing and the
        // server's store are checked.
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "保存成功" } }
        assertTrue(add.isFinishing)

        // The newest entry in the quality section's postAreas holds the area just saved, and
        // pt_clean_in is the post type key that was sent for the second category.
        val saved = server.store.liveSection("quality").asJsonObject.getAsJsonArray("postAreas").map { it.asJsonObject }.last()
        assertEquals("1号楼楼内", saved.get("region").asString)
        assertEquals("pt_clean_in", saved.get("postTypeKey").asString)
        // The first screen is not touched again, so the wait ends only once the second category
        // lists the new area.
        assertEquals(listOf("外围保洁" to listOf("东区外围"), "楼内保洁" to listOf("1号楼楼内")),
            await { categories(screen).takeIf { it[1].second.isNotEmpty() } })
    }

    /**
     * Checks that a tick survives view recycling. The list is forced to one pixel high, so the
     * first category's row leaves the view and comes back before its checkbox is read again.
     */
    @Test
    fun anAreaTickedToDeleteStaysTickedWhenItsRowScrollsBack() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        val screen = Robolectric.buildActivity(JobAreaConfigActivity::class.java, Intent().putExtra("unitKey", "p2001")).setup().get()
        await { categories(screen).takeIf { it.isNotEmpty() } }
        val edit = screen.findViewById<View>(R.id.header).findViewById<TextView>(R.id.mSettingTv)
        // Checking that the edit control is shown and has a size makes the click one a user could
        // really make.
        assertTrue(edit.isShown && edit.width > 0 && edit.height > 0)
        edit.performClick()
        val list = screen.findViewById<RecyclerView>(R.id.rv_job)
        // east is a function, not a value, so each call looks up the view bound at that position
        // now, not a row that may since have been recycled.
        fun east() = rows(rows(list)[0].findViewById(R.id.rv_job_are))[0]
        east().performClick()
        await { east().findViewById<CheckBox>(R.id.ck_area).isChecked.takeIf { it } }
        // The first category scrolls out of a one-row view and back.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1)
        // With a one-pixel list, scrolling far down and back rebinds the first category, possibly
        // into a reused view holder.
        list.scrollBy(0, 10_000)
        list.scrollBy(0, -10_000)
        assertTrue(east().findViewById<CheckBox>(R.id.ck_area).isChecked)
    }
}
