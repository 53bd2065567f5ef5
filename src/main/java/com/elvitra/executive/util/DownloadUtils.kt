/*
 * Does all its work as a side effect of construction: init enqueues the download and registers
 * receiver on the application context. receiver waits for the completion broadcast for that
 * download id, then unregisters itself, queries the download's status and opens the installer only
 * when the status is successful.
 */
package com.elvitra.executive.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.elvitra.executive.data.bean.UpgradeDataBean
import java.io.File

/**
 * 新版本 APK 下载：创建即用系统 DownloadManager 下载 data.downloadUrl 到应用下载目录（文件名 data.apkName），
 * 下载完成后打开安装界面。
 */
class DownloadUtils(private val context: Context, private val data: UpgradeDataBean) {

    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private var downloadId = -1L
    private val apkFile: File

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // The completion broadcast arrives for every download on the device, so other ids are
            // ignored and the receiver stays registered.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return
            context.applicationContext.unregisterReceiver(this)
            val cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
            cursor?.use {
                if (it.moveToFirst() &&
                    it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                ) {
                    installApk()
                }
            }
        }
    }

    init {
        // Falls back to internal files when external storage is unavailable, and to the name
        // executive.apk when apkName is null.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        apkFile = File(dir, data.apkName ?: "executive.apk")
        // Writes the target path back into the UpgradeDataBean so whoever holds it can read where
        // the file goes.
        data.pathstr = apkFile.absolutePath
        val request = DownloadManager.Request(Uri.parse(data.downloadUrl))
            .setTitle(data.apkName)
            .setDescription(data.remark)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(apkFile))
        downloadId = downloadManager.enqueue(request)
        context.applicationContext.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun installApk() {
        val uri = FileProvider.getUriForFile(context, "com.elvitra.executive.fileProvider", apkFile)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
