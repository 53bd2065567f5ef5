package com.elvitra.executive.modules.quality.configuration

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.configuration.ListOperationManageVO
import com.elvitra.executive.modules.quality.ui.configuration.ProjectPhotosActivity
import com.elvitra.executive.modules.quality.ui.configuration.unit.ModifyOperationManageActivity
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.StandInServer
import com.google.gson.JsonObject
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Q14 an operation unit renamed with a photo, and another deleted with all under it; Q16 project photos taken
 * with the camera (no screen opens either).
 */
@RunWith(RobolectricTestRunner::class)
class OperationUnitTest {

    private fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer within 10 s")
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun unit(key: String, name: String): Activity = Robolectric.buildActivity(ModifyOperationManageActivity::class.java,
        Intent().putExtra("unitKey", "p2001").putExtra("data", ListOperationManageVO(key).apply { operationName = name })).setup().get()

    private fun section(server: StandInServer, name: String): List<JsonObject> =
        server.store.liveSection("quality").asJsonObject.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    @Test
    fun q14_aUnitIsRenamedWithAnAlbumPhotoAndAnotherDeleted() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        val screen = unit("op6202", "二期")
        val photos = screen.findViewById<RecyclerView>(R.id.recyclerView)
        await { rows(photos).takeIf { it.size == 1 } }[0].performClick()
        WindowManagerGlobal.getInstance().windowViews.last().findViewById<View>(R.id.tv_pick_photo).performClick()
        val album = shadowOf(screen).nextStartedActivityForResult
        val picture = File(screen.cacheDir, "shops.jpg").apply { writeBytes("shops".toByteArray()) }
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertEquals(2, await { rows(photos).takeIf { it.size == 2 } }.size)
        screen.findViewById<EditText>(R.id.et_unit).setText("二期商铺")
        screen.findViewById<View>(R.id.tv_finish).performClick()
        toast("保存成功")
        assertEquals("二期商铺", section(server, "nodes").first { it.get("key").asString == "op6202" }.get("name").asString)
        val image = section(server, "images").single { it.get("targetKey").asString == "op6202" }
        assertEquals("shops", String(server.store.file(image.get("fileKey").asString).bytes))

        unit("op6201", "一期").findViewById<View>(R.id.tv_reset).performClick()
        toast("删除成功")
        assertEquals(listOf("op6202"), section(server, "nodes").map { it.get("key").asString })
        assertEquals(emptyList<JsonObject>(), section(server, "points").filter { it.get("operationKey").asString == "op6201" })
    }

    @Test
    fun q16_aCameraShotBecomesAProjectPhoto() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        val screen = Robolectric.buildActivity(ProjectPhotosActivity::class.java, Intent().putExtra("unitKey", "p2001")).setup().get()
        screen.findViewById<View>(R.id.mSettingTv).performClick()
        toast("请选择图片")
        val photos = screen.findViewById<RecyclerView>(R.id.recyclerView)
        rows(photos)[0].performClick()
        WindowManagerGlobal.getInstance().windowViews.last().findViewById<View>(R.id.tv_take_photo).performClick()
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        val shot = File(screen.cacheDir, "gate.jpg").apply { writeBytes("gate".toByteArray()) }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("image_path", shot.absolutePath))
        assertEquals(2, rows(photos).size)
        screen.findViewById<View>(R.id.mSettingTv).performClick()
        toast("上传成功")
        val image = section(server, "images").single { it.get("targetKey").asString == "p2001" }
        assertEquals("1", image.get("targetType").asString)
        assertEquals("gate", String(server.store.file(image.get("fileKey").asString).bytes))
        assertEquals(true, screen.isFinishing)
    }
}
