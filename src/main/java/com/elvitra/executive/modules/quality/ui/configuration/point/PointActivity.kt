/*
 * Shows one unit's quality-control points of a single type on a Baidu map and lets the user manage
 * them. Points can be added or re-bound by scanning a QR code at the current location, edited, or
 * deleted through a marker info window. In select mode it instead toggles points and returns the
 * chosen keys. initView checks the type, wires the listeners and LiveData observers, then asks
 * ConfigurationViewModel for the list. Each emission of pointListLiveData redraws every marker,
 * and a RefreshPointActivityEvent on RxBus requests the list again. selectedPoint is shared by
 * marker clicks, drawMarker and the result intent.
 */
package com.elvitra.executive.modules.quality.ui.configuration.point

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.utils.DialogUtils
import com.elvitra.executive.R
import com.elvitra.executive.base.BaseBaiDuMapActivity
import com.elvitra.executive.data.bean.map.MarkerInfoVO
import com.elvitra.executive.data.bean.quality.PointListVO
import com.elvitra.executive.data.bean.quality.event.RefreshPointActivityEvent
import com.elvitra.executive.modules.quality.info.window.ControlPointInfoWindow
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.util.GPSUtils
import com.elvitra.executive.util.StringSplitUtils
import kotlinx.android.synthetic.main.activity_point.*
import org.jetbrains.anko.startActivity

/**
 * 点位设置界面
 */

class PointActivity : BaseBaiDuMapActivity() {

    /**
     * A missing extra becomes "" instead of null, so the request parameters built from it never
     * hold null.
     */
    private val unitKey by lazy { intent.getStringExtra("unitKey") ?: "" }
    /**
     * A missing extra yields 0, which initView rejects as an invalid type.
     */
    private val pointType by lazy { intent.getIntExtra(EXTRA_KEY_POINT_TYPE, 0) }
    private val configKey by lazy { intent.getStringExtra("configKey") ?: "" }
    /**
     * Holds the primary keys of the selected points and starts from the caller's list. Marker
     * clicks change it in place, drawMarker reads it to pick icons, and the right header button
     * returns it.
     */
    private val selectedPoint by lazy {
        intent.getStringArrayListExtra(EXTRA_KEY_SELECTED_POINT) ?: arrayListOf()
    }
    private val isSelectMode by lazy {
        intent.getBooleanExtra(EXTRA_KEY_IS_SELECT_POINT_MODE, false)
    }

    /**
     * Passed to the view-model factory so the view model can switch the loading view, and observed
     * in subscribeUI.
     */
    private val loadingViewLiveData = MutableLiveData<Boolean>()

    private val viewModel by lazy {
        ViewModelProviders.of(
            this,
            ConfigurationViewModelFactory(loadingViewLiveData)
        ).get(ConfigurationViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_point

    override fun getMap(): TextureMapView = map_view

    override fun initView(savedInstanceState: Bundle?) {
        // Type 0 means the extra was absent; the activity closes and the early return skips all
        // setup below.
        if (pointType == 0) {
            finish()
            showShortToast("无效的点位类型")
            return
        }
        // Only outside-building and gate types set a title; POINT_TYPE_INSIDE_BUILDING keeps the
        // layout's default.
        when (pointType) {
            POINT_TYPE_OUTSIDE_BUILDING -> header.setTitleText("楼外巡逻点位设置")
            POINT_TYPE_GATE -> header.setTitleText("门岗点位设置")
        }
        // Select mode hides the bottom bar and turns the header's right text into the finish
        // button that initListener wires.
        if (isSelectMode) {
            ll_bottom.visibility = View.GONE
            header.setRightText("完成")
        }

        initListener()
        subscribeUI()

        viewModel.pointList(unitKey, pointType)
    }

    private fun subscribeUI() {

        // Null emissions are ignored; true shows the loading view and false hides it.
        loadingViewLiveData.observe(this, Observer { isShow ->
            isShow?.let {
                if (it) showLoading("") else hideLoading()
            }
        })

        // Each new list replaces every marker on the map.
        viewModel.pointListLiveData.observe(this, Observer { value ->
            drawMarker(value)
        })

        // Any RefreshPointActivityEvent reloads the same unit and point type, which redraws the
        // map through pointListLiveData.
        subscription(RxBus.getDefault().toObservable(RefreshPointActivityEvent::class.java)
            .subscribe({
                viewModel.pointList(unitKey, pointType)
            })
        )

    }

    private fun initListener() {

        // The finish button is wired only in select mode. It returns the current selectedPoint
        // under "data" with RESULT_OK.
        if (isSelectMode) {
            header.setRightClick {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putStringArrayListExtra("data", selectedPoint)
                })
                finish()
            }
        }

        // Markers carry their row under "data", set in drawMarker; a marker with no row is ignored
        // in select mode. Returning true consumes the click.
        map_view.map.setOnMarkerClickListener {
            val data = it.extraInfo?.getSerializable("data") as? PointListVO.Row
            if (isSelectMode) {
                if (data != null) {
                    // remove returns true only if the key was present. With selectedPoint = ["a"],
                    // a click on point "a" removes it and shows the unselected icon, and a second
                    // click adds it back. For gate points the icon follows item.status, so it
                    // looks the same either way.
                    if (selectedPoint.remove(data.primaryKey)) {
                        it.icon = createBitmapDescriptor(data, false)
                    } else {
                        selectedPoint.add(data.primaryKey)
                        it.icon = createBitmapDescriptor(data, true)
                    }
                }
            } else {
                showMarkerInfoWindow(it)
            }
            return@setOnMarkerClickListener true
        }

        // A tap on empty map closes any open info window; POI taps do nothing.
        map_view.map.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapPoiClick(p0: MapPoi?) {

            }

            override fun onMapClick(p0: LatLng?) {
                map_view.map.hideInfoWindow()
            }
        })

        tv_scan.setOnClickListener { scan() }

    }

    /**
     * Reuses a window already attached to the marker; otherwise it builds a ControlPointInfoWindow
     * whose delete, replace and edit buttons route to toDeletePoint, scan(item) and toEditPoint.
     * Returns true when reused and false when newly created; the caller ignores the value.
     */
    private fun showMarkerInfoWindow(marker: Marker): Boolean {
        if (marker.infoWindow != null) {
            marker.showInfoWindow(marker.infoWindow)
            return true
        }
        val infoWindow = ControlPointInfoWindow(this, marker)
        infoWindow.setListener(object : ControlPointInfoWindow.OnInfoWindowClickListener {
            override fun butDeleteListener(marker: Marker, item: PointListVO.Row?) {
                toDeletePoint(marker, item)
            }

            override fun butReplaceListener(mark: Marker, item: PointListVO.Row?) {
                scan(item)
            }

            override fun butEditListener(mark: Marker, item: PointListVO.Row?) {
                toEditPoint(item)
            }

        })
        marker.showInfoWindow(infoWindow)
        return false
    }

    private fun toEditPoint(item: PointListVO.Row?) {
        // Nulls qrCodeKey on the row before handing it to the edit screen. Unlike toAdd, no
        // coordinates are passed, so the edit screen works from the row's own data.
        item?.qrCodeKey = null
        startActivity<EditGatePointActivity>(
            "unitKey" to unitKey,
            "data" to item,
            "configKey" to configKey,
            "pointType" to pointType
        )
    }

    private fun toDeletePoint(mark: Marker, item: PointListVO.Row?) {
        // The window is hidden before the confirm dialog opens; only the right button sends the
        // delete.
        mark.hideInfoWindow()
        DialogUtils.showCommonDialog(
            this,
            "提示",
            "确定要删除该点位？",
            "否",
            "是",
            object : ConfirmDialog.OnClickButtonListener {
                override fun onClickButtonLeft() {

                }

                override fun onClickButtonRight() {
                    if (item == null) {
                        showShortToast("点位绑定的数据为空")
                        return
                    }
                    // Same field set as toReplaceQrCode. Nulls become "", buildingKey is always
                    // "", isDelete is true, and the marker is passed along with the parameters.
                    val params = mutableMapOf<String, Any?>()
                    params["primaryKey"] = item.primaryKey ?: ""
                    params["qrCodeKey"] = item.qrCodeKey ?: ""
                    params["name"] = item.name ?: ""
                    params["manageUnitKey"] = item.manageUnitKey ?: ""
                    params["operationKey"] = item.operationKey ?: ""
                    params["pointType"] = item.pointType ?: ""
                    params["longitude"] = item.longitude ?: ""
                    params["latitude"] = item.latitude ?: ""
                    params["buildingKey"] = ""
                    params["unitKey"] = item.unitKey ?: ""
                    params["floorKey"] = item.floorKey ?: ""
                    params["gateKey"] = item.gateKey ?: ""
                    params["configSchemeKey"] = configKey
                    params["isDelete"] = true
                    viewModel.pointCreate(params, mark)
                }
            })
    }

    /**
     * A null item means add a new point; a non-null item means bind a new QR code to that point.
     */
    private fun scan(item: PointListVO.Row? = null) {
        val myLocationData = myLocationData
        // A null location or a latitude of exactly 0.0 or Double.MIN_VALUE counts as having no
        // fix. The scanner does not start, and if GPS is off the user is offered to turn it on.
        if (myLocationData == null || myLocationData.latitude == 0.0 || myLocationData.latitude == Double.MIN_VALUE) {
            showShortToast("没有获取到您的位置,请查看是否打开手机定位")
            if (!GPSUtils.isOPen(this)) {
                DialogUtils.showCommonDialog(
                    this,
                    "提示",
                    "此功能需要开启您的GPS功能，确定打开吗？",
                    "否",
                    "是",
                    object :
                        ConfirmDialog.OnClickButtonListener {
                        override fun onClickButtonLeft() {

                        }

                        override fun onClickButtonRight() {
                            GPSUtils.openGPS(this@PointActivity)
                        }
                    })
            }
        } else {
            QrManager.getInstance().init()
                .startScan(this, object : QrManager.OnScanResultCallback {
                    override
                    fun onScanSuccess(result: ScanResult) {
                        // Unparseable scan content returns null and is dropped silently; a parsed
                        // result without erCodeKey shows a toast instead.
                        val markerInfoVO = StringSplitUtils.splitScanResultNoToast(result.content)
                        if (markerInfoVO != null) {
                            if (markerInfoVO.erCodeKey.isNullOrEmpty()) {
                                showShortToast("请扫描正确的门岗二维码")
                                return
                            }
                            // Here item is always null, so toAdd sends no row to the edit screen.
                            if (item == null) {
                                toAdd(item, markerInfoVO)
                            } else {
                                toReplaceQrCode(item, markerInfoVO)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Re-sends the point's stored fields with the scanned key as qrCodeKey and isDelete false.
     * Unlike delete, no marker is passed. The !! relies on onScanSuccess having rejected null or
     * empty keys.
     */
    private fun toReplaceQrCode(item: PointListVO.Row, markerInfoVO: MarkerInfoVO) {
        val params = mutableMapOf<String, Any?>()
        params["primaryKey"] = item.primaryKey ?: ""
        params["qrCodeKey"] = markerInfoVO.erCodeKey!!
        params["name"] = item.name ?: ""
        params["manageUnitKey"] = item.manageUnitKey ?: ""
        params["operationKey"] = item.operationKey ?: ""
        params["pointType"] = item.pointType ?: ""
        params["longitude"] = item.longitude ?: ""
        params["latitude"] = item.latitude ?: ""
        params["buildingKey"] = ""
        params["unitKey"] = item.unitKey ?: ""
        params["floorKey"] = item.floorKey ?: ""
        params["gateKey"] = item.gateKey ?: ""
        params["configSchemeKey"] = configKey
        params["isDelete"] = false
        viewModel.pointCreate(params)
    }

    /**
     * The new point takes the current location as its coordinates, sent as strings together with
     * the scanned key.
     */
    private fun toAdd(item: PointListVO.Row?, markerInfoVO: MarkerInfoVO) {
        val myLocationData = myLocationData!!
        startActivity<EditGatePointActivity>(
            "unitKey" to unitKey,
            "data" to item,
            "configKey" to configKey,
            "longitude" to myLocationData.longitude.toString(),
            "latitude" to myLocationData.latitude.toString(),
            "pointType" to pointType,
            "qrCodeKey" to markerInfoVO.erCodeKey
        )
    }

    private fun drawMarker(pointListVO: PointListVO?) {

        // A null list or null rows leaves the existing markers untouched.
        if (pointListVO == null || pointListVO.rows == null) return

        // Drawing runs 200 ms later and begins by clearing every overlay, including any open info
        // window.
        map_view.postDelayed({
            map_view.map?.clear()
            val points = mutableListOf<LatLng>()
            for (item in pointListVO.rows!!) {
                // Rows lacking either coordinate get no marker and do not affect the camera.
                if (item.latitude.isNullOrEmpty() || item.longitude.isNullOrEmpty()) continue
                val option = MarkerOptions()
                // Stores the row on the marker so click handlers can read it back under "data".
                option.extraInfo(Bundle().apply { putSerializable("data", item) })
                val latLng = LatLng(item.latitude.toDouble(), item.longitude.toDouble())
                option.position(latLng)
                points.add(latLng)
                option.title(item.name)
                option.draggable(false)
                option.icon(createBitmapDescriptor(item, selectedPoint.contains(item.primaryKey)))
                map_view.map?.addOverlay(option)
                // The user's location is skipped when it is within 0.000001 of 0 in both axes.
                // Because this runs inside the loop, the location is appended once per drawn row,
                // and the camera animates after each row. With rows A and B, points becomes [A,
                // loc] and then [A, loc, B, loc]; the last animation covers everything.
                myLocationData?.let {
                    if (Math.abs(it.latitude - 0.0) < 0.000001 && Math.abs(
                            it.longitude - 0.0
                        ) < 0.000001
                    ) {
                        return@let
                    }
                    val ll = LatLng(it.latitude, it.longitude)
                    points.add(ll)
                }
                isFirstLoc = false
                animateCamera(points)
            }
        }, 200L)

    }

    /**
     * Builds the marker image from a layout holding the point's name and an icon. Outside-building
     * points show done or undo by isSelected, gate points choose by item.status, and other types
     * set no icon background.
     */
    internal fun createBitmapDescriptor(
        item: PointListVO.Row,
        isSelected: Boolean = false
    ): BitmapDescriptor {

        val view = View.inflate(this, R.layout.marker_quality_point, null)

        val tvText = view.findViewById<TextView>(R.id.tv_text)
        tvText.text = item.name

        val ivImg = view.findViewById<ImageView>(R.id.iv_img)
        when (pointType) {
            POINT_TYPE_OUTSIDE_BUILDING -> {
                if (isSelected) {
                    ivImg.setBackgroundResource(R.drawable.ic_marker_done)
                } else {
                    ivImg.setBackgroundResource(R.drawable.ic_marker_undo)
                }
            }
            POINT_TYPE_GATE -> {
                if (item.status) {
                    ivImg.setBackgroundResource(R.drawable.ic_gate_sentry_no_full_big)
                } else {
                    ivImg.setBackgroundResource(R.drawable.ic_gate_sentry_full_big)
                }
            }
        }

        return BitmapDescriptorFactory.fromView(view)
    }


    /**
     * An empty list does nothing; a single point is centred at zoom 20. Two or more are fitted
     * inside bounds with 16 dp on the sides, 80 dp at the top and 30 dp at the bottom.
     */
    internal fun animateCamera(points: List<LatLng>) {
        if (points.isEmpty()) return
        if (points.size == 1) {
            getMap().map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(points.first(), 20))
            return
        }
        val builder = LatLngBounds.Builder()
        val size = points.size
        for (i in 0 until size) {
            builder.include(points[i])
        }
        val margin = resources.getDimension(R.dimen.dp_16).toInt()
        val top = resources.getDimension(R.dimen.dp_80).toInt()
        val bottom = resources.getDimension(R.dimen.dp_30).toInt()
        getMap().map.animateMapStatus(
            MapStatusUpdateFactory.newLatLngBounds(builder.build(), margin, top, margin, bottom)
        )
    }

    /**
     * Left empty; this screen reads myLocationData when it needs the position instead of reacting
     * to location updates.
     */
    override fun location(latitude: String, longitude: String, lastLatLng: LatLng?) {
    }

    /**
     * The type values must match the pointType extra supplied by callers, and the EXTRA keys are
     * the names callers use when starting this screen.
     */
    companion object {
        const val POINT_TYPE_INSIDE_BUILDING = 1
        const val POINT_TYPE_OUTSIDE_BUILDING = 2
        const val POINT_TYPE_GATE = 3
        const val EXTRA_KEY_POINT_TYPE = "pointType"
        const val EXTRA_KEY_SELECTED_POINT = "selectedPoint"
        const val EXTRA_KEY_IS_SELECT_POINT_MODE = "isSelectPointMode"
    }
}
