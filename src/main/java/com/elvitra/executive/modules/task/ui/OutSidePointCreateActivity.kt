/*
 * Shows an outdoor point on a Baidu map and lets the user bind a new QR code to it. The point is
 * fetched with losePointInfo using the intent's key. When pointInfoData reports success, the
 * point's name becomes the header title, and a done marker is added and centred at its
 * coordinates. Tapping any marker opens a confirm dialog whose right button starts a ZBar scan,
 * and onScanSuccess passes the scanned text to checkQRCode, which sends a PointCreateParam through
 * pointCreate. A successful pointCreateData result finishes the activity; a failed one only shows
 * its message.
 */
package com.elvitra.executive.modules.task.ui

import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.utils.DialogUtils
import com.elvitra.executive.R
import com.elvitra.executive.base.BaseBaiDuMapActivity
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.request.PointCreateParam
import com.elvitra.executive.util.StringSplitUtils
import com.elvitra.executive.widget.view.HeaderBar
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

/**
 * 户外补点
 */
class OutSidePointCreateActivity : BaseBaiDuMapActivity(), QrManager.OnScanResultCallback {
    private val mTaskVM by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory())[TaskViewModel::class.java]
    }

    private val key by lazy { intent.getStringExtra("key") }

    override fun isMyLocation(): Boolean = false

    /**
     * Left empty, so this screen moves the map only from the fetched point's coordinates.
     */
    override fun location(latitude: String, longitude: String, lastLatLng: LatLng?) {
    }

    override fun getMap(): TextureMapView {
        // Each call applies a zoomBy(19f) animation to the map before returning the same view, so
        // the zoom is requested again whenever getMap is called.
        findViewById<TextureMapView>(R.id.mapView).map.animateMapStatus(MapStatusUpdateFactory.zoomBy(19f))
        return findViewById(R.id.mapView)
    }

    override fun getLayoutId(): Int = R.layout.activity_out_create_point

    private var primaryKey: String = ""

    /**
     * 初始化视图
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextureMapView>(R.id.mapView).map.setOnMarkerClickListener(object :
            BaiduMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                DialogUtils.showCommonDialog(this@OutSidePointCreateActivity, "提示", "前去补点", "取消", "确定", object :
                    ConfirmDialog.OnClickButtonListener {
                    override fun onClickButtonRight() {
                        QrManager.getInstance().init().startScan(this@OutSidePointCreateActivity, this@OutSidePointCreateActivity)
                    }

                    override fun onClickButtonLeft() {
                    }

                })
                return false
            }

        })
        mTaskVM.pointInfoData.observe(this, Observer {
            it ?: return@Observer
            if (it.isSuccess) {
                // The title is set only when both data and its name are non-null; otherwise the
                // header keeps its existing text.
                it.data?.let { info ->
                    info.name?.let { name -> findViewById<HeaderBar>(R.id.header).setTitleText(name) }
                }
                primaryKey = it.data.pointKey.toString()

                // The response must carry both latitude and longitude; the !! assertions throw
                // otherwise.
                addPoint(LatLng(it.data.latitude!!.toDouble(), it.data.longitude!!.toDouble()), R.drawable.ic_marker_done)
                centerToMyLocation(it.data.latitude!!.toDouble(), it.data.longitude!!.toDouble())
            } else {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
        })
        mTaskVM.pointCreateData.observe(this, Observer {
            it ?: return@Observer
            it.message?.let { message -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
            if (it.isSuccess) {
                finish()
            }
        })
        mTaskVM.losePointInfo(key ?: "")
    }

    override fun onScanSuccess(data: ScanResult?) {
        data?.content?.let {
            checkQRCode(it)
        }
    }

    private fun checkQRCode(text: String) {
        val markerInfoVO = StringSplitUtils.splitScanResultNoToast(text)
        this.let {
            markerInfoVO?.let {
                val param = PointCreateParam()
                param.qrCodeKey = it.erCodeKey
                // key is the raw intent extra and can be null here, unlike the empty-string
                // fallback given to losePointInfo.
                param.primaryKey = key
                mTaskVM.pointCreate(param)
            } ?: let {
                ToastUtil.toastLongMessage("二维码识别失败，请再来一次")
            }

        }
    }
}
