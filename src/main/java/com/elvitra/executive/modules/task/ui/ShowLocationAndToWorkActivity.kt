/*
 * Shows a Baidu map with a polygon fence and lets the user go on duty only when their last known
 * location lies inside that fence. The start method passes the duty parameters and fence points
 * through SharedInfo under two keys. The activity reads them lazily, draws the fence in onCreate,
 * then removes both keys. The button checks location, parameters and points, tests containment,
 * and calls the view model. The live-data observer then hides loading and, on success, returns
 * RESULT_OK to the caller.
 */
package com.elvitra.executive.modules.task.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.elvitra.executive.R
import com.elvitra.executive.base.BaseBaiDuMapActivity
import com.elvitra.executive.data.bean.punch.OnDutyParam
import com.elvitra.executive.modules.punch.ClockInFragment
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.util.SharedInfo

import kotlinx.android.synthetic.main.activity_show_localtion_and_to_work.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 *
 * @description 上下班打卡地图页面
 */
class ShowLocationAndToWorkActivity : BaseBaiDuMapActivity() {
    companion object {
        private const val KEY_PARAM = "OnDutyParam"
        private const val KEY_POINTS = "points"
        const val REQUEST_CODE = 9898
        /**
         * Both values are saved before the activity is launched so that onCreate can read them,
         * and the result returns to the fragment under REQUEST_CODE.
         */
        fun start(fragment: ClockInFragment, onDutyParam: OnDutyParam, points: List<LatLng>) {
            SharedInfo.getInstance().saveValue(KEY_PARAM, onDutyParam)
            SharedInfo.getInstance().saveValue(KEY_POINTS, points)
            fragment.startActivityForResult(
                    AnkoInternals.createIntent(fragment.requireActivity(), ShowLocationAndToWorkActivity::class.java, arrayOf()),
                    REQUEST_CODE)
        }
    }

    private val mTaskViewModel: TaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_show_localtion_and_to_work
    override fun initView(savedInstanceState: Bundle?) {
        btn_after_work.setOnClickListener {
            if (lastLatLng == null) {
                showShortToast("没有获取到您当前位置，请查看是否开启定位")
                return@setOnClickListener
            }
            if (param == null) {
                finish()
                showShortToast("param不能为空")
                return@setOnClickListener
            }
            if (points == null || points.isNullOrEmpty()) {
                finish()
                showShortToast("无边界数据")
                return@setOnClickListener
            }
            // The fence points are treated as polygon vertices and tested against the last known
            // location.
            val containsPoint = SpatialRelationUtil.isPolygonContainsPoint(points, lastLatLng)
            if (containsPoint) {
                goOnDuty()
            } else {
                showShortToast("请到项目内上岗")
            }
        }
        observeOnDuty()
    }

    /**
     * This is read lazily and cached on first access, which is no later than onCreate. The removal
     * of the stored keys afterwards therefore does not clear this value for later button clicks.
     */
    private val param: OnDutyParam? by lazy {
        SharedInfo.getInstance().getValue(KEY_PARAM, null) as? OnDutyParam
    }
    private val points: List<LatLng>? by lazy {
        SharedInfo.getInstance().getValue(KEY_POINTS, null) as? List<LatLng>
    }

    private fun goOnDuty() {
        param?.let {
            showLoading("")
            mTaskViewModel.onDuty(it)
        }
    }

    private fun observeOnDuty() {
        mTaskViewModel.onDutyLiveData.observe(this, Observer {
            hideLoading()
            it?.run {
                // Success needs the response's own flag, and a null data or null data.success is
                // not treated as failure. Only an explicit false blocks it.
                if (isSuccess && data?.success != false) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    data?.message?.apply { showShortToast(this) }
                    // An event with type 3 is broadcast so that other listeners can react once
                    // duty starts.
                    RxBus.getDefault().post(Event("", 3))
                } else {
                    // On failure the activity stays open and only the response's message, if any,
                    // is shown.
                    message?.apply {
                        showShortToast(this)
                    }
                }
            }
        })
    }

    override fun getMap(): TextureMapView = mapView
    /**
     * A missing parameter or empty point list closes the activity before anything is drawn. In
     * that case the SharedInfo keys are left in place, because removal happens only after the
     * fence is drawn.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (param == null) {
            finish()
            showShortToast("toWorker不能为空")
            return
        }
        if (points == null || points.isNullOrEmpty()) {
            finish()
            showShortToast("无边界数据")
            return
        }
        drawFence(points)
        SharedInfo.getInstance().remove(KEY_PARAM)
        SharedInfo.getInstance().remove(KEY_POINTS)
    }

    override fun location(latitude: String, longitude: String, lastLatLng: LatLng?) {
    }

    private fun drawFence(pointList: List<LatLng>?) {
        // A fill needs at least three vertices, so one or two points draw nothing, though the
        // activity still stays open.
        if (!pointList.isNullOrEmpty() && pointList.size >= 3) {
            mapView.map!!.addOverlay(PolygonOptions().points(pointList)
                    .fillColor(Color.parseColor("#333384FE"))
                    .stroke(Stroke(2, Color.parseColor("#3384FE"))))
        }
    }
}
