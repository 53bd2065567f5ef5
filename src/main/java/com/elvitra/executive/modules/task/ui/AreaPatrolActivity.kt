/*
 * Lets the user scan a person QR code and a trash-bin QR code at a cleaning patrol point and
 * submit both as one patrol record. initView reads the point from the intent's JSON "data" extra
 * and a "key" extra, then wires the header's right button to submit. subscribeUI starts the scans
 * and observes the submit result. onActivityResult takes a query parameter from each scanned URI
 * into personQrCodeKey or trashQrCodeKey, and submit posts only once both are non-empty. A
 * successful result returns RESULT_OK and finishes.
 */
package com.elvitra.executive.modules.task.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.bertsir.zbar.QrManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.JsonUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.request.PatrolRecordParam
import com.elvitra.executive.modules.task.model.response.CleanPatrolPointDTO

import kotlinx.android.synthetic.main.activity_area_patrol.*

class AreaPatrolActivity : BaseActivity() {

    // An empty string means the code has not been scanned yet, which the submit click checks for.
    private var personQrCodeKey = ""
    private var trashQrCodeKey = ""

    private lateinit var mTaskViewModel: TaskViewModel

    override fun getLayoutId() = R.layout.activity_area_patrol

    override fun initView(savedInstanceState: Bundle?) {

        // Passed unchanged as the first PatrolRecordParam argument.
        val main = intent.getStringExtra("key")
        val data = JsonUtils.parseObject(
            intent.getStringExtra("data"), CleanPatrolPointDTO::class.java
        )

        myHeader.setTitleText(data.name!!)
        myHeader.setRightText("提交")
        myHeader.setRightClick {
            // The person key is checked first, so with neither code scanned only the person prompt
            // appears.
            when {
                personQrCodeKey.isEmpty() -> {
                    Toast.makeText(this, "请扫描人员二维码", Toast.LENGTH_SHORT).show()
                }
                trashQrCodeKey.isEmpty() -> {
                    Toast.makeText(this, "请扫描垃圾桶二维码", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    showLoading("提交中...")
                    mTaskViewModel.postPatrolRecordData(
                        PatrolRecordParam(
                            main, data.primaryKey!!, personQrCodeKey, trashQrCodeKey
                        )
                    )
                }
            }
        }

        // subscribeUI observes this view model, so it must be created before that call.
        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)

        subscribeUI()
    }

    private fun subscribeUI() {
        ll_personnel.setOnClickListener {
            QrManager.getInstance().init().startScan(this, QrManager.QR_CODE_PERSON_RESULT_CODE)
        }
        ll_trash.setOnClickListener {
            QrManager.getInstance().init().startScan(this, QrManager.QR_CODE_TRASH_CODE)
        }
        // Loading is hidden on every emission; a failure with an empty or null message ends
        // silently.
        mTaskViewModel.patrolRecordResult.observe(this, Observer {
            hideLoading()
            if (it?.isSuccess() == true) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                val msg = it?.message
                if (!msg.isNullOrEmpty()) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan keeps the earlier key and its label.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            QrManager.QR_CODE_PERSON_RESULT_CODE -> {
                try {
                    // A null Intent fails at data!! and lands in the catch, so it shows the same
                    // toast as a missing parameter.
                    val uri = Uri.parse(data!!.getStringExtra("scan_result"))
                    // For example, a result ending in "?businessPrimaryKey=42" stores "42".
                    val businessPrimaryKey = uri.getQueryParameter("businessPrimaryKey")
                    if (businessPrimaryKey.isNullOrEmpty()) {
                        Toast.makeText(this, "无法识别此二维码", Toast.LENGTH_SHORT).show()
                    } else {
                        personQrCodeKey = businessPrimaryKey!!
                        tv_personnel.text = "已扫描"
                    }
                } catch (e: Exception) {
                    Toast.makeText(this, "无法识别此二维码", Toast.LENGTH_SHORT).show()
                }
            }
            QrManager.QR_CODE_TRASH_CODE -> {
                try {
                    val uri = Uri.parse(data!!.getStringExtra("scan_result"))
                    // Trash codes carry their key in erCodeKey instead, and a new scan overwrites
                    // the previous key.
                    val erCodeKey = uri.getQueryParameter("erCodeKey")
                    if (erCodeKey.isNullOrEmpty()) {
                        Toast.makeText(this, "无法识别此二维码", Toast.LENGTH_SHORT).show()
                    } else {
                        trashQrCodeKey = erCodeKey!!
                        tv_trash.text = "已扫描"
                    }
                } catch (e: Exception) {
                    Toast.makeText(this, "无法识别此二维码", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
