/*
 * Base activity that drives a Baidu TextureMapView supplied by a subclass, showing the device
 * position with a heading arrow and offering helpers to recenter, add markers and draw polylines.
 * onCreate registers an orientation sensor and, if isMyLocation allows, asks for location
 * permissions; once they are granted, openLocation starts a LocationClient that feeds
 * MyLocationListener about once a second. The listener stores the latest fix in lastLatLng,
 * mCurrentLat, mCurrentLon and mCurrentAccracy, reports it to the subclass through location, and
 * pushes MyLocationData to the map. onSensorChanged rebuilds that data from the stored fix
 * whenever the heading turns, so the arrow turns between fixes.
 */
package com.elvitra.executive.base

import android.Manifest.permission
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.syvara.core.app.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import java.lang.ref.WeakReference
import kotlin.math.abs

abstract class BaseBaiDuMapActivity : BaseActivity(), SensorEventListener {


    private lateinit var mMapView: TextureMapView

    /**
     * Collects every point passed to addPoint; zoomToSpan adds the current position and fits the
     * map to the result.
     */
    private val boundsBuilder: LatLngBounds.Builder = LatLngBounds.Builder()

    /**
     * Last position and heading pushed to the map layer; subclasses may read it, but only this
     * class and its subclasses may replace it.
     */
    var myLocationData: MyLocationData? = null
        protected set

    // 百度地图
    private var locationClient: LocationClient? = null

    /**
     * True until the first fix recenters the map at zoom 19; a subclass can set it back to true to
     * recenter on the next fix.
     */
    protected var isFirstLoc = true
    private var mCurrentLat: Double = 0.toDouble()
    private var mCurrentLon: Double = 0.toDouble()
    private var mCurrentAccracy: Float = 0.toFloat()

    private val mSensorManager: SensorManager by lazy {
        getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    /**
     * Heading in whole degrees, truncated from the sensor value, so 45.9 becomes 45.
     */
    private var mCurrentDirection = 0
    private var lastX: Double = 0.toDouble()
    /**
     * Null until the first fix, and onSensorChanged does nothing to the layer while it is null.
     */
    protected var lastLatLng: LatLng? = null


    /**
     * Called inside this class's onCreate, so a subclass must be able to return the view before
     * any of its own onCreate code that follows the super call.
     */
    abstract fun getMap(): TextureMapView


    /**
     * Called on every fix with the coordinates as strings and the same LatLng just stored in
     * lastLatLng.
     */
    protected abstract fun location(latitude: String, longitude: String, lastLatLng: LatLng?)

    /**
     * 是否开启定位
     */
    protected open fun isMyLocation(): Boolean {
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mSensorManager = mSensorManager
        // Orientation events carry the azimuth in degrees in values[DATA_X], which onSensorChanged
        // turns into the arrow direction.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI)

        initMap(savedInstanceState)
    }

    /**
     * 初始化百度地图
     */
    private fun initMap(savedInstanceState: Bundle?) {
        mMapView = getMap()
        // zoomTo sets an absolute zoom level.
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(12F))
        mMapView.getMap().setCompassEnable(false)

        // With location off, no permission is requested and locationClient stays null.
        if (isMyLocation()) {
            checkLocationPermission()
        } else {
            hindLocationButton()
        }
    }


    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mSensorManager.unregisterListener(this)
        mMapView.getMap().setMyLocationEnabled(false)
        mMapView.onDestroy()
        // locationClient is still null if location was never enabled or permission was refused.
        if (null != locationClient) {
            locationClient!!.stop()
        }
    }


    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null) {
            val x = event.values[SensorManager.DATA_X].toDouble()
            // The layer only updates on a turn of more than 1 degree from the last applied heading,
            // so slow turns update once they add up past 1 degree.
            if (abs(x - lastX) > 1.0) {
                mCurrentDirection = x.toInt()
                lastX = x
                // This reuses the last fix; nothing is set until the first fix arrives.
                if (lastLatLng != null) {
                    myLocationData = MyLocationData.Builder()
                            .accuracy(mCurrentAccracy)
                            .direction(mCurrentDirection.toFloat()).latitude(mCurrentLat).longitude(mCurrentLon).build()
                    getMap().getMap().setMyLocationData(myLocationData)
                }
            }
        }
    }


    /**
     * 隐藏显示我的位置按钮
     */
    private fun hindLocationButton() {
        mMapView.getMap().setMyLocationEnabled(false)
    }

    /**
     * 检测定位权限
     */
    private fun checkLocationPermission() {
        // RxPermissions emits true only when both permissions are granted; otherwise nothing is
        // started and the layer stays as it is.
        RxPermissions(this)
                .request(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION)
                .subscribe { has ->
                    if (has) openLocation()
                }
    }

    /**
     * 开启自定位
     */
    private fun openLocation() {
        mMapView.getMap().setMyLocationEnabled(true)
        // Normal mode with the direction arrow enabled, the default marker icon (null) and
        // accuracy circle colors of 0, which are fully transparent.
        val configuration = MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null, 0, 0)

        mMapView.getMap().setMyLocationConfiguration(configuration)
        locationClient = LocationClient(this)

        //通过LocationClientOption设置LocationClient相关参数
        val option = LocationClientOption()
        option.setOpenGps(true) // 打开gps

        option.setCoorType("bd09ll") // 设置坐标类型
        // A span of 1000 ms makes the client report a fix about once a second instead of once.
        option.setScanSpan(1000)

        //设置locationClientOption
        locationClient!!.locOption = option

        //注册LocationListener监听器
        val myLocationLister = getLocalListener()
        // In this class, the listener returned here is the only thing that sets lastLatLng and the
        // mCurrent fields, so an override that does not set them leaves onSensorChanged and
        // zoomToSpan without a fix.
        locationClient!!.registerLocationListener(myLocationLister)
        //开始定位
        locationClient!!.start()
    }

    /**
     * 获取localListener
     */
    open fun getLocalListener(): BDAbstractLocationListener {
        // Held weakly so the listener returns early once the view has been collected instead of
        // keeping it alive.
        return MyLocationListener(WeakReference(mMapView))
    }

    /**
     * 定位到我所在的位置
     */
    protected fun centerToMyLocation() {
        // myLocationData can also come from onSensorChanged, which reuses the last fix.
        if (null != myLocationData) {
            val latitude = myLocationData!!.latitude
            val longitude = myLocationData!!.longitude
            val latLng = LatLng(latitude, longitude)
            val msu = MapStatus.Builder()
            msu.target(latLng)
            mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(msu.build()))
        }
    }

    /**
     * 地图中心点移动到目标
     */
    protected fun centerToMyLocation(latitude: Double, longitude: Double) {
        val latLng = LatLng(latitude, longitude)
        val msu = MapStatus.Builder()
        msu.target(latLng)
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(msu.build()))
    }

    /**
     * 通过经纬度定位
     */
    fun moveToLocation(latitude: Double, longitude: Double) {
        val latLng = LatLng(latitude, longitude)
        val msu = MapStatus.Builder()
        msu.target(latLng)
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(msu.build()))
    }

    /**
     * 添加标点
     */
    protected fun addPoint(point: LatLng, rid: Int, bundle: Bundle) {
        // rid must be a drawable resource id; it is decoded again for each marker.
        val mapMarkerIV = BitmapDescriptorFactory.fromResource(rid)
        val options = MarkerOptions().position(point).icon(mapMarkerIV)
                .flat(true).extraInfo(bundle)

        mMapView.getMap().addOverlay(options)
        // Only the position is kept here, so the bounds grow with every marker added.
        boundsBuilder.include(point)
    }

    /**
     * 添加标点
     */
    protected fun addPoint(point: LatLng, rid: Int) {
        // An empty Bundle is passed as the marker's extraInfo.
        addPoint(point, rid, Bundle())
    }

    /**
     * 缩放至点线
     */
    private fun zoomToSpan() {
        // Before the first fix these fields are still 0.0, and that point is included in the
        // bounds too.
        boundsBuilder.include(LatLng(mCurrentLat, mCurrentLon))
        val latLngBounds = boundsBuilder.build()
        // The bounds are fitted to the view's current pixel size, so the map must already be laid
        // out.
        val u = MapStatusUpdateFactory.newLatLngBounds(latLngBounds, mMapView.width, mMapView.height)
        mMapView.getMap().setMapStatus(u)
    }

    /**
     * 添加点线
     */
    fun addPloyLine(points: List<LatLng>): Overlay {
        // -0x55010000 equals 0xAAFF0000 as ARGB, a partly transparent red, written negative
        // because it exceeds Int.MAX_VALUE.
        val ooPolyline = PolylineOptions().width(10).color(-0x55010000).points(points)
        return mMapView.getMap().addOverlay(ooPolyline)
    }

    inner class MyLocationListener(var mapView: WeakReference<TextureMapView>) : BDAbstractLocationListener() {

        override fun onReceiveLocation(location: BDLocation?) {
            // Fixes arriving after the view is gone are dropped before any state is changed.
            if (location == null || mapView.get() == null) return
            lastLatLng = LatLng(location.latitude, location.longitude)
            // The subclass is called before the mCurrent fields are updated, so during location
            // they still hold the previous fix while lastLatLng is already new.
            location(location.latitude.toString(), location.longitude.toString(), lastLatLng)
            mCurrentLat = location.latitude
            mCurrentLon = location.longitude
            // radius is the fix's accuracy radius, reused by onSensorChanged until the next fix.
            mCurrentAccracy = location.radius

            myLocationData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    .direction((mCurrentDirection).toFloat()).latitude(location.latitude)
                    .longitude(location.longitude).build()

            mapView.get()?.map?.setMyLocationData(myLocationData)
            // 是否是第一次定位
            if (isFirstLoc) {
                isFirstLoc = false
                val msu = MapStatus.Builder()
                msu.target(lastLatLng)
                msu.zoom(19f)
                // This overrides the zoom of 12 set in initMap, so the first fix shows the user
                // close up.
                mapView.get()?.map?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(msu.build()))
            }
        }

    }
}
