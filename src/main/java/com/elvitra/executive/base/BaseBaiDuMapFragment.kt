/*
 * A base map fragment that shows a map view supplied by a subclass and, when enabled, the device's
 * own position with a compass heading on it. The orientation sensor is registered in onCreate.
 * initView then takes the map from getMap() and either asks for location permission or turns the
 * location layer off. Once permission is granted, openLocation starts a location client whose
 * listener stores each fix and redraws the marker. The sensor callback redraws the same marker
 * with a new heading whenever a fix exists. The map view's lifecycle is forwarded from the
 * fragment's own resume, pause and destroy callbacks.
 */
package com.elvitra.executive.base

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.syvara.core.app.base.BaseFragment
import com.tbruyelle.rxpermissions2.RxPermissions

import java.lang.ref.WeakReference

abstract class BaseBaiDuMapFragment : BaseFragment(), SensorEventListener {

    /**
     * Assigned only in initMap; onResume, onPause and onDestroy touch it directly, so they rely on
     * initView having run first.
     */
    private lateinit var mMapView: TextureMapView//百度地图的mapview 对象
    private var mCurrentLat: Double = 0.toDouble()//当前的lat
    private var mCurrentLon: Double = 0.toDouble()//当前的lon
    /**
     * Holds the fix radius from BDLocation, which the sensor callback reuses when it rebuilds the
     * marker.
     */
    private var mCurrentAccracy: Float = 0.toFloat()//当前定位的精度
    /**
     * Whole degrees from the orientation sensor, truncated, so 11.6 is stored as 11.
     */
    private var mCurrentDirection = 0//当前方向
    private var locationClient: LocationClient? = null//定位的client 对象
    /**
     * Cleared on the first fix, so only that fix moves the camera.
     */
    protected var isFirstLoc = true // 是否是第一次定位
    //用于定位当前的中心点
    protected var myLocationData: MyLocationData? = null


    /**
     * Resolved lazily on first use, which is the registration in onCreate.
     */
    private val mSensorManager: SensorManager by lazy {
        activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSensorManager.registerListener(
            this,
            mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
            SensorManager.SENSOR_DELAY_UI
        )
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initMap(savedInstanceState)
    }

    private fun initMap(savedInstanceState: Bundle?) {
        //获取地图配置
        mMapView = getMap()
        if (isMyLocation())//开启系统定位
            checkLocationPermission()
        else    //隐藏系统定位
            hindLocationButton()
    }

    override fun onResume() {
        // 在fragment执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        // 在fragment执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment is unregistered here first, so the sensor stops delivering headings to a
        // map view that is about to be destroyed.
        mSensorManager.unregisterListener(this)
        mMapView.map.isMyLocationEnabled = false
        mMapView.onDestroy()
        // This is null when openLocation never ran, for example when permission was refused or
        // isMyLocation returned false.
        locationClient?.stop()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Heading changes of 1 degree or less from the last applied heading are ignored: 10.0 to 10.8
     * redraws nothing, 10.8 to 11.6 redraws.
     */
    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        sensorEvent?.let {
            val x = sensorEvent.values[SensorManager.DATA_X].toDouble()
            if (Math.abs(x - lastX) > 1.0) {
                mCurrentDirection = x.toInt()
                lastX = x
                // Position is the last fix; nothing is set until the first location arrives.
                if (myLocationData != null) {
                    // The marker is rebuilt from the stored lat, lon and accuracy so that only the
                    // heading changes between fixes.
                    myLocationData = MyLocationData.Builder()
                        .accuracy(mCurrentAccracy)
                        .direction(mCurrentDirection)
                        .latitude(mCurrentLat)
                        .longitude(mCurrentLon).build()
                    // This reads the map through getMap() again rather than mMapView.
                    getMap().map.setMyLocationData(myLocationData)
                }
            }
        }
    }

    /**
     * Starts at 0.0, so a first reading of 0.5 is ignored and a first reading of 1.5 is applied.
     */
    private var lastX = 0.0

    private fun hindLocationButton() {
        mMapView.map.isMyLocationEnabled = false
    }

    private fun checkLocationPermission() {
        activity?.let {
            RxPermissions(it)
                .request(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ).subscribe { granted ->
                    if (granted)
                        // Nothing happens on refusal; the location layer stays in its default
                        // state and no client is started.
                        openLocation()
                }
        }
    }

    private fun openLocation() {
        mMapView.map.isMyLocationEnabled = true
        //设置定位图层的显示方式
        val configuration = MyLocationConfiguration(
            MyLocationConfiguration.LocationMode.NORMAL,
            true, null, 0, 0
        )
        mMapView.map.setMyLocationConfiguration(configuration)
        // The option is assigned before the listener is registered and before start.
        locationClient = LocationClient(activity)
        //定位初始化
        val option = LocationClientOption()
        //打开gps
        option.isOpenGps = true
        // 设置坐标类型
        option.setCoorType("bd09ll")
        //定位间隔
        option.setScanSpan(1000)
        locationClient!!.locOption = option
        //回调当前的定位
        locationClient!!.registerLocationListener(
            MyLocationListener(
                WeakReference(
                    mMapView
                )
            )
        )
        //开启定位
        locationClient!!.start()

    }

    /**
     * Inner so that it can write the fragment's fix fields and isFirstLoc. The map view is held
     * weakly, so the listener does not keep it reachable.
     */
    inner class MyLocationListener(var mapView: WeakReference<TextureMapView>) :
        BDAbstractLocationListener() {
        override fun onReceiveLocation(bdLocation: BDLocation?) {
            bdLocation?.let {
                // Drops the fix entirely once the map view has been collected, leaving the stored
                // coordinates unchanged.
                if (mapView.get() == null)
                    return
                mCurrentLat = bdLocation.latitude
                mCurrentLon = bdLocation.longitude
                mCurrentAccracy = bdLocation.radius

                // The heading is the last one applied by onSensorChanged, so the marker keeps its
                // direction between sensor updates.
                myLocationData = MyLocationData.Builder()
                    .accuracy(bdLocation.radius)
                    .direction(mCurrentDirection).latitude(bdLocation.latitude)
                    .longitude(bdLocation.longitude).build()
                mapView.get()?.map?.setMyLocationData(myLocationData)
                if (isFirstLoc) {//如果是第一次定位，将地图的中心点设置到当前的位置，防止跳动
                    isFirstLoc = false
                    val ll = LatLng(bdLocation.latitude, bdLocation.longitude)
                    val builder = MapStatus.Builder()
                    // Later fixes move only the marker; the camera stays wherever the user left
                    // it.
                    builder.zoom(19)
                    builder.target(ll)
                    mapView.get()?.map?.animateMapStatus(
                        MapStatusUpdateFactory.newMapStatus(
                            builder.build()
                        )
                    )
                }
            }
        }
    }

    /**
     * 将地图中心点定位到当前的定位点
     */
    protected fun centerToMyLocation() {
        // Does nothing before the first fix, since myLocationData is still null. Unlike the first
        // fix, it keeps the current zoom.
        myLocationData?.let {
            //地图状态改变
            val ll = LatLng(it.latitude, it.longitude)
            val mapStatus = MapStatus.Builder().target(ll).build()
            val mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus)
            mMapView.map.animateMapStatus(mapStatusUpdate)
        }
    }

    abstract fun getMap(): TextureMapView

    /**
     * Subclasses return false to skip the permission request and keep the location layer hidden.
     */
    protected open fun isMyLocation(): Boolean {
        return true
    }

}
