package com.elvitra.executive.modules.moveline

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.CommonWebviewActivity
import com.elvitra.executive.modules.moveline.ui.DeviceRecordActivity
import com.elvitra.standin.StandIn
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

/** M1: a device's meter-reading history, opened from its page, filtered by a calendar day. */
@RunWith(RobolectricTestRunner::class)
class DeviceRecordTest {

    private fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer within 10 s")
    }

    /** (date, reader) of each row shown. */
    private fun rows(activity: Activity): List<Pair<String, String>> {
        val rv = activity.findViewById<RecyclerView>(R.id.rv_device_record)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tv_cb_date).text.toString() to it.findViewById<TextView>(R.id.tv_cb_people).text.toString()
        }
    }

    private fun shown(millis: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(millis))

    @Test
    fun theDevicesReadingsAreListedNewestFirstAndACalendarDayKeepsItsOwn() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1001").token)
        SPUtils.getInstance().putString("community_key", "p2001")
        val page = Robolectric.buildActivity(CommonWebviewActivity::class.java, Intent().putExtra("type", 1)
            .putExtra("key", "dv6301").putExtra("task_type", "1").putExtra("url", "about:blank")).setup().get()
        val history = page.findViewById<TextView>(R.id.tv_toolbar_right)
        assertEquals("历史记录", history.text.toString())
        history.performClick()
        val screen = Robolectric.buildActivity(DeviceRecordActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        await { rows(screen).takeIf { it.size == 2 } }
        assertEquals(listOf(shown(1797469200000) to "李强", shown(1797382800000) to "张敏"), rows(screen))

        // The calendar's day (material-calendarview counts months from 0).
        screen.findViewById<View>(R.id.tv_record_filter).performClick()
        val calendar = ShadowDialog.getLatestDialog()
        val day = java.util.Calendar.getInstance().apply { timeInMillis = 1797382800000 }
        calendar.findViewById<MaterialCalendarView>(R.id.mcv_calendarView)
            .setSelectedDate(CalendarDay.from(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH)))
        calendar.findViewById<View>(R.id.tv_calendar_sure).performClick()
        await { rows(screen).takeIf { it.size == 1 } }
        assertEquals(listOf(shown(1797382800000) to "张敏"), rows(screen))

        // A reading opens its page.
        val rv = screen.findViewById<RecyclerView>(R.id.rv_device_record)
        rv.getChildAt(0).findViewById<View>(R.id.tv_look_detail).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(CommonWebviewActivity::class.java.name, detail.component!!.className)
        assertTrue(detail.getStringExtra("url")!!.endsWith("/project/meter-reading?projectKey=p2001&targetType=1&taskKey=mr6301"))
    }
}
