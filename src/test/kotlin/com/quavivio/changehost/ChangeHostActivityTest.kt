package com.quavivio.changehost

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.changehost.R
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangeHostActivityTest {

    @Test
    fun pickingTheLocalhostPresetAndSavingStoresItsUrls() {
        val activity = Robolectric.buildActivity(ChangeHostActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 2000, 200)
        shadowOf(Looper.getMainLooper()).idle()

        val first = list.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals("localhost", first.text.toString())
        first.performClick()
        // A preset only fills the fields
        assertEquals("https://api.elvitra.com/", UrlConfigManager.baseUrl)
        assertEquals("http://127.0.0.1:8080/h5", activity.findViewById<TextInputEditText>(R.id.et_h5_url).text.toString())

        activity.findViewById<TextView>(R.id.tv_commit).performClick()
        assertEquals("http://127.0.0.1:8080/", UrlConfigManager.baseUrl)
        assertEquals("http://127.0.0.1:8080/h5", UrlConfigManager.baseH5Url)
        assertEquals("http://127.0.0.1:8080/collect", UrlConfigManager.collectH5Url)
        assertEquals("http://127.0.0.1:8080/hmhj", UrlConfigManager.hmhjH5Url)
    }
}
