package com.elvitra.executive.modules.epidemic

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.elvitra.executive.R
import com.elvitra.executive.modules.epidemic.ui.EpidemicInfoActivity
import com.elvitra.executive.modules.epidemic.ui.PeopleHealthInfoActivity
import com.elvitra.executive.modules.main.ui.CommonWebviewActivity
import com.elvitra.standin.StandIn
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** E4, E5: a task's epidemic statistics, counted from the people's health records they open. */
@RunWith(RobolectricTestRunner::class)
class EpidemicInfoTest {

    private fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer within 10 s")
    }

    /** The texts the screen shows now, laid out as on a phone. */
    private fun texts(activity: Activity): List<String> {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, 1080, root.measuredHeight)
        fun all(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)
        return all(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
    }

    private fun textView(activity: Activity, text: String): TextView {
        texts(activity)
        fun all(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)
        return all(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }
    }

    /** The count shown above a case type in a statistics grid. */
    private fun count(activity: Activity, grid: Int, case: String): String? {
        texts(activity)
        val rv = activity.findViewById<ViewGroup>(grid)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_case_type).text == case }
            ?.findViewById<TextView>(R.id.tv_case_num)?.text?.toString()
    }

    @Test
    fun aDeletedHealthRecordLeavesTheCountsAndTheStatisticsAreSubmitted() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1001").token)
        val info = Robolectric.buildActivity(EpidemicInfoActivity::class.java,
            android.content.Intent().putExtra("key", "t5201")).setup()
        await { count(info.get(), R.id.rv_resident_data, "隔离观察")?.takeIf { it == "1" } }
        assertEquals("1", count(info.get(), R.id.rv_resident_data, "治愈病例"))
        assertEquals("1", count(info.get(), R.id.rv_employee_data, "隔离观察"))
        assertEquals("2026-12-17", info.get().findViewById<TextView>(R.id.tv_epidemic_date).text.toString())

        // Residents: the records grouped by case, each group with its count.
        info.get().findViewById<View>(R.id.fl_resident_confirm).performClick()
        val toPeople = shadowOf(info.get()).nextStartedActivityForResult
        assertEquals(EpidemicInfoActivity.RESIDENT_REQUEST_CODE, toPeople.requestCode)
        val people = Robolectric.buildActivity(PeopleHealthInfoActivity::class.java, toPeople.intent).setup()
        await { texts(people.get()).takeIf { "陈静" in it } }
        assertTrue(texts(people.get()).containsAll(listOf("确诊病例0人", "隔离观察1人", "治愈病例1人", "周洋", "1栋2单元301")))

        // A person opens their record page; its menu deletes the record.
        generateSequence(textView(people.get(), "陈静") as View) { it.parent as? View }
            .first { it.parent is androidx.recyclerview.widget.RecyclerView }.performClick()
        val toRecord = shadowOf(people.get()).nextStartedActivity
        assertEquals(CommonWebviewActivity::class.java.name, toRecord.component!!.className)
        assertTrue(toRecord.getStringExtra("url")!!.endsWith("/epidemic/resident/ep1?readonly=1&taskKey=t5201"))
        val record = Robolectric.buildActivity(CommonWebviewActivity::class.java, toRecord).setup().get()
        record.findViewById<View>(R.id.iv_toolbar_right).performClick()
        WindowManagerGlobal.getInstance().windowViews.last().findViewById<View>(R.id.tv_delete_info).performClick()
        await { record.isFinishing.takeIf { it } }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("ep2", "ep3"), server.store.liveSection("epidemic").asJsonObject.getAsJsonArray("people").map { it.asJsonObject.get("key").asString })

        // Back on the list and on the statistics, both reload.
        people.pause().resume()
        await { texts(people.get()).takeIf { "隔离观察0人" in it } }
        people.pause().stop().destroy()
        info.pause().resume()
        await { count(info.get(), R.id.rv_resident_data, "隔离观察")?.takeIf { it == "0" } }

        info.get().findViewById<View>(R.id.tv_submit_ei).performClick()
        await { info.get().isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(info.get()).resultCode)
        assertEquals(1, server.store.liveSection("epidemic").asJsonObject.getAsJsonArray("statistics")[0].asJsonObject.get("processStatus").asInt)
    }
}
