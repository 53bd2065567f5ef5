/*
 * Drives the quality workbench screens under Robolectric against a server started for each test,
 * with a user signed in by storing a fresh session token before any screen is built. The helpers
 * form one loop that the tests repeat. rows forces a RecyclerView to measure and lay out so its
 * children exist, and texts reads each row's tv_text. opened drains the started-activity queue
 * until an intent for the wanted class appears. A test builds a screen, waits with await for
 * loaded data to reach its rows, then clicks a row or tile. Started intents are only recorded, so
 * to follow one the test builds the next activity itself from the captured intent.
 */
package com.elvitra.executive.modules.quality

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.login.UserPositionVO
import com.elvitra.executive.modules.main.ui.MainActivity
import com.baidu.mapapi.map.TextureMapView
import com.elvitra.executive.data.bean.quality.WorkerOnlineVO
import com.elvitra.executive.modules.communicate.ui.ChatActivity
import com.elvitra.executive.modules.quality.ui.AreaSettingActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.elvitra.executive.modules.quality.ui.CloudMonitoringMapActivity
import com.elvitra.executive.modules.quality.ui.HomePageActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.syvara.core.app.net.base.IHttpConstant
import com.elvitra.executive.modules.quality.ui.ProjectConfigurationActivity
import com.elvitra.executive.modules.quality.ui.ProjectStatisticsActivity
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.modules.quality.ui.SelectBusinessLineActivity
import com.elvitra.executive.modules.quality.ui.SelectProjectActivity
import com.elvitra.executive.util.SharedInfo
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.elvitra.standin.StandInServer
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * Q1 the quality workbench tab, Q2 picking a managed project, Q3 a project's H5 page, Q4 the workers on the cloud
 * supervision map, Q5 a worker's page from their marker, Q6 the project's configuration checklist, Q17 the native statistics menu (no screen opens it).
 */
@RunWith(RobolectricTestRunner::class)
class QualityWorkbenchTest {

    /**
     * Each call starts a separate server and stores that user's new session token under the
     * "Token" key. The tests sign in before building any screen that loads data, so the token is
     * already stored when the screen is created. The server is returned so a test can read its
     * store.
     */
    private fun signedIn(user: String): StandInServer {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession(user).token)
        return server
    }

    /** The next screen the app opened of this class (others opened on the way are passed over). */
    private fun opened(cls: Class<*>): Intent = await {
        // generateSequence ends when nextStartedActivity returns null, so one pass drains the
        // queue. Intents of other classes are consumed and dropped. When no match is found,
        // firstOrNull yields null and await tries again. Because a match is consumed too, a second
        // call for the same class needs a second start.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .firstOrNull { it.component?.className == cls.name }
    }

    /**
     * The list id defaults to recyclerView, which covers every screen in this file.
     */
    private fun rows(activity: Activity, list: Int = R.id.recyclerView): List<View> {
        val rv = activity.findViewById<RecyclerView>(list)
        // The width is exactly 1080 and the height is at most 6000, so the list binds as many rows
        // as fit. Rows below that height never become children and are not returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        // No scroll has happened, so children come back in adapter order starting at position 0.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * A row without a tv_text view makes findViewById return null, and reading its text then
     * throws.
     */
    private fun texts(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.tv_text).text.toString() }

    @Test
    fun q1_aTeamLeaderSeesTeamStatisticsAndMonitoringOnTheQualityTab() {
        signedIn("u1003")
        SPUtils.getInstance().putBoolean("is_login", true)
        // The nine position flags decide which workbench tiles appear; the assertion below records
        // that this combination leaves three of the eight visible.
        SharedInfo.getInstance().saveEntity(UserPositionVO(false, false, true, false, false, true, false, false, false))
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicking the third child of the bottom tab bar switches tabs. Idling the main looper
        // then runs the posted work, so the quality tab's views exist before they are looked up.
        home.findViewById<ViewGroup>(R.id.bottom_tab).getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tiles = listOf(R.id.tv_project_setting, R.id.tv_project_collect, R.id.tv_project_statistics, R.id.tv_team_management,
            R.id.tv_authorize_staff, R.id.tv_online_charging_authorization, R.id.tv_cloud_monitoring, R.id.tv_housing_certification)
        // isShown needs the view and all its ancestors to be visible, so hidden tiles and tiles on
        // a hidden tab both drop out.
        assertEquals(listOf(R.id.tv_project_statistics, R.id.tv_team_management, R.id.tv_cloud_monitoring),
            tiles.filter { home.findViewById<View>(it).isShown })
        home.findViewById<View>(R.id.tv_team_management).performClick()
        // Only waits for this screen to be started; its extras are not checked.
        opened(SelectBusinessLineActivity::class.java)
        home.findViewById<View>(R.id.tv_project_statistics).performClick()
        // The "type" extra tells the project picker which flow it serves; the same picker is
        // reused with other types in the tests below.
        assertEquals("projectStatistics", opened(SelectProjectActivity::class.java).getStringExtra("type"))
    }

    @Test
    fun q2_theManagersProjectsAreListedAndOneOpensItsConfiguration() {
        signedIn("u1002")
        val pick = Robolectric.buildActivity(SelectProjectActivity::class.java, Intent().putExtra("type", "projectSetting")).setup().get()
        // await retries until rows exist, meaning the project list has loaded. It returns the
        // texts, not the views, so the next line lays the rows out again before clicking.
        assertEquals(listOf("绿野花园", "滨河苑"), await { texts(rows(pick)).takeIf { it.isNotEmpty() } })
        rows(pick)[1].performClick()
        val config = opened(ProjectConfigurationActivity::class.java)
        // The second row carries project key p2002 and its name as the screen title.
        assertEquals("p2002", config.getStringExtra("unitKey"))
        assertEquals("滨河苑", config.getStringExtra("title"))
    }

    @Test
    fun q3_authorisingStaffOpensTheProjectsH5Page() {
        signedIn("u1002")
        val pick = Robolectric.buildActivity(SelectProjectActivity::class.java, Intent().putExtra("type", "authorizeStaff")).setup().get()
        // The first project row is clicked once the list has loaded; its key p2001 ends the
        // expected H5 path.
        await { rows(pick).takeIf { it.isNotEmpty() } }[0].performClick()
        assertEquals(IHttpConstant.H5_BASE_URL + "/project-configuration/supervisorAuthorization/p2001",
            opened(CommonWebActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun q4_theProjectsOnlineWorkersAreMarkedOnTheMap() {
        signedIn("u1002")
        val pick = Robolectric.buildActivity(SelectProjectActivity::class.java, Intent().putExtra("type", "cloudMonitoring")).setup().get()
        await { rows(pick).takeIf { it.isNotEmpty() } }[0].performClick()
        // The captured intent is fed to a new map activity by hand, because a started intent is
        // only recorded and nothing is launched.
        val screen = Robolectric.buildActivity(CloudMonitoringMapActivity::class.java, opened(CloudMonitoringMapActivity::class.java)).setup().get()
        val map = screen.findViewById<TextureMapView>(R.id.map_quality_control).map
        // Waits until exactly two markers are on the map, so a partly filled map is not compared.
        val markers = await { map.markers.takeIf { it.size == 2 } }
        // Each marker carries its worker row as the serializable "data" extra, and the markers
        // keep the order of the rows.
        assertEquals(listOf("张敏", "李强"), markers.map { (it.extraInfo.getSerializable("data") as WorkerOnlineVO.Row).userName })
        // Latitude is compared within 1e-6 because it is a double.
        assertEquals(39.9087, markers[0].position.latitude, 1e-6)
        assertEquals("云监督", screen.findViewById<TextView>(R.id.mTitleTv).text.toString())
    }

    @Test
    fun q5_aWorkersMarkerOpensTheirPageWithOpenTasksAndShiftsAndItCallsTheWorker() {
        signedIn("u1002")
        // The map is opened directly with the title and project key that the picker would pass.
        val screen = Robolectric.buildActivity(CloudMonitoringMapActivity::class.java,
            Intent().putExtra("title", "云监督").putExtra("primaryKey", "p2001")).setup().get()
        val map = screen.findViewById<TextureMapView>(R.id.map_quality_control).map
        // Waits for the marker whose worker row has the wanted name, then clicks it as a user's
        // tap would.
        map.performMarkerClick(await { map.markers.firstOrNull { (it.extraInfo.getSerializable("data") as WorkerOnlineVO.Row).userName == "张敏" } })
        val page = Robolectric.buildActivity(HomePageActivity::class.java, opened(HomePageActivity::class.java)).setup().get()
        // The page fills in asynchronously, so this waits for the exact open-task text rather than
        // reading it once.
        await { page.findViewById<TextView>(R.id.tv_unfinished_task).text.toString().takeIf { it == "待办任务5项" } }
        // Each shift row's text is its post, its hours and its shift name run together.
        assertEquals(listOf("外围保洁00:00-23:59保洁班次", "门岗08:00-20:00门岗班次"), texts(rows(page)))
        page.findViewById<View>(R.id.tv_call).performClick()
        // The chat opens with the worker's user id, u1001, as the chat info id.
        assertEquals("u1001", (opened(ChatActivity::class.java).getSerializableExtra("chatInfo") as ChatInfo).id)
    }

    @Test
    fun q6_theChecklistShowsItemsWithResidencesAndOpensTheAreaSettingsAndAResidencesHouses() {
        signedIn("u1002")
        val screen = Robolectric.buildActivity(ProjectConfigurationActivity::class.java,
            Intent().putExtra("unitKey", "p2001").putExtra("title", "绿野花园")).setup().get()
        val names = await { texts(rows(screen)).takeIf { it.isNotEmpty() } }
        // Only the first three checklist items are checked; any later items are not compared.
        assertEquals(listOf("片区及网格设置", "绿野花园一期", "楼内巡逻点位设置"), names.take(3))
        rows(screen)[0].performClick()
        assertEquals("p2001", opened(AreaSettingActivity::class.java).getStringExtra("unitKey"))
        // The second row is a residence, and it opens the web page listing that residence's
        // houses.
        rows(screen)[1].performClick()
        val houses = opened(CommonWebActivity::class.java).getStringExtra("url")!!
        // The query carries the location type, the residence key rs6021 and the region type.
        assertEquals(UrlConstants.H5_HOUSE_LIST + "?locationType=1&regionKey=rs6021&regionType=1", houses)
        // Fetches the built address over HTTP and expects the returned page to name the
        // /house/list path, so the address is served and not only well formed.
        assertEquals(true, URL(houses).readText().contains("<h3>/house/list</h3>"))
    }

    @Test
    fun q17_aStatisticsTileOpensItsH5PageForTheProject() {
        signedIn("u1002")
        val menu = Robolectric.buildActivity(ProjectStatisticsActivity::class.java,
            Intent().putExtra("unitKey", "p2001").putExtra("title", "绿野花园")).setup().get()
        // The menu title is the project title with a fixed suffix.
        assertEquals("绿野花园项目统计", menu.findViewById<TextView>(R.id.mTitleTv).text.toString())
        menu.findViewById<View>(R.id.tv_patrol).performClick()
        // The patrol tile's address is the patrol base address plus "/" plus the project key.
        assertEquals(UrlConstants.H5_CONFIGURATION_PATROL + "/p2001", opened(CommonWebActivity::class.java).getStringExtra("url"))
    }
}
