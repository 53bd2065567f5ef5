package com.elvitra.executive.modules.quality.configuration

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.quality.ui.ProjectConfigurationActivity
import com.elvitra.executive.modules.quality.ui.configuration.unit.ListOperationManageActivity
import com.elvitra.executive.modules.quality.ui.configuration.unit.ModifyOperationManageActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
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

/** Q14 the operation units of a project, from its configuration checklist. */
@RunWith(RobolectricTestRunner::class)
class OperationUnitTest {

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The names of the rows above the "＋" footer. */
    private fun names(list: RecyclerView) = rows(list).dropLast(1).map { it.findViewById<TextView>(R.id.tv_text).text.toString() }

    private fun section(server: StandInServer, name: String): List<JsonObject> =
        server.store.liveSection("quality").asJsonObject.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    @Test
    fun q14_aUnitIsRenamedWithAnAlbumPhotoAnotherDeletedAndTheFooterAddsOne() {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1002").token)
        val config = Robolectric.buildActivity(ProjectConfigurationActivity::class.java, Intent().putExtra("unitKey", "p2001")).setup().get()
        await { rows(config.findViewById(R.id.recyclerView)).firstOrNull { it.findViewById<TextView>(R.id.tv_text).text.toString() == "作业单元设置" } }.performClick()
        val toList = shadowOf(config).nextStartedActivity
        assertEquals("cf6008", toList.getStringExtra("configKey"))
        val units = Robolectric.buildActivity(ListOperationManageActivity::class.java, toList).setup().get()
        val list = units.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("一期", "二期"), await { names(list).takeIf { it.isNotEmpty() } })

        rows(list)[1].performClick()
        val toUnit = shadowOf(units).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(ModifyOperationManageActivity::class.java, toUnit.intent).setup().get()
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
        shadowOf(units).receiveResult(toUnit.intent, shadowOf(screen).resultCode, null)
        assertEquals(listOf("一期", "二期商铺"), await { names(list).takeIf { it.getOrNull(1) == "二期商铺" } })
        val image = section(server, "images").single { it.get("targetKey").asString == "op6202" }
        assertEquals("shops", String(server.store.file(image.get("fileKey").asString).bytes))

        rows(list)[0].performClick()
        Robolectric.buildActivity(ModifyOperationManageActivity::class.java, shadowOf(units).nextStartedActivityForResult.intent)
            .setup().get().findViewById<View>(R.id.tv_reset).performClick()
        toast("删除成功")
        assertEquals(listOf("二期商铺"), await { names(list).takeIf { it.size == 1 } })
        assertEquals(listOf("op6202"), section(server, "nodes").map { it.get("key").asString })
        assertEquals(emptyList<JsonObject>(), section(server, "points").filter { it.get("operationKey").asString == "op6201" })

        ((rows(list).last() as ViewGroup).getChildAt(0)).performClick() // the "＋" footer in the adapter's footer row
        val toNew = shadowOf(units).nextStartedActivityForResult
        assertEquals(ModifyOperationManageActivity::class.java.name, toNew.intent.component!!.className)
        assertEquals(null, toNew.intent.getSerializableExtra("data"))
    }
}
