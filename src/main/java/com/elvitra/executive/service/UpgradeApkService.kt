/*
 * Checks, when the service is created, whether the server offers a newer app build, and if so
 * starts a download through DownloadUtils. checkApkVersion requests version info and compares the
 * returned version with the installed versionCode. If the server number is higher and a download
 * URL is present, it sets a timestamped file name and calls downloadApp.
 */
package com.elvitra.executive.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.data.ApiService
import com.elvitra.executive.data.bean.UpgradeDataBean
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.util.DownloadUtils

import java.util.Date

/**
 * APK软件升级
 */
class UpgradeApkService : Service() {

    val apiService: ApiService by lazy { BaseRepository().create(ApiService::class.java) }

    /**
     * Assigned only in a successful response handler, before any comparison, so it is read only
     * after that point.
     */
    lateinit var data: UpgradeDataBean
    private var t: Thread? = null

    override fun onCreate() {
        super.onCreate()
        checkApkVersion()
    }

    fun checkApkVersion() {
        apiService.getApkVersionInfo("0")
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<UpgradeDataBean>>() {
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                    }

                    override fun onSuccess(t: BaseResponse<UpgradeDataBean>) {
                        // Both the code 200 and the success flag must hold, or the response is
                        // ignored.
                        if (t.code == 200 && t.isSuccess) {
                            try {
                                data = t.data
                                // toInt throws for a non-integer version; the empty catch below
                                // swallows this, so no upgrade is started.
                                val code = data.version.toInt()
                                val pm = this@UpgradeApkService.packageManager
                                val packageInfo = pm.getPackageInfo(packageName,
                                        0)
                                val versionCode = packageInfo.versionCode
                                // E.g. server version 12 against installed 11 starts a download;
                                // an equal or lower number does nothing.
                                if (code > versionCode) {
                                    if (data.downloadUrl.isNullOrEmpty()) {
                                        return
                                    }
                                    // The current epoch milliseconds in the name give each
                                    // download its own file name.
                                    data.apkName = "executive${Date().time}.apk"
                                    downloadApp(data)
                                }
                            } catch (e: Exception) {
                            }

                        }
                    }
                })
    }

    fun downloadApp(data: UpgradeDataBean) {
        // Creating DownloadUtils with the context and data is the whole download step here; the
        // result is not kept.
        DownloadUtils(baseContext, data)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        var UPGRADE_APK_FLAG = 1
            private set
    }
}
