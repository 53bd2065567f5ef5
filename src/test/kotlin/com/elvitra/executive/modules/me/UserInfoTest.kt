package com.elvitra.executive.modules.me

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.TaskAreaTesting.await
import com.elvitra.executive.modules.me.TaskAreaTesting.signIn
import com.elvitra.executive.modules.me.ui.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.io.File

/** J57: my profile shows who I am, and a photo picked from the album becomes my avatar on the server. */
@RunWith(RobolectricTestRunner::class)
class UserInfoTest {

    @Test
    fun profileShowsMeAndAPickedPhotoBecomesMyAvatar() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val server = signIn("13800000001")
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        await { screen.findViewById<TextView>(R.id.tv_name).text.toString().ifEmpty { null } }
        assertEquals("张敏", screen.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("13800000001", screen.findViewById<TextView>(R.id.tv_phone).text.toString())

        screen.findViewById<View>(R.id.cv_head).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_pick_photo).performClick()
        val album = shadowOf(screen).nextStartedActivityForResult
        val picked = File(screen.cacheDir, "me.jpg").apply { writeBytes(byteArrayOf(7, 7, 7)) }
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val avatar = await { server.store.user("u1001").avatar }
        assertEquals(3, okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(avatar).build()).execute().body()!!.bytes().size)
    }
}
