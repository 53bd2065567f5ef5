/*
 * Records how far each file's download has got in private shared preferences, using keys made of
 * the file name plus a suffix: bytes received, total size and a success flag. Each accessor goes
 * through getSp and does nothing, or returns 0 or false, when AppUpgradeConfig has no application
 * set. isDownloadedSuccess also removes all three keys when the file is no longer on disk.
 */
package com.elvitra.app.upgrade.utils

import android.content.Context
import android.content.SharedPreferences

import com.elvitra.app.upgrade.AppUpgradeConfig

import java.io.File

object DownloadSpUtils {

    private var sp: SharedPreferences? = null

    private fun getSp(): SharedPreferences? {
        if (sp == null) {
            return AppUpgradeConfig.application?.getSharedPreferences("download_file_info",
                Context.MODE_PRIVATE)
        }
        return sp
    }

    fun putFileDownloadedSize(file: File, len: Long) {
        getSp()?.edit()?.putLong("${file.name}_downloaded_size", len)?.apply()
    }

    fun getFileDownloadSize(file: File): Long =
        getSp()?.getLong("${file.name}_downloaded_size", 0) ?: 0

    fun putFileTotalSize(file: File, len: Long) {
        getSp()?.edit()?.putLong("${file.name}_total_size", len)?.apply()
    }

    fun getFileTotalSize(file: File): Long {
        return getSp()?.getLong("${file.name}_total_size", 0) ?: 0
    }

    /**
     * Keys use only file.name, so a/app.apk and b/app.apk share app.apk_total_size. A file that
     * exists but was never passed to downloadedSuccess reads false.
     */
    fun isDownloadedSuccess(file: File): Boolean {
        if (!file.exists()) {
            getSp()?.edit()
                ?.remove("${file.name}_total_size")
                ?.remove("${file.name}_downloaded_size")
                ?.remove("${file.name}_is_downloaded_success")
                ?.apply()
            return false
        }

        return getSp()?.getBoolean("${file.name}_is_downloaded_success", false) ?: false
    }

    fun downloadedSuccess(file: File) {
        getSp()?.edit()?.putBoolean("${file.name}_is_downloaded_success", true)?.apply()
    }
}
