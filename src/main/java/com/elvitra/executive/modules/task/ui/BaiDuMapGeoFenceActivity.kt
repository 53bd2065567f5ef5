/*
 * Abstract base activity that shows a subclass-supplied Baidu map with the device position and a
 * sensor heading, and can draw and watch geofences. onCreate registers the orientation sensor and
 * sets up the map. If isMyLocation returns true, the location permissions are requested; once
 * granted, a LocationClient sends fixes to MyLocationListener, which stores them, calls the
 * locationChange callback and centers the map on the first fix. Sensor readings reuse the stored
 * fix to redraw the heading. Subclasses call initFence, add fences in addFence and receive fence
 * broadcasts in geoFence. onDestroy stops the sensor, the location client and the fence receiver.
 */
package com.elvitra.executive.modules.task.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log

import com.baidu.geofence.GeoFence
import com.baidu.geofence.GeoFenceClient
import com.baidu.geofence.GeoFenceListener
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.CoordinateConverter
import com.syvara.core.app.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference
import java.util.ArrayList

abstract class BaiDuMapGeoFenceActivity : BaseActivity(), SensorEventListener {
    /**
     * Assigned from getMap in initMap during onCreate, so every other member that touches it needs
     * onCreate to have run first.
     */
    private lateinit var mMapView : TextureMapView
    /**
     * Used both for the fence pending intent and the receiver filter; the two must stay the same
     * or fence events never reach geoFence.
     */
    private val GEOFENCE_BROADCAST_ACTION = "com.location.apis.broadcast"
    /**
     * Stays null until initFence runs; onDestroy treats non-null as the sign that the receiver was
     * registered and fences must be removed.
     */
    private var mGeoFenceClient: GeoFenceClient? = null
    //定位客户端
    private var locationClient: LocationClient? = null
    /**
     * Set by locationChange; only one callback is kept, so a later call replaces the earlier one.
     */
    private var lc: ((Double, Double) -> Unit)? = null
    //当前 lat
    protected var mCurrentLat = 0.0
    //当前 lon
    protected var mCurrentLon = 0.0

    /**
     * Heading in whole degrees, truncated from the sensor value; a reading of 37.8 is stored as
     * 37.
     */
    private var mCurrentDirection = 0
    /**
     * Latest fix sent to the map; null until the first fix, which blocks sensor redraws and
     * centerToMyLocation.
     */
    private var myLocationData: MyLocationData? = null
    /**
     * Accuracy radius of the last fix, reused when a sensor reading redraws the location.
     */
    private var mCurrentAccracy = 0f

    //防抖动
    private var lastX = 0.0
    private val mSensorManager by lazy { getSystemService(Context.SENSOR_SERVICE) as SensorManager }

    /**
     * Protected, so a subclass can set it back to true and have the next fix re-center the map.
     */
    protected var isFirstLoc = true

    /**
     * Called once in initMap and again on every sensor redraw.
     */
    abstract fun getMap(): TextureMapView

    /**
     * 是否显示我的位置按钮
     */
    protected open fun isMyLocation(): Boolean = true

    /**
     * 定位更新函数
     */
    protected fun locationChange(func: (Double, Double) -> Unit) {
        lc = func
    }
    /**
     * 添加地图上的点
     */
    protected fun addPoint(point: LatLng, rid: Int) {
        // Each call adds a new marker overlay; nothing here removes earlier ones.
        val bitmap: BitmapDescriptor = BitmapDescriptorFactory
                .fromResource(rid)
        val options: OverlayOptions = MarkerOptions()
                .position(point)
                .icon(bitmap)
                .flat(true)
        mMapView.map.addOverlay(options)
    }
    /**
     * 添加一条轨迹图形
     */
    protected fun addPloyLine(points: List<LatLng>) {
        val mPolyline: OverlayOptions = PolylineOptions().width(10)
                .color(0xAAFF0000.toInt()).points(points)
        mMapView.map.addOverlay(mPolyline)
    }
    /**
     * 初始化围栏客户端
     */
    protected fun initFence(){
        // Fence client is built on the application context.
        mGeoFenceClient = GeoFenceClient(applicationContext)
        //开启高精度定位
        mGeoFenceClient!!.isHighAccuracyLoc(true)
        //设置触发行为
        mGeoFenceClient!!.setActivateAction(4)
        //创建回调监听
        mGeoFenceClient!!.setGeoFenceListener(object : GeoFenceListener {
            override fun onGeoFenceCreateFinished(list: List<GeoFence>, errcode: Int, customId: String) {
                // 7 表示围栏创建成功
                if (errcode == 7) {
                    // Only the last fence in the returned list is drawn for each callback.
                    val gf = list[list.size - 1]
                    drawFence(gf)
                }
            }
        })
        //设置围栏触发广播
        mGeoFenceClient!!.createPendingIntent(GEOFENCE_BROADCAST_ACTION)
        // The filter also accepts connectivity broadcasts, but onReceive passes on only the fence
        // action.
        val cr = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        cr.addAction(GEOFENCE_BROADCAST_ACTION)
        registerReceiver(mGeoFenceReceiver, cr)
        // Runs after the receiver is registered, so events from fences added here are delivered to
        // geoFence.
        addFence(mGeoFenceClient!!)
    }
    protected open fun addFence(mGeoFenceClient: GeoFenceClient) {

    }
    /**
     * Receives the extras of a fence broadcast; not called when the intent carries no extras.
     */
    protected open fun geoFence(bundle: Bundle) {
    }

    /**
     * A customId containing "yuan" gives a circle around the converted center, with the radius
     * truncated to Int; any other fence is drawn as a polygon of its converted points, and nothing
     * is drawn when there are no points.
     */
    protected open fun drawFence(gf: GeoFence) {
        if (gf.customId.contains("yuan")) {
            val cOption = CircleOptions()
                    .center(converter(LatLng(gf.center.latitude, gf.center.longitude)))
                    .radius(gf.radius.toInt())
                    .fillColor(0xAA0000FF.toInt()).stroke(Stroke(2, 0xAA00FF00.toInt()))
            mMapView.map.addOverlay(cOption)
        } else {
            if (gf.points != null && gf.points.size > 0) {
                val fenceList: MutableList<LatLng> = ArrayList()
                for (i in gf.points.indices) {
                    fenceList.add(converter(LatLng(gf.points.get(i).latitude, gf.points.get(i).longitude)))
                }

                val option = PolygonOptions()
                        .points(fenceList)
                        .fillColor(Color.parseColor("#333384FE"))
                        .stroke(Stroke(2, Color.parseColor("#3384FE")));
                mMapView.map.addOverlay(option);
            }
        }
    }

    private val mGeoFenceReceiver : BroadcastReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == GEOFENCE_BROADCAST_ACTION) {
                val bundle = intent.extras
                if (bundle != null) {
                    geoFence(bundle)
                }
            }
        }
    }
    /**
     * One converter is shared, and each call resets its source type and point before converting.
     */
    private val converter= CoordinateConverter()
    private fun converter(point:LatLng):LatLng{
        return converter.from(CoordinateConverter.CoordType.COMMON).coord(point).convert()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the map is set up; readings that come before the first fix only update
        // the stored heading.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI)
        initMap(savedInstanceState)
    }

    private fun initMap(savedInstanceState: Bundle?){
        mMapView = getMap()
        // zoomBy is relative to the current zoom level.
        mMapView.map.animateMapStatus(MapStatusUpdateFactory.zoomBy(6f))
        // 不显示指南针
        mMapView.map.setCompassEnable(false)
        if (isMyLocation()) {
            // If the user refuses, location is never turned on and the map shows no position.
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

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown runs after super.onDestroy; the receiver is unregistered only when initFence
        // created the fence client.
        mSensorManager.unregisterListener(this)
        mMapView.map.isMyLocationEnabled = false
        mMapView.onDestroy()
        locationClient?.stop()
        if (mGeoFenceClient != null) {
            mGeoFenceClient!!.removeGeoFence()
            unregisterReceiver(mGeoFenceReceiver)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        val x  = event.values[SensorManager.DATA_X].toDouble()
        // Redraws only on a turn of over 1 degree from the last applied reading. With lastX 10.0,
        // readings of 10.6 and 10.9 are skipped and 11.2 redraws.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = x.toInt()
            lastX = x
            // Nothing is set before the first fix.
            if (myLocationData != null) {
                myLocationData = MyLocationData.Builder()
                        .accuracy(mCurrentAccracy)
                        .direction(mCurrentDirection.toFloat()).latitude(mCurrentLat)
                        .longitude(mCurrentLon).build()
                getMap().map.setMyLocationData(myLocationData)
            }
        }
    }
    //隐藏定位按钮
    private fun hindLocationButton() {
        mMapView.map.isMyLocationEnabled = false
    }

    private fun checkLocationPermission() {
        RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(
                object : Consumer<Boolean?> {
                    @Throws(Exception::class)
                    override fun accept(aBoolean: Boolean?) {
                        // With RxPermissions, the result is true only when both permissions are
                        // granted.
                        if (aBoolean!!) {
                            openLocation()
                        }
                    }
                }
        )
    }

    private fun openLocation() {
        mMapView.map.isMyLocationEnabled = true
        // FOLLOWING keeps the map on the position; no custom marker icon is given.
        val mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING
        val config = MyLocationConfiguration(mCurrentMode, true,
                null, 0, 0)
        mMapView.map.setMyLocationConfiguration(config)
        locationClient = LocationClient(this)
        val option = LocationClientOption()
        //打开gps
        option.setOpenGps(true)
        //设置坐标类型
        option.setCoorType("bd09ll")
        //每1秒更新数据
        option.setScanSpan(1000)
        // With auto notify mode set, the SDK chooses when to send fixes, not only the fixed scan
        // interval.
        option.setOpenAutoNotifyMode()
        locationClient?.setLocOption(option)
        // The listener holds the map view weakly and drops fixes once the view has been collected.
        locationClient?.registerLocationListener(MyLocationListener(WeakReference(mMapView)))
        locationClient?.start()
    }

    protected fun centerToMyLocation() {
        if (myLocationData != null) {
            // The fix is copied into a new target; only the map center changes.
            val latLng = LatLng(myLocationData?.latitude!!, myLocationData?.longitude!!)
            val msu = MapStatusUpdateFactory.newMapStatus(
                    MapStatus.Builder().target(latLng).build())
            mMapView.map.animateMapStatus(msu)
        }
    }

    inner class MyLocationListener(var mapView: WeakReference<TextureMapView>) : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null || mapView.get() == null) {
                return
            }
            Log.e("loc", "lat:" + location.latitude + " lon:" + location.longitude)
            // Called before the fields below are updated, so mCurrentLat and mCurrentLon still
            // hold the previous fix during the callback.
            lc?.invoke(location.latitude, location.longitude)
            mCurrentLat = location.latitude
            mCurrentLon = location.longitude
            mCurrentAccracy = location.radius
            // Uses the last sensor heading, so a fix does not reset the direction.
            myLocationData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    .direction(mCurrentDirection.toFloat()).latitude(location.latitude)
                    .longitude(location.longitude).build()
            mapView.get()?.map?.setMyLocationData(myLocationData)
            // Only the first fix since start, or since a subclass set isFirstLoc to true, moves
            // the map center.
            if (isFirstLoc) {
                isFirstLoc = false
                val latLng = LatLng(location.latitude, location.longitude)
                val builder = MapStatus.Builder()
                builder.target(latLng)
                mapView.get()?.map?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }
        }

    }
}
