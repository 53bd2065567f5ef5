/*
 * Shows a task's bin points on a Baidu map and lets the user submit the task as complete. onCreate
 * reads the task key, starts the location-permission and GPS prompts, then wires the map and
 * ViewModel observers and loads the points. Tapping a marker opens AreaPatrolActivity with that
 * point's JSON. A successful return clears the map and reloads the points, so marker colours
 * reflect new done states. The submit button posts completion, and a successful response
 * broadcasts an event and closes the screen.
 */
package com.elvitra.executive.modules.task.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.dialog.RemindDialog
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.JsonUtils
import com.elvitra.executive.R
import com.elvitra.executive.base.BaseBaiDuMapActivity
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.response.FindWorkVO
import com.elvitra.executive.util.GPSUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_find_work.*

import org.jetbrains.anko.startActivityForResult

class FindWorkActivity:BaseBaiDuMapActivity() {

    /**
     * Task key from the launching intent, empty when absent; every load, every submit and each
     * AreaPatrolActivity launch reuses it.
     */
    var fromKey = ""

    private val mTaskVM: TaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }

    override fun getMap(): TextureMapView = mapView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromKey = intent.getStringExtra("key") ?: ""
        // 检查权限
        checkLocationPermission()
        isOpenGps()
        // The permission and GPS prompts are only started above and not awaited, so markers load
        // whether or not the user grants access.
        initOptions()
    }

    override fun getLayoutId(): Int=R.layout.activity_find_work

    override fun initView(savedInstanceState: Bundle?) {
        header.setTitleText("垃圾桶点位扫描")
        header.setRightText("提交")
        header.setRightClick {
            showLoading("提交中...")
            mTaskVM.postTaskCompletedData(fromKey)
        }
    }

    private fun initOptions() {
        // The "bean" extra is the JSON string the findWorkResult observer stores in each marker's
        // bundle.
        mapView.map.setOnMarkerClickListener {
            val toJson = it.extraInfo.getString("bean")
            // Request code 2024 must match the check in onActivityResult, or returning from the
            // patrol screen will not refresh the map.
            startActivityForResult<AreaPatrolActivity>(2024,"data" to toJson,"key" to fromKey)
            false
        }
        mTaskVM.findWorkResult.observe(this, Observer<FindWorkVO?> {
            it?.apply {
                // A null or empty list adds no markers. Latitude, longitude and done are
                // force-unwrapped, so a point missing any of them throws here.
                if (!this.pointList.isNullOrEmpty()) {
                    for (item in pointList!!) {
                        val location = LatLng(
                            item.latitude!!.toDouble(),
                            item.longitude!!.toDouble()
                        )
                        val bundle = Bundle()
                        bundle.putString("bean", JsonUtils.parseBeanToString(item))

                        // A done point gets the done icon; false gets the undo icon.
                        if (item.done!!) addPoint(location,R.drawable.ic_marker_done, bundle)
                        else addPoint(location,R.drawable.ic_marker_undo, bundle)
                    }
                }
            }
        })
        mTaskVM.taskCompletedResult.observe(this, Observer<BaseResponse<*>> { it ->
            hideLoading()

            // The server message is toasted whether or not the request succeeded.
            if (it.message != null && !it.message.isNullOrEmpty()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }

            // On success an event with code 3 goes to the app bus before the screen closes. On
            // failure the screen stays open with loading hidden.
            if (it.isSuccess) {
                RxBus.getDefault().post(
                    Event("", 3)
                )
                finish()
            }

        })
        getFindWorkData()
    }

    private fun getFindWorkData() {
        mTaskVM.getFindWorkData(fromKey)
    }

    private fun checkLocationPermission() {
        RxPermissions(this)
            .request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe { aBoolean ->
                if (!aBoolean) {
                    // After a denial, the dialog's button requests the same permissions again.
                    // That second result is ignored, so a repeated denial shows nothing more.
                    DialogUtils.showRemindDialog(this, "打开GPS", "您还没有开启GPS,请开启后开始打点",
                        "立即开启", RemindDialog.OnButtonClickListener { _, _ ->
                            RxPermissions(this)
                                .request(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                                .subscribe { }
                        })
                }
            }
    }

    private fun isOpenGps() {
        if (!GPSUtils.isOPen(this)) {
            // Choosing "否" re-runs this check, so the dialog keeps reappearing while GPS stays
            // off. "是" hands off to GPSUtils.openGPS.
            DialogUtils.showCommonDialog(this, "提示", "此功能需要开启您的GPS功能，确定打开吗？"
                , "否", "是", object : ConfirmDialog.OnClickButtonListener {
                    override fun onClickButtonLeft() {
                        isOpenGps()
                    }

                    override fun onClickButtonRight() {
                        GPSUtils.openGPS(this@FindWorkActivity!!)
                    }

                })
        }
    }

    /**
     * Location updates from the base map activity are not used on this screen.
     */
    override fun location(latitude: String, longitude: String, lastLatLng: LatLng?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 2024) {
            // Clearing first keeps the reloaded markers from stacking on the stale ones.
            mapView.map.clear()
            getFindWorkData()
        }
    }

}
