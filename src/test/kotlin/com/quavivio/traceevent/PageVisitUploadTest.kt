package com.quavivio.traceevent

import android.os.Looper
import com.elvitra.executive.modules.login.ui.activity.ForgetPasswordActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.WebArea
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** S7: a page the user leaves is recorded as a page-view event and uploaded to the statistics endpoint. */
@RunWith(RobolectricTestRunner::class)
class PageVisitUploadTest {

    @Test
    fun leavingAPageUploadsItsPageViewEvent() {
        val server = StandIn.start()
        HogoTraceEventServiceInitializer.init(RuntimeEnvironment.getApplication())

        val screen = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup()
        // The upload is not awaited here, so the loop below idles the main looper and re-reads the
        // store until events appear or time runs out.
        screen.pause().stop()

        val end = System.currentTimeMillis() + 10_000
        var events = WebArea.traceEvents(server.store)
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            events = WebArea.traceEvents(server.store)
        }
        // Exactly one event is expected for one leave.
        assertEquals(1, events.size)
        val event = events[0]
        assertEquals(EventID.page_visit, event["subtype"])
        assertEquals(ForgetPasswordActivity::class.java.name, event["path"])
        assertEquals("android", event["type"])
        assertEquals("XH", event["source"])
    }
}
