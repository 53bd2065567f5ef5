/*
 * Drives the host-switching screen under Robolectric and checks what reaches UrlConfigManager and
 * IHttpConstant. One test picks the first preset in the list. It checks that the pick only fills
 * the fields, and that the commit button then saves the URLs. The other test commits a base URL
 * with no scheme and shows BaseRepository refusing it. It then checks that the next opening of the
 * screen shows the stored error.
 */
package com.quavivio.changehost

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.changehost.R
import com.blankj.utilcode.util.Utils
import com.google.android.material.textfield.TextInputEditText
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.IHttpConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangeHostActivityTest {

    // Utils keeps the first test's application; each test starts from its own (fresh settings).
    @Before
    fun freshApplication() = Utils.init(RuntimeEnvironment.getApplication())

    @Test
    fun pickingTheLocalhostPresetAndSavingStoresItsUrls() {
        val activity = Robolectric.buildActivity(ChangeHostActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The list gets an explicit measure, layout and main-looper idle so that its first row is
        // bound and findViewHolderForAdapterPosition(0) finds a view holder.
        list.measure(0, 0)
        list.layout(0, 0, 2000, 200)
        shadowOf(Looper.getMainLooper()).idle()

        val first = list.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals("localhost", first.text.toString())
        first.performClick()
        // A preset only fills the fields
        assertEquals("https://api.elvitra.com/", UrlConfigManager.baseUrl)
        // The H5 field already holds the preset's port-8080 address, while the saved base URL
        // above is still the earlier one.
        assertEquals("http://127.0.0.1:8080/h5", activity.findViewById<TextInputEditText>(R.id.et_h5_url).text.toString())

        activity.findViewById<TextView>(R.id.tv_commit).performClick()
        assertEquals("http://127.0.0.1:8080/", UrlConfigManager.baseUrl)
        assertEquals("http://127.0.0.1:8080/h5", UrlConfigManager.baseH5Url)
        assertEquals("http://127.0.0.1:8080/collect", UrlConfigManager.collectH5Url)
        assertEquals("http://127.0.0.1:8080/hmhj", UrlConfigManager.hmhjH5Url)
    }

    @Test
    fun aMalformedBaseUrlIsShownOnTheNextVisit() {
        // The static BASE_URL is kept so the finally block below can put it back for later tests
        // in the same JVM.
        val before = IHttpConstant.BASE_URL
        val first = Robolectric.buildActivity(ChangeHostActivity::class.java).setup().get()
        assertEquals(View.GONE, first.findViewById<TextView>(R.id.tv_error_info).visibility)
        first.findViewById<TextInputEditText>(R.id.et_base_url).setText("elvitra-api/")
        first.findViewById<TextView>(R.id.tv_commit).performClick()

        // IHttpConstant copies the saved URLs once, when its class loads: copy them again here.
        IHttpConstant.BASE_URL = UrlConfigManager.baseUrl
        try {
            // An anonymous BaseRepository is built only to show that construction fails with
            // IllegalArgumentException while BASE_URL holds the bad value.
            assertThrows(IllegalArgumentException::class.java) { object : BaseRepository() {} }
        } finally {
            IHttpConstant.BASE_URL = before
        }

        // A fresh screen shows the stored error. assertTrue passes the actual text as its message,
        // so a failure prints what was shown.
        val next = Robolectric.buildActivity(ChangeHostActivity::class.java).setup().get()
        val error = next.findViewById<TextView>(R.id.tv_error_info)
        assertEquals(View.VISIBLE, error.visibility)
        assertTrue(error.text.toString(), error.text.contains("URL scheme"))
    }
}
