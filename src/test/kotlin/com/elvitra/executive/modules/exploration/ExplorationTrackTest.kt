/*
 * Exercises the exploration track map end to end. fromPage opens the home screen, taps the task
 * row, loads the order's H5 page and replays the page's nativeTo call for one scouting type, which
 * yields the intent that starts the exploration screen. Positions are set through the
 * stub.location.* system properties by standAt, and the tests advance the main looper so location
 * fixes arrive. @Before clears sticky EventBus events and @After clears the properties, so no fix
 * carries over between tests. The community test follows one exploration from its live track and
 * photo album to its registered track. The business test checks the shop list and the shop form it
 * starts, and the last test checks which fixes ExplorationLocationService keeps and publishes as a
 * sticky UpdateExplorationLocationEvent.
 */
package com.elvitra.executive.modules.exploration

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.elvitra.executive.R
import com.elvitra.executive.event.UpdateExplorationLocationEvent
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.exploration.ui.business.BusinessExplorationActivity
import com.elvitra.executive.modules.exploration.ui.business.ShopDetailActivity
import com.elvitra.executive.modules.exploration.ui.business.ShopListFragment
import com.elvitra.executive.modules.exploration.ui.operation.OperationExplorationActivity
import com.elvitra.executive.modules.exploration.ui.operation.photo.OperationExplorationPhotoActivity
import com.elvitra.executive.modules.exploration.ui.operation.photo.PhotoListFragment
import com.elvitra.executive.modules.exploration.ui.operation.trajectory.ExplorationTrajectoryFragment
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.task.ui.TaskListFragment
import com.elvitra.executive.modules.task.ui.TaskListHomeFragment
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.modules.web.WebTesting.row
import com.elvitra.executive.modules.web.WebTesting.send
import com.elvitra.executive.service.ExplorationLocationService
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.elvitra.standin.StandInServer
import com.fennolia.base.jsbridge.BridgeWebView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.syvara.core.utils.SPUtils
import com.syvara.core.weight.BaseSwipeRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.net.URL
import java.time.Duration

/** X1, X3: the exploration track map (opened by an H5 page) with its photo list or shop list; X5: the location kept meanwhile. */
@RunWith(RobolectricTestRunner::class)
class ExplorationTrackTest {
    /**
     * A getter, so every use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The default radius of 10 gives a fix that gets kept; the service test passes 50 to make one
     * fix too coarse.
     */
    private fun standAt(lat: Double, lng: Double, radius: Int = 10) {
        System.setProperty("stub.location.lat", lat.toString())
        System.setProperty("stub.location.lng", lng.toString())
        System.setProperty("stub.location.radius", radius.toString())
    }

    @Before
    fun noEarlierFix() {
        // Without this, an UpdateExplorationLocationEvent left sticky by an earlier test would
        // already be present before this test's first fix.
        EventBus.getDefault().removeAllStickyEvents()
    }

    @After
    fun home() {
        // Clears all three keys that standAt sets.
        listOf("lat", "lng", "radius").forEach { System.clearProperty("stub.location.$it") }
    }

    private fun signedIn(): StandInServer {
        val server = StandIn.start()
        SPUtils.getInstance().putString("Token", server.store.newSession("u1001").token)
        // The registered track later names u1001 as its entityName.
        SPUtils.getInstance().putString("user_key", "u1001") // kept by the log-in screen
        return server
    }

    private fun rows(server: StandInServer, name: String): JsonArray =
        server.store.liveSection("exploration").asJsonObject.getAsJsonArray(name)

    /**
     * A depth-first walk over the fragment tree: each fragment followed by everything in its child
     * manager.
     */
    private fun fragments(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Waits until a fragment of type T exists anywhere in that tree; reified T lets
     * filterIsInstance check the type at run time.
     */
    private inline fun <reified T> fragment(activity: FragmentActivity): T =
        await { fragments(activity.supportFragmentManager).filterIsInstance<T>().firstOrNull() }

    private fun texts(list: RecyclerView): List<String> {
        // Lays the list out 1080 px wide so its rows are bound; there is no isShown filter, so
        // TextViews that are not shown are collected too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        fun all(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)
        return all(list).filterIsInstance<TextView>().map { it.text.toString() }
    }

    /** Runs the location service the track map starts, as the system would. */
    private fun runLocationService(): ServiceController<ExplorationLocationService> {
        // Waits for a start request, then checks that it names ExplorationLocationService.
        val started = await { shadowOf(app).nextStartedService }
        assertEquals(ExplorationLocationService::class.java.name, started.component!!.className)
        // Builds the service from the intent that was started and runs create and onStartCommand
        // with flags 0 and start id 1.
        return Robolectric.buildService(ExplorationLocationService::class.java, started).create().startCommand(0, 1)
    }

    /**
     * The task tab's 现场踏勘 row opens its order's H5 page; the page's /scouting button of [type] (as the server serves
     * the page at the web view's address) starts the exploration, with the page query's keys.
     */
    private fun fromPage(type: String): Intent {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Cleared so that runLocationService later sees only the track map's start request.
        shadowOf(app).clearStartedServices() // the home's own location upload
        // Drains one started activity so the next nextStartedActivity is the page the row opens.
        await { shadowOf(home).nextStartedActivity } // the version check's upgrade offer, passed over
        val tab = home.supportFragmentManager.fragments.filterIsInstance<TaskListHomeFragment>().single()
        // Of the task tab's child lists, only the one whose status is MY_ORDER is searched for the
        // row.
        val mine = await { tab.childFragmentManager.fragments.filterIsInstance<TaskListFragment>().firstOrNull { it.status == TaskListFragment.MY_ORDER } }
        await { row(mine.requireView().findViewById<BaseSwipeRefreshLayout>(R.id.srl_task_list).baseRecyclerView, "现场踏勘") }.performClick()
        // The row's tap started CommonWebActivity, and that intent is replayed to build the page.
        val page = Robolectric.buildActivity(CommonWebActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val web = page.findViewById<BridgeWebView>(R.id.wv_content)
        // Reads the HTML from the URL the web view last loaded, so the call sent below comes from
        // the page the server serves.
        val html = URL(shadowOf(web).lastLoadedUrl).readText()
        // The regex captures the JSON argument of the page's nativeTo call whose scoutingType
        // equals type, and send hands that argument to the bridge's nativeTo handler.
        send(web, "nativeTo", Regex("call\\(\"nativeTo\",(\\{[^']*\"scoutingType\":\"$type\"[^']*)\\)'").find(html)!!.groupValues[1])
        // Both scouting types must carry formKey sk6101.
        return shadowOf(page).nextStartedActivity.also { assertEquals("sk6101", it.getStringExtra("formKey")) }
    }

    /**
     * Scouting type 1 opens the community exploration, whose intent also carries communityKey
     * p2001.
     */
    private fun community(): OperationExplorationActivity = Robolectric.buildActivity(OperationExplorationActivity::class.java,
        fromPage("1").also { assertEquals("p2001", it.getStringExtra("communityKey")) }).setup().get()

    @Test
    fun aCommunityExplorationShowsItsTrackAndPhotosAndEndsRegisteringItsTrack() {
        val server = signedIn()
        (app as MyApplication).init() // the SDKs, as the app's start does after consent
        // Three points walked in order, each of which the service keeps as a fix.
        val walked = listOf(LatLng(39.9085, 116.3972), LatLng(39.9088, 116.3977), LatLng(39.9091, 116.3983))
        // The device stands at the first point before the screen opens, so the first fix is
        // walked[0].
        standAt(walked[0].latitude, walked[0].longitude)
        val screen = community()
        val track = fragment<ExplorationTrajectoryFragment>(screen).requireView()
        val begin = track.findViewById<TextView>(R.id.tv_begin)
        // u1001's exploration of this community is under way (record sr6102): the location service and the trace gather.
        await { begin.text.toString().takeIf { it == "结束踏勘" } }
        // Runs the service that the track map started once it found the exploration under way.
        val service = runLocationService()
        // Two steps of 3 s each; together with walked[0], that makes three fixes in all.
        walked.drop(1).forEach { standAt(it.latitude, it.longitude); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) }
        // A fix every 3 s: the line holds the fixes before the newest one (the service hands on its points, then adds the fix).
        val line = track.findViewById<TextureMapView>(R.id.map_view).map.overlays.filterIsInstance<Polyline>().single()
        // For example, after fixes at walked[0], walked[1] and walked[2], the line is [walked[0],
        // walked[1]], which is walked.dropLast(1).
        assertEquals(walked.dropLast(1), line.points)

        // The photos tab lists none yet (its empty view is laid out beside the map).
        val photos = fragment<PhotoListFragment>(screen).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list's empty state is detected through its 暂无数据 text.
        await { texts(photos).takeIf { "暂无数据" in it } }
        // 拍照 opens the photo form at the last fix; the first album saved there lists when the tab opens.
        track.findViewById<View>(R.id.tv_photo).performClick()
        // The 拍照 tap started the photo form directly, and replaying its intent builds the form
        // with the record key taken from the track.
        val form = Robolectric.buildActivity(OperationExplorationPhotoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("sr6102", form.intent.getStringExtra("scoutingRecordKey"))
        // Three tags mean the form has loaded before its first cell is tapped.
        await { form.findViewById<ViewGroup>(R.id.fltTagList).childCount.takeIf { it == 3 } }
        // texts is called only to lay the grid out, so that holder 0 exists.
        form.findViewById<RecyclerView>(R.id.recyclerView).also { texts(it) }.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        WindowManagerGlobal.getInstance().windowViews.last().findViewById<View>(R.id.tv_take_photo).performClick()
        val camera = shadowOf(form).nextStartedActivityForResult
        // The camera result is delivered without waiting for an upload toast; the finish below
        // serves as the wait.
        val file = File(form.cacheDir, "gate.jpg").apply { writeText("gate") }
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("image_path", file.absolutePath))
        form.findViewById<EditText>(R.id.et_remake).setText("东门入口")
        form.findViewById<View>(R.id.mSettingTv).performClick()
        await { form.isFinishing.takeIf { it } }
        // Selecting tab 1 is what makes the photo list show the new album.
        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        await { texts(photos).takeIf { "东门入口" in it } }
        // Recreated by the system, the screen lists the photo again, and 拍照 still opens the form.
        val turned = Robolectric.buildActivity(OperationExplorationActivity::class.java, screen.intent).setup().recreate().get()
        await { texts(fragment<PhotoListFragment>(turned).requireView().findViewById(R.id.recyclerView)).takeIf { "东门入口" in it } }
        fragment<ExplorationTrajectoryFragment>(turned).requireView().findViewById<View>(R.id.tv_photo).performClick()
        // The rebuilt screen still passes record sr6102 to the form.
        assertEquals("sr6102", await { shadowOf(turned).nextStartedActivity }.getStringExtra("scoutingRecordKey"))

        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.select()
        // begin belongs to the first screen; tapping it while it reads 结束踏勘 ends the exploration.
        begin.performClick()
        await { begin.text.toString().takeIf { it == "开始踏勘" } }
        val record = rows(server, "records").map { it.asJsonObject }.single { it.get("primaryKey").asString == "sr6102" }
        // The ended record holds status 2, while the business test sees status 1 on a record still
        // under way.
        assertEquals(2, record.get("status").asInt)
        // Ending the exploration stops the location service; its stop request is popped here, and
        // destroy then runs the service's teardown.
        assertEquals(ExplorationLocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        // The ended record's track is registered: the trace entity (the user) and the record's times.
        val walk = await { rows(server, "tracks").map { it.asJsonObject }.firstOrNull { it.get("scoutingRecordKey").asString == "sr6102" } }
        // The track's endTime must equal the record's own endTime, and its other fields name the
        // user, the task sk6101 and the target p2001.
        assertEquals(listOf("u1001", "2026-12-17 08:30:00", record.get("endTime").asString, "sk6101", "p2001"),
            listOf("entityName", "startTime", "endTime", "scoutingTaskKey", "targetKey").map { walk.get(it).asString })

        // Opened again, the screen draws the registered track, the points the trace gathered on the walk, and no live line.
        val again = fragment<ExplorationTrajectoryFragment>(community()).requireView().findViewById<TextureMapView>(R.id.map_view)
        // Waits for a line whose points are exactly the three walked fixes, which is the track the
        // trace stored during the walk.
        await { again.map.overlays.filterIsInstance<Polyline>().firstOrNull { it.points == walked } }
        // Every line is drawn in 0xFF999999, the colour the business test uses to find the
        // registered track, so no live line in another colour is present.
        assertEquals(listOf(0xFF999999.toInt()), again.map.overlays.filterIsInstance<Polyline>().map { it.color }.distinct())
    }

    @Test
    fun aBusinessExplorationListsTheShopsAndStartsARecordForTheShopForm() {
        val server = signedIn()
        // Scouting type 2 opens the business exploration; the controller is kept so that
        // recreate() can be called on it later.
        val opened = Robolectric.buildActivity(BusinessExplorationActivity::class.java, fromPage("2")).setup()
        val screen = opened.get()
        val shops = fragment<ShopListFragment>(screen).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        await { texts(shops).takeIf { "SP001" in it } }
        // A shop row shows its type and area in ㎡, plus its status text.
        assertTrue(texts(shops).containsAll(listOf("商铺 | 85.5㎡", "空置")))

        val track = fragment<ExplorationTrajectoryFragment>(screen).requireView()
        val begin = track.findViewById<TextView>(R.id.tv_begin)
        // No record has started yet, so the button offers 开始踏勘.
        await { begin.text.toString().takeIf { it == "开始踏勘" } }
        val map = track.findViewById<TextureMapView>(R.id.map_view).map
        // The registered track is found by its colour before any fix arrives.
        val earlier = await { map.overlays.filterIsInstance<Polyline>().firstOrNull { it.color == 0xFF999999.toInt() } }
        track.findViewById<View>(R.id.tv_photo).performClick()
        // With no exploration under way, 拍照 starts nothing.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        begin.performClick()
        await { begin.text.toString().takeIf { it == "结束踏勘" } }
        // The new record is identified by creator u1001 and scouting type 2, and status 1 marks it
        // as under way.
        val record = rows(server, "records").map { it.asJsonObject }.single { it.get("createUser").asString == "u1001" && it.get("scoutingType").asInt == 2 }
        assertEquals(1, record.get("status").asInt)

        // A single fix at this point, once the service starts.
        standAt(39.9089, 116.3979)
        runLocationService()
        // idle runs the pending main-looper work without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(earlier in map.overlays) // the registered track stays drawn once fixes come
        track.findViewById<View>(R.id.tv_photo).performClick()
        val form = shadowOf(screen).nextStartedActivity
        assertEquals(ShopDetailActivity::class.java.name, form.component!!.className)
        // The shop form is started with the new record's key.
        assertEquals(record.get("primaryKey").asString, form.getStringExtra("scoutingRecordKey"))

        // Recreated by the system, it lists the same shops, and the record under way still takes the shop form.
        val turned = opened.recreate().get()
        await { texts(fragment<ShopListFragment>(turned).requireView().findViewById(R.id.recyclerView)).takeIf { "SP001" in it } }
        val again = fragment<ExplorationTrajectoryFragment>(turned).requireView()
        // After recreation the screen reads the record's state again and still shows 结束踏勘.
        await { again.findViewById<TextView>(R.id.tv_begin).text.toString().takeIf { it == "结束踏勘" } }
        again.findViewById<View>(R.id.tv_photo).performClick()
        assertEquals(ShopDetailActivity::class.java.name, await { shadowOf(turned).nextStartedActivity }.component!!.className)
    }

    @Test
    fun theLocationServiceKeepsCloseAndSteadyFixesOnly() {
        standAt(39.9087, 116.3975)
        // The service runs here without the app's init; create and onStartCommand with start id 1.
        val controller = Robolectric.buildService(ExplorationLocationService::class.java).create().startCommand(0, 1)
        // The service runs in the foreground, and its notification text is 当前正在定位中.
        assertEquals("当前正在定位中", shadowOf(controller.get()).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
        val main = shadowOf(Looper.getMainLooper())
        // The first idle lets the starting fix at 39.9087 arrive, and it becomes the first kept
        // point.
        main.idle()
        standAt(39.90872, 116.3975)          // about 2 m on: not kept
        // Each step advances the clock 1 s before the position changes again.
        main.idleFor(Duration.ofSeconds(1))
        standAt(39.9095, 116.3975, radius = 50) // too coarse: not kept
        main.idleFor(Duration.ofSeconds(1))
        // 0.0003° of latitude is about 33 m from the first point, and with radius 10 this fix is
        // kept.
        standAt(39.9090, 116.3975)
        main.idleFor(Duration.ofSeconds(1))
        // The event is sticky, so it can be read afterwards: last is the newest kept fix and
        // points lists the kept fixes in order.
        val event = EventBus.getDefault().getStickyEvent(UpdateExplorationLocationEvent::class.java)
        assertEquals(LatLng(39.9090, 116.3975), event.last)
        // Of the four positions set, only the first and the last were kept.
        assertEquals(listOf(LatLng(39.9087, 116.3975), LatLng(39.9090, 116.3975)), event.points)

        // Once the exploration ends (the service stops), its live track is gone and the device is no longer followed.
        controller.destroy()
        standAt(39.9100, 116.3975)
        // The clock runs 3 s after the service is destroyed, and the new position yields no event.
        main.idleFor(Duration.ofSeconds(3))
        // null shows that the sticky event was removed when the service ended, not merely left
        // holding 39.9090.
        assertEquals(null, EventBus.getDefault().getStickyEvent(UpdateExplorationLocationEvent::class.java))
    }
}
