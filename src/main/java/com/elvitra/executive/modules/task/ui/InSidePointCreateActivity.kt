/*
 * Loads an indoor point using the key passed in the launching intent, shows its floor and full
 * location name, and lets the user bind a new QR code to it. Tapping the points image opens a
 * confirm dialog whose right button starts a ZBar scan, with this activity as the result callback.
 * onScanSuccess hands the scanned text to checkQRCode, which builds a PointCreateParam and calls
 * pointCreate. Both LiveData observers are registered before losePointInfo is called, and a
 * successful creation closes the activity.
 */
package com.elvitra.executive.modules.task.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.utils.DialogUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.request.PointCreateParam
import com.elvitra.executive.util.StringSplitUtils
import com.elvitra.executive.widget.view.HeaderBar
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

/**
 * 室内补点
 */

class InSidePointCreateActivity : BaseActivity(), QrManager.OnScanResultCallback {

    private val mTaskVM by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory())[TaskViewModel::class.java]
    }

    /**
     * May be null when the extra is absent; losePointInfo then gets an empty string, while
     * checkQRCode passes the null through as primaryKey.
     */
    private val key by lazy { intent.getStringExtra("key") }

    override fun getLayoutId(): Int = R.layout.activity_in_create_point

    private var primaryKey: String = ""

    /**
     * 初始化视图
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_points).setOnClickListener {
            DialogUtils.showCommonDialog(this, "提示", "前去补点", "取消", "确定", object :
                ConfirmDialog.OnClickButtonListener {
                override fun onClickButtonRight() {
                    // The activity is both the launching context and the OnScanResultCallback, so
                    // the scanned result comes back to onScanSuccess.
                    QrManager.getInstance().init().startScan(this@InSidePointCreateActivity, this@InSidePointCreateActivity)
                }

                override fun onClickButtonLeft() {
                }

            })
        }
        mTaskVM.pointInfoData.observe(this, Observer {
            it ?: return@Observer
            if (it.isSuccess) {
                primaryKey = it.data.pointKey.toString()

                findViewById<TextView>(R.id.tv_floor_num).text = it.data.floorName
                val headerBar = findViewById<HeaderBar>(R.id.myHeader)
                headerBar.setTitleText("${it.data.buildingName}${it.data.unitName}${it.data.floorName}${it.data.name}")
            } else {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
        })
        mTaskVM.pointCreateData.observe(this, Observer {
            it ?: return@Observer
            // Any non-null message is shown whether the call succeeded or failed; only success
            // closes the screen.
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
            // A null parse result skips the request and falls through to the retry toast below.
            markerInfoVO?.let {
                val param = PointCreateParam()
                param.qrCodeKey = it.erCodeKey
                param.primaryKey = key
                mTaskVM.pointCreate(param)
            } ?: let {
                ToastUtil.toastLongMessage("二维码识别失败，请再来一次")
            }
        }
    }
}
