/*
 * Runs one scouting session on a map. A record on the server marks the session, the location
 * service feeds the live track, and the trace SDK gathers points under the user's key. Server
 * answers arrive through LiveData observed in onCreate. Each answer sets recordKey, which decides
 * what the begin button does and what label showState() shows. Opening or finding an ongoing
 * record starts the service and the trace; ending one registers the track and stops both.
 * Positions arrive as a sticky EventBus event, which keeps last for the photo button and redraws
 * the live track.
 */
package com.elvitra.executive.modules.exploration.ui.operation.trajectory

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.trace.Trace
import com.baidu.trace.model.OnTraceListener
import com.baidu.trace.model.PushMessage
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.R
import com.elvitra.executive.baidu.trace.BaiDuTraceInitHelper
import com.elvitra.executive.data.param.ScoutingRecordOngoingParam
import com.elvitra.executive.data.param.ScoutingRecordParam
import com.elvitra.executive.data.param.ScoutingTrackListParam
import com.elvitra.executive.data.param.ScoutingTrackParam
import com.elvitra.executive.event.UpdateExplorationLocationEvent
import com.elvitra.executive.modules.exploration.model.ScoutingViewModel
import com.elvitra.executive.modules.exploration.model.ScoutingViewModelFactory
import com.elvitra.executive.service.ExplorationLocationService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 踏勘轨迹地图: 开始踏勘时新建踏勘记录并启动定位服务和轨迹采集（轨迹实体即用户 key），地图上画出服务上报的轨迹；结束踏勘时更新记录，停止采集。
 * 记录结束时登记这段轨迹（轨迹实体，起止时间，记录、任务、目标 key；轨迹点在轨迹服务里），再打开时画出已登记的轨迹。
 * 拍照把记录 key 和最后一个定位点交给 callBack（小区踏勘传照片页，商铺踏勘传商铺详情页）。
 *
 * @param type 踏勘类型 1 小区 2 商铺 (ScoutingRecordParam.scoutingType)
 */
class ExplorationTrajectoryFragment() : BaseFragment() {
    // The keys are kept in the arguments, so a fragment that the system recreates keeps them.
    constructor(type: Int, formKey: String?, communityKey: String?) : this() {
        // These keys must match the getters below; a missing type reads as 0, which is neither
        // scouting type.
        arguments = Bundle().apply { putInt("type", type); putString("formKey", formKey); putString("communityKey", communityKey) }
    }
    private val type get() = arguments?.getInt("type") ?: 0
    private val formKey get() = arguments?.getString("formKey")
    private val communityKey get() = arguments?.getString("communityKey")

    interface ExplorationTrajectoryCallback {
        fun onClickPhoto(scoutingRecordKey: String, last: LatLng)
    }

    private var callBack: ExplorationTrajectoryCallback? = null
    /**
     * Key of the open record, or null when none is running. The begin button starts a record when
     * it is null and ends it otherwise.
     */
    private var recordKey: String? = null
    /**
     * Both times go into addScoutingTrack when the record ends; for a record found ongoing,
     * startTime comes from the server.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Latest fix from the location event; the photo button refuses until it is set.
     */
    private var last: LatLng? = null
    /**
     * The live-track polyline, replaced on each fix. Saved tracks are separate overlays and are
     * never removed here.
     */
    private var trackOverlay: Overlay? = null
    /**
     * The entity name is the stored user_key, and the same name is sent with the track registered
     * on the server.
     */
    private val trace by lazy { Trace(BaiDuTraceInitHelper.serviceId, SPUtils.getInstance().getString("user_key", "")) }

    private val viewModel: ScoutingViewModel by lazy {
        ViewModelProviders.of(this, ScoutingViewModelFactory()).get(ScoutingViewModel::class.java)
    }

    fun setCallBack(callBack: ExplorationTrajectoryCallback) {
        this.callBack = callBack
    }

    override fun getLayoutId(): Int = R.layout.fragment_exploration_trajectory

    /** Observed once per fragment, so a recreated view does not get the last answers again. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null answer clears recordKey and leaves the screen in the not-started state.
        viewModel.ongoingScoutingRecordLiveData.observe(this, Observer {
            startTime = it?.startTime
            onRecord(it?.primaryKey)
        })
        viewModel.addScoutingRecordLiveData.observe(this, Observer {
            onRecord(it?.key)
        })
        // A null answer changes nothing: recordKey stays set and the button still offers to end
        // the session.
        viewModel.updateScoutingRecordLiveData.observe(this, Observer {
            if (it != null) {
                // Registered before recordKey is cleared, because the parameter needs the record
                // key and both times.
                viewModel.addScoutingTrack(ScoutingTrackParam(endTime, trace.entityName,
                    recordKey, formKey, startTime, communityKey))
                requireContext().stopService(Intent(requireContext(), ExplorationLocationService::class.java))
                BaiDuTraceInitHelper.mClient?.stopGather(traceListener)
                BaiDuTraceInitHelper.mClient?.stopTrace(trace, traceListener)
                recordKey = null
                showState()
            }
        })
        // Coordinates that do not parse are dropped. For example, (30.1, 120.2), ("x", 120.3) and
        // (30.2, 120.4) leave two points, which form one grey-free line in the old-track colour.
        viewModel.scoutingTrackListLiveData.observe(this, Observer { list ->
            list?.rows?.forEach { track ->
                val points = track?.coordList?.mapNotNull { c ->
                    val lat = c.latitude?.toDoubleOrNull()
                    val lng = c.longitude?.toDoubleOrNull()
                    if (lat != null && lng != null) LatLng(lat, lng) else null
                }
                // Fewer than two points cannot form a line, so such a track is not drawn.
                if (points != null && points.size > 1) {
                    mapView().map.addOverlay(PolylineOptions().points(points).color(COLOR_OLD_TRACK).width(8))
                }
            }
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Unregistered in onDestroyView. Because the subscriber is sticky, the last location event
        // already posted is delivered at once to each new view.
        EventBus.getDefault().register(this)
        view.findViewById<TextView>(R.id.tv_begin).setOnClickListener {
            val key = recordKey
            // With no record open, a new one is added and its answer reaches onRecord. With a
            // record open, the update answer ends it.
            if (key == null) {
                startTime = now()
                viewModel.addScoutingRecord(recordParam(null, 1).also { it.startTime = startTime })
            } else {
                endTime = now()
                viewModel.updateScoutingRecord(recordParam(key, 2).also { it.endTime = endTime })
            }
        }
        view.findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            val key = recordKey
            val point = last
            // A photo needs both an open record and a first fix; otherwise a toast says which one
            // is missing.
            when {
                key == null -> Toast.makeText(requireContext(), "请先开始踏勘", Toast.LENGTH_SHORT).show()
                point == null -> Toast.makeText(requireContext(), "正在定位，请稍候", Toast.LENGTH_SHORT).show()
                else -> callBack?.onClickPhoto(key, point)
            }
        }
        showState()
        // Asked on every new view, so a session started earlier resumes with its server start
        // time.
        viewModel.ongoingScoutingRecord(ScoutingRecordOngoingParam().apply {
            scoutingTaskKey = formKey
            opportunityResidenceKey = communityKey
            scoutingType = type
        })
        viewModel.scoutingTrackList(ScoutingTrackListParam(formKey ?: "", communityKey))
    }

    /**
     * Body shared by starting a record (status 1) and ending it (status 2); callers add startTime
     * or endTime.
     */
    private fun recordParam(key: String?, status: Int) = ScoutingRecordParam().also {
        it.primaryKey = key
        it.scoutingTaskKey = formKey
        it.opportunityResidenceKey = communityKey
        it.scoutingType = type
        it.status = status
    }

    /**
     * Shared by the ongoing and add answers: a non-null key means a session is running, so the
     * service and the trace start.
     */
    private fun onRecord(key: String?) {
        recordKey = key
        showState()
        if (key != null) {
            requireContext().startService(Intent(requireContext(), ExplorationLocationService::class.java))
            BaiDuTraceInitHelper.mClient?.startTrace(trace, traceListener)
        }
    }

    /** Gathering starts once the trace is on (10006: already on), as on the project's boundary walk. */
    private val traceListener = object : OnTraceListener {
        override fun onStartTraceCallback(errorNo: Int, message: String) {
            if (0 == errorNo || 10006 == errorNo) BaiDuTraceInitHelper.mClient?.startGather(this)
        }

        override fun onBindServiceCallback(errorNo: Int, message: String) {}
        override fun onStopTraceCallback(errorNo: Int, message: String) {}
        override fun onStartGatherCallback(errorNo: Int, message: String) {}
        override fun onStopGatherCallback(errorNo: Int, message: String) {}
        override fun onPushCallback(messageType: Byte, pushMessage: PushMessage) {}
        override fun onInitBOSCallback(errorNo: Int, message: String) {}
    }

    private fun showState() {
        view?.findViewById<TextView>(R.id.tv_begin)?.text = if (recordKey == null) "开始踏勘" else "结束踏勘"
    }

    /** The location service posts this sticky event on every fix, with the track kept so far. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLocation(event: UpdateExplorationLocationEvent) {
        last = event.last
        val map = mapView().map
        trackOverlay?.remove()
        trackOverlay = null
        // The old polyline is removed first. With only one point no line is drawn, but the map
        // still centres on it.
        if (event.points.size > 1) {
            trackOverlay = map.addOverlay(PolylineOptions().points(event.points).color(COLOR_TRACK).width(8))
        }
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(event.last))
    }

    /**
     * Looks the map up on each call; requireView() throws once the view is gone.
     */
    private fun mapView(): TextureMapView = requireView().findViewById(R.id.map_view)

    override fun onResume() {
        super.onResume()
        view?.let { mapView().onResume() }
    }

    override fun onPause() {
        super.onPause()
        view?.let { mapView().onPause() }
    }

    override fun onDestroyView() {
        // Unregistered before the map is destroyed, so no location event reaches a destroyed map.
        EventBus.getDefault().unregister(this)
        mapView().onDestroy()
        // The overlay belonged to the destroyed map; clearing it keeps onLocation on a new view
        // from removing it.
        trackOverlay = null
        super.onDestroyView()
    }

    /**
     * Local time as year-month-day and a 24-hour time with seconds.
     */
    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())

    companion object {
        private const val COLOR_TRACK = 0xFF3384FE.toInt()
        private const val COLOR_OLD_TRACK = 0xFF999999.toInt()
    }
}
