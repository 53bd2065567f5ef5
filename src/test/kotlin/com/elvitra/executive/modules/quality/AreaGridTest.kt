package com.elvitra.executive.modules.quality

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.quality.ui.AddBusinessLineGridActivity
import com.elvitra.executive.modules.quality.ui.AreaSettingActivity
import com.elvitra.executive.modules.quality.ui.BusinessLineSetupActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.util.SharedInfo
import com.elvitra.standin.StandIn
import com.elvitra.standin.StandInServer
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Q7 a project's areas, Q8 the grids of an area (rename, delete), Q9 adding grids to an area. */
@RunWith(RobolectricTestRunner::class)
class AreaGridTest {

    private fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer within 10 s")
    }

    private fun signedIn(user: String): StandInServer {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession(user).token)
        return server
    }

    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun texts(activity: Activity, text: Int) = rows(activity).mapNotNull { it.findViewById<TextView>(text)?.text?.toString() }

    private fun grids(server: StandInServer, area: String) = server.store.liveSection("quality").asJsonObject.getAsJsonArray("grids")
        .map { it.asJsonObject }.filter { it.get("maintenanceId").asString == area }.map { it.get("describe1").asString }

    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    private fun gridsOf(area: String, name: String) = Robolectric.buildActivity(BusinessLineSetupActivity::class.java,
        Intent().putExtra("maintenanceId", area).putExtra("areaName", name)).setup().get()

    @Test
    fun q7_theAreasShowTheirGridsHousesAndConsulsAndOpenTheirPage() {
        signedIn("u1002")
        val screen = Robolectric.buildActivity(AreaSettingActivity::class.java, Intent().putExtra("unitKey", "p2001")).setup().get()
        assertEquals(listOf("东区", "商业区"), await { texts(screen, R.id.tv_name).takeIf { it.isNotEmpty() } })
        assertEquals(listOf("网格数：2", "网格数：1"), texts(screen, R.id.tv_grid_num))
        assertEquals("已关联户数：3", texts(screen, R.id.tv_households_num)[0])
        assertEquals("责任领事：张敏", texts(screen, R.id.tv_area_smell)[0])
        rows(screen)[0].performClick()
        val page = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CommonWebActivity::class.java.name, page.intent.component!!.className)
        assertEquals(true, page.intent.getStringExtra("url")!!.endsWith("?manageUnitKey=p2001&primaryKey=a6001&gridNumber=2"))
    }

    @Test
    fun q8_aGridIsRenamedAndAnotherDeletedInEditMode() {
        val server = signedIn("u1002")
        val screen = gridsOf("a6001", "东区")
        assertEquals(listOf("1号楼至3号楼", "4号楼至6号楼"), await { texts(screen, R.id.tv_area_line_name).takeIf { it.isNotEmpty() } })
        rows(screen)[0].performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_dialog_input).setText("1号楼至2号楼")
        dialog.findViewById<View>(R.id.tv_input_right).performClick()
        toast("修改成功")
        assertEquals("1号楼至2号楼", texts(screen, R.id.tv_area_line_name)[0])

        screen.findViewById<View>(R.id.mSettingTv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        rows(screen)[1].performClick()
        screen.findViewById<View>(R.id.tv_delete).performClick()
        toast("删除成功")
        assertEquals(listOf("1号楼至2号楼"), texts(screen, R.id.tv_area_line_name))
        assertEquals(listOf("1号楼至2号楼"), grids(server, "a6001"))
        assertEquals(1, shadowOf(screen).resultIntent.getIntExtra("result", -1))
    }

    @Test
    fun q9_twoGridsAreAddedAndTheListReloads() {
        val server = signedIn("u1002")
        SharedInfo.getInstance().saveEntity(UserInfoVO(null, true, "u1002", "李强", "13800000002"))
        val screen = gridsOf("a6002", "商业区")
        await { texts(screen, R.id.tv_area_line_name).takeIf { it.isNotEmpty() } }
        screen.findViewById<View>(R.id.tv_add).performClick()
        val toAdd = await { shadowOf(screen).nextStartedActivityForResult }
        val add = Robolectric.buildActivity(AddBusinessLineGridActivity::class.java, toAdd.intent).setup().get()
        assertEquals("商业区", add.findViewById<TextView>(R.id.tv_area_name).text.toString())
        (rows(add).last() as ViewGroup).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        rows(add)[0].findViewById<EditText>(R.id.et_grid_name).setText("美食广场")
        add.findViewById<View>(R.id.tv_add).performClick()
        toast("请输入作业网格2描述")
        rows(add)[1].findViewById<EditText>(R.id.et_grid_name).setText("停车场")
        add.findViewById<View>(R.id.tv_add).performClick()
        toast("添加成功")
        assertEquals(listOf("商业街", "美食广场", "停车场"), grids(server, "a6002"))

        shadowOf(screen).receiveResult(toAdd.intent, Activity.RESULT_OK, shadowOf(add).resultIntent)
        assertEquals(listOf("商业街", "美食广场", "停车场"), await { texts(screen, R.id.tv_area_line_name).takeIf { it.size == 3 } })
    }
}
