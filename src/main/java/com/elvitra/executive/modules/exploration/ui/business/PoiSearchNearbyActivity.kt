/*
 * Shows a map centred on the device's position and lists the points of interest around the map
 * centre, so the user can pick one place and return it. Location fixes from LocationClient update
 * the location layer and, on the first fix, move the map to the user; orientation sensor readings
 * supply the heading the marker shows. Each time the map stops moving, the centre is
 * reverse-geocoded and the POIs in the reply replace the list, with the first one preselected.
 * Confirming returns the selected item's address, longitude and latitude as the activity result.
 * The location callback, the sensor callback and centerToMyLocation share the cached position,
 * heading, myLocationData and isFirstLoc, and two counters drop geocoder replies that belong to an
 * earlier map centre.
 */
package com.elvitra.executive.modules.exploration.ui.business

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.model.response.AddressListVO
import com.elvitra.executive.modules.matter.ui.adapter.SelectAddressAdapter
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_poi_search_nearby.*

import java.lang.ref.WeakReference

class PoiSearchNearbyActivity : BaseActivity(), SensorEventListener, SelectAddressAdapter.OnCompanyItemClickListener {

    private lateinit var mMapView: MapView
    /**
     * Latest fix values, saved so onSensorChanged can rebuild MyLocationData with a new heading
     * between fixes.
     */
    private var mCurrentAccracy = 0f
    /**
     * Last azimuth applied to the marker, in degrees; compared against each new sensor reading.
     */
    private var lastX = 0.0
    private var mCurrentDirection = 0
    private var mCurrentLat = 0.0
    private var mCurrentLon = 0.0
    private var locationClient: LocationClient? = null
    protected var myLocationData: MyLocationData? = null
    /**
     * Stays true until the first fix arrives; until then, sensor updates and centerToMyLocation do
     * nothing.
     */
    protected var isFirstLoc = true

    private val mSensorManager: SensorManager by lazy {
        getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    /**
     * Created with the activity and released in onDestroy; its single listener is set in
     * initListener.
     */
    private val mCoder: GeoCoder = GeoCoder.newInstance()
    private var addressList = arrayListOf<AddressListVO>()
    // Lookups sent but not yet answered, and how many of those belong to an earlier center.
    private var pendingLookups = 0
    private var staleLookups = 0
    //商铺列表
    private val communityAdapter = SelectAddressAdapter(R.layout.item_select_company, emptyList())

    override fun initView(savedInstanceState: Bundle?) {
        // Registers for the orientation sensor, whose values[0] is used as the azimuth; the
        // listener is removed in onDestroy.
        mSensorManager.registerListener(
            this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
            SensorManager.SENSOR_DELAY_UI
        );
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = communityAdapter

        initMap(savedInstanceState)
        initListener()
    }

    private fun initListener() {
        communityAdapter.setOnCompanyItemClickListener(this)
        header.setRightClick {
            // Only the first selected entry is returned, even if several are marked.
            with(communityAdapter.data.filter { it.isSelect }) {
                if (isEmpty()) {
                    showShortToast("请选择商铺位置")
                    return@setRightClick
                }
                with(first()) {
                    this?.let {
                        val data = Intent()
                        // Longitude and latitude come from Double.toString in the geocoder
                        // listener, so the caller receives them as strings.
                        data.putExtra("address", it.address)
                        data.putExtra("longitude", it.longitude)
                        data.putExtra("latitude", it.latitude)
                        setResult(Activity.RESULT_OK, data)
                        this@PoiSearchNearbyActivity.finish()
                    }
                }
            }

        }

        fl_to_my_location.setOnClickListener {
            centerToMyLocation()
        }

        //地图状态变化回调，移动结束后按中心点查询地址
        map_view.map.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChange(p0: MapStatus?) {

            }

            override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
                // Marks every outstanding reply as stale. Example: 2 lookups pending when a drag
                // starts gives staleLookups 2; the drag ends and pendingLookups becomes 3; the
                // first two replies are dropped and only the third fills the list.
                staleLookups = pendingLookups
                // Empties the list while the map moves, so confirming mid-drag shows the toast
                // instead of returning a place near the old centre.
                addressList.clear()
                communityAdapter.notifyDataSetChanged()
            }

            override fun onMapStatusChangeFinish(p0: MapStatus?) {
                // The target is the map centre once movement has stopped; the POIs in the reply
                // fill the list, with a radius of 100 given to the query.
                p0?.target?.run {
                    pendingLookups++
                    mCoder.reverseGeoCode(
                        ReverseGeoCodeOption().location(
                            LatLng(
                                this.latitude,
                                this.longitude
                            )
                        ).newVersion(1).radius(100)
                    )
                }
            }

            override fun onMapStatusChangeStart(p0: MapStatus?) {

            }

        })

        //根据坐标查询地址
        mCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {

            override fun onGetReverseGeoCodeResult(p0: ReverseGeoCodeResult?) {
                // Replies for an earlier center are ignored. Clears the list on every other reply,
                // so a failed lookup leaves an empty list and confirming shows the toast.
                if (pendingLookups > 0) pendingLookups--
                if (staleLookups > 0) {
                    staleLookups--
                    return
                }
                // Clears before checking for an error, so a failed lookup never leaves the
                // previous centre's places on screen.
                addressList.clear()
                communityAdapter.notifyDataSetChanged()
                if (p0 == null || p0.error != SearchResult.ERRORNO.NO_ERROR) {

                } else {
                    // Builds a region prefix from province, city and district, skipping the city
                    // when it equals the province. Example: province 北京市, city 北京市 and district
                    // 朝阳区 give 北京市朝阳区.
                    val address = p0?.run {
                        addressDetail?.let {
                            buildString {
                                if (!it.province.isNullOrEmpty())
                                    append(it.province)
                                if (!it.city.isNullOrEmpty() && it.city != it.province)
                                    append(it.city)
                                if (!it.district.isNullOrEmpty())
                                    append(it.district)
                            }
                        }
                    }
                    p0?.poiList?.run {
                        for (info in this) {
                            // A POI with a blank address falls back to the region prefix plus its
                            // name; otherwise its own address plus its name. The two fields passed
                            // below are computed the same way.
                            val _address1 =
                                if (info.address.trim().isEmpty()) address + info.name else info.address + info.name
                            var address1 =
                                if (info.address.trim().isEmpty()) address + info.name else info.address + info.name
                            addressList.add(
                                AddressListVO(
                                    _address1,
                                    info.location.longitude.toString(),
                                    info.location.latitude.toString(),
                                    address1,
                                    false
                                )
                            )
                        }
                    }
                    // Preselects the first POI so that confirming without a tap returns it.
                    addressList.firstOrNull()?.apply {
                        isSelect = true
                    }
                    communityAdapter.setNewData(addressList)
                }
            }

            override fun onGetGeoCodeResult(p0: GeoCodeResult?) {

            }
        })
    }

    private fun initMap(savedInstanceState: Bundle?) {
        mMapView = map_view
        checkLocationPermission()
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the geocoder, the sensor listener and the location client, and turns off the
        // location layer while the map view is still alive, before mMapView.onDestroy tears it
        // down.
        mCoder.destroy()
        mSensorManager.unregisterListener(this@PoiSearchNearbyActivity)
        locationClient?.stop()
        mMapView.map.isMyLocationEnabled = false
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();

    }

    override fun getLayoutId(): Int = R.layout.activity_poi_search_nearby

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(p0: SensorEvent?) {
        p0?.run {
            // The reading is truncated to whole degrees for the marker. Example: with lastX 90.0,
            // a reading of 90.8 is ignored, while 91.5 sets mCurrentDirection to 91.
            var x = values[0]
            // Fires only when the azimuth differs from the last applied one by more than one
            // degree, which limits marker redraws; slow turns apply once they add up past it.
            if (Math.abs(x - lastX) > 1.0) {
                mCurrentDirection = x.toInt()
                lastX = x.toDouble()
                // Reuses the latest fix from MyLocationListener; nothing is set before the first
                // fix.
                if (!isFirstLoc) {
                    myLocationData = MyLocationData.Builder()
                        .accuracy(mCurrentAccracy).direction(mCurrentDirection)
                        .latitude(mCurrentLat)
                        .longitude(mCurrentLon).build()
                    map_view.map.setMyLocationData(myLocationData)
                }
            }
        }
    }

    inner class MyLocationListener(var mapView: WeakReference<MapView>) :
        BDAbstractLocationListener() {
        override fun onReceiveLocation(p0: BDLocation?) {
            p0?.run {
                // The listener holds the map view only weakly; fixes that arrive after the view is
                // gone are ignored.
                if (mapView.get() == null) return
                mCurrentLat = latitude
                mCurrentLon = longitude
                mCurrentAccracy = radius
                myLocationData = MyLocationData.Builder()
                    .accuracy(p0.radius)
                    .direction(mCurrentDirection)
                    .latitude(p0.latitude)
                    .longitude(p0.longitude)
                    .build()
                mapView.get()?.map?.setMyLocationData(myLocationData)
                // Only the first fix moves the camera, to zoom 19 on the user. When that movement
                // ends, onMapStatusChangeFinish looks up the places around the user. Later fixes
                // move only the marker.
                if (isFirstLoc) {
                    isFirstLoc = false
                    //以我的坐标为中心
                    var target = LatLng(latitude, longitude)
                    var builder = MapStatus.Builder()
                    builder.zoom(19f)
                    builder.target(target)
                    mapView.get()?.map?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))

                }
            }
        }
    }

    /**
     * 请求定位权限
     */
    private fun checkLocationPermission() {
        // Location starts only if the request is granted. On denial, no layer or fixes appear and
        // centerToMyLocation stays inert, but panning still triggers lookups.
        RxPermissions(this).request(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe {
            if (it) {
                openLocation()
            }
        }
    }

    /**
     * 打开定位
     */
    private fun openLocation() {
        //开启定位功能图层
        mMapView.map.isMyLocationEnabled = true
        //隐藏缩放控件
        mMapView.showZoomControls(false)
        //设置定位图层配置信息
        val config = MyLocationConfiguration(
            MyLocationConfiguration.LocationMode.NORMAL,
            true,
            null,
            0,
            0
        )
        //应用定位图层配置
        mMapView.map.setMyLocationConfiguration(config)

        //声明LocationClient类，百度地图的定位控件客户端类
        locationClient = LocationClient(this);
        // Requests a fix every 3000 ms in bd09ll coordinates, the same system the map's LatLng
        // values use, so fixes can be used as map targets directly.
        val locationClientOption = LocationClientOption().apply {
            openGps = true
            coorType = "bd09ll"
            scanSpan = 3000
        }

        // The options must be in place before start() below; registering the listener first means
        // the first fix is not missed.
        locationClient!!.locOption = locationClientOption
        //注册定位监听
        locationClient!!.registerLocationListener(MyLocationListener(WeakReference(mMapView)));

        //启动定位
        locationClient!!.start()
    }

    /**
     * Does nothing until a location fix has arrived. It keeps the current zoom and only changes the
     * target.
     */
    protected fun centerToMyLocation() {
        // Needs both a cached fix and isFirstLoc cleared, which onReceiveLocation sets together.
        if (myLocationData != null && !isFirstLoc) {
            var target = LatLng(myLocationData!!.latitude, myLocationData!!.longitude)
            var builder = MapStatus.Builder()
            builder.target(target)
            mMapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        }
    }

    //选择商铺位置
    override fun onCompanyItemClick(item: AddressListVO) {

    }

}
