package com.elvitra.executive.modules.quality

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.quality.ui.SelectBusinessLineActivity
import com.elvitra.executive.modules.quality.ui.SelectPersonnelActivity
import com.elvitra.executive.modules.quality.ui.TeamManagementActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.StandInServer
import com.google.gson.JsonObject
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Q18 the teams of a business line (search, consul areas), Q19 handing a leaving team lead's place over. */
@RunWith(RobolectricTestRunner::class)
class TeamManagementTest {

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

    private fun opened(cls: Class<*>): Intent = await {
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .firstOrNull { it.component?.className == cls.name }
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(activity: Activity, text: Int = R.id.tv_name) =
        rows(activity.findViewById(R.id.recyclerView)).mapNotNull { it.findViewById<TextView>(text)?.text?.toString() }

    private fun team(server: StandInServer, type: String): JsonObject =
        server.store.liveSection("quality").asJsonObject.getAsJsonArray("teams")
            .map { it.asJsonObject }.first { it.get("teamType").asString == type }

    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    private fun teams(): Activity {
        val lines = Robolectric.buildActivity(SelectBusinessLineActivity::class.java).setup().get()
        assertEquals(listOf("保洁", "安防"), await { names(lines, R.id.tv_title).takeIf { it.isNotEmpty() } })
        rows(lines.findViewById(R.id.recyclerView))[0].performClick()
        return Robolectric.buildActivity(TeamManagementActivity::class.java, opened(TeamManagementActivity::class.java)).setup().get()
    }

    @Test
    fun q18_aLinesTeamsAreSearchedAndAMemberGetsConsulAreas() {
        val server = signedIn("u1002")
        val screen = teams()
        assertEquals(listOf("张敏", "赵磊"), await { names(screen).takeIf { it.size == 2 } })
        screen.findViewById<TextView>(R.id.et_search).text = "赵"
        assertEquals(listOf("赵磊"), await { names(screen).takeIf { it.size == 1 } })
        screen.findViewById<TextView>(R.id.et_search).text = ""
        await { names(screen).takeIf { it.size == 2 } }

        rows(screen.findViewById(R.id.recyclerView))[0].findViewById<View>(R.id.tv_plan_call_down).performClick()
        val pop = await { WindowManagerGlobal.getInstance().windowViews.lastOrNull()?.takeIf { it.findViewById<View>(R.id.tvConfirm) != null } }
        val areas = rows(pop.findViewById(R.id.recyclerView))
        assertEquals(listOf("东区", "商业区"), areas.map { it.findViewById<TextView>(R.id.tvJobName).text.toString() })
        areas[1].performClick()
        pop.findViewById<View>(R.id.tvConfirm).performClick()
        toast("设置成功")
        val consuls = server.store.liveSection("quality").asJsonObject.getAsJsonArray("areas")
            .map { it.asJsonObject }.filter { a -> a.getAsJsonArray("consuls").any { it.asString == "u1001" } }
        assertEquals(listOf("a6001", "a6002"), consuls.map { it.get("primaryKey").asString })
    }

    @Test
    fun q19_removingATeamLeadAsksForWhoTakesOver() {
        val server = signedIn("u1002")
        val screen = teams()
        await { names(screen).takeIf { it.size == 2 } }
        rows(screen.findViewById(R.id.recyclerView))[0].findViewById<View>(R.id.tv_delete).performClick()
        toast("主管人员，请选择对接人")
        ShadowDialog.getLatestDialog().findViewById<View>(com.syvara.core.R.id.tv_confirm_right).performClick()

        val pick = Robolectric.buildActivity(SelectPersonnelActivity::class.java, opened(SelectPersonnelActivity::class.java)).setup().get()
        assertEquals(listOf("赵磊"), await { names(pick).takeIf { it.isNotEmpty() } })
        rows(pick.findViewById(R.id.recyclerView))[0].performClick()
        pick.findViewById<View>(R.id.tv_confirm).performClick()
        await { pick.isFinishing.takeIf { it } }
        val team = team(server, "tm6801")
        assertEquals(listOf("wk6812"), team.getAsJsonArray("members").map { it.asJsonObject.get("workerPrimaryKey").asString })
        assertTrue(team.getAsJsonArray("leaders").any { it.asString == "u1004" })
        assertEquals(listOf("赵磊"), await { names(screen).takeIf { it.size == 1 } })
    }
}
