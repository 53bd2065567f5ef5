/*
 * Shows an upgrade prompt built from the extras that start() puts on the Intent. When the main
 * button is pressed, it downloads the package on a worker thread and then hands the file to the
 * system installer. The same button serves both steps: while apkFile is null it calls download(),
 * and after that it calls install(). The download callback runs on the worker thread, so progress
 * reaches the views only through mainHandler. From Android O, install() first checks the
 * unknown-sources permission, and onActivityResult tries again when the settings screen returns.
 */
package com.elvitra.app.upgrade

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.elvitra.app.upgrade.dialog.DialogHelper
import com.elvitra.app.upgrade.impl.OkHttpNetManager
import com.elvitra.app.upgrade.inter.IDownloadCallback
import java.io.File

/**
 * 版本升级：显示新版本说明，“立即升级”下载安装包并调起安装；强制升级时不能关闭。
 */
class UpgradeAppActivity : AppCompatActivity() {

    /**
     * Extra keys shared by start() and by the reads in onCreate, download, onBackPressed and
     * onDestroy. AUTHORITY must name a FileProvider whose paths cover cacheDir/upgrade, because
     * getUriForFile throws for a file that no configured root covers.
     */
    companion object {
        private const val EXTRA_URL = "download_url"
        private const val EXTRA_REMARK = "remark"
        private const val EXTRA_CONTENT = "content"
        private const val EXTRA_FORCE = "is_force_upgrade"
        private const val REQUEST_INSTALL_PERMISSION = 3001
        const val AUTHORITY = "com.elvitra.executive.fileProvider"

        /**
         * A null or empty downloadUrl makes the upgrade button do nothing, because download()
         * returns early.
         */
        @JvmStatic
        fun start(activity: Activity, downloadUrl: String?, remark: String, content: String, isForceUpgrade: Boolean) {
            activity.startActivity(Intent(activity, UpgradeAppActivity::class.java).apply {
                putExtra(EXTRA_URL, downloadUrl)
                putExtra(EXTRA_REMARK, remark)
                putExtra(EXTRA_CONTENT, content)
                putExtra(EXTRA_FORCE, isForceUpgrade)
            })
        }
    }

    /**
     * Progress and the finished result are posted here, so views are touched only on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var tvProgress: TextView
    private lateinit var pbUpgrade: ProgressBar
    private lateinit var btnNow: Button
    /**
     * Set once a download succeeds; from then on the main button installs this file instead of
     * downloading again.
     */
    private var apkFile: File? = null
    /**
     * True from the start of a download until its result is posted back. It blocks a second
     * download, makes back do nothing and tells onDestroy to cancel.
     */
    private var downloading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_app)
        AppUpgradeConfig.application = application
        // A missing extra counts as forced: the later button is hidden, outside touches don't
        // close the screen, and back does nothing.
        val force = intent.getBooleanExtra(EXTRA_FORCE, true)
        setFinishOnTouchOutside(!force)
        findViewById<TextView>(R.id.tv_upgrade_title).text = intent.getStringExtra(EXTRA_REMARK).orEmpty().ifEmpty { "发现新版本" }
        findViewById<TextView>(R.id.tv_upgrade_content).text = intent.getStringExtra(EXTRA_CONTENT).orEmpty()
        tvProgress = findViewById(R.id.tv_upgrade_progress)
        pbUpgrade = findViewById(R.id.pb_upgrade)
        btnNow = findViewById(R.id.btn_upgrade_now)
        val btnLater = findViewById<Button>(R.id.btn_upgrade_later)
        btnLater.visibility = if (force) View.GONE else View.VISIBLE
        btnLater.setOnClickListener { finish() }
        btnNow.setOnClickListener {
            val file = apkFile
            if (file != null) install(file) else download()
        }
    }

    private fun download() {
        val url = intent.getStringExtra(EXTRA_URL)
        if (url.isNullOrEmpty() || downloading) return
        downloading = true
        btnNow.isEnabled = false
        pbUpgrade.visibility = View.VISIBLE
        tvProgress.visibility = View.VISIBLE
        tvProgress.text = "0%"
        // The name is the URL's last path segment when it ends in .apk, otherwise app-upgrade.apk.
        // For example, …/v2/app-release.apk is saved as cacheDir/upgrade/app-release.apk, while
        // …/download?id=7 has the segment "download" and gets the default name.
        val target = File(File(cacheDir, "upgrade"), Uri.parse(url).lastPathSegment?.takeIf { it.endsWith(".apk") } ?: "app-upgrade.apk")
        Thread {
            // download blocks this worker thread and returns the saved path, or null. The url
            // passed again as the last argument is the same value onDestroy hands to cancel().
            val path = OkHttpNetManager.getInstance().download(url, target, IDownloadCallback { percent ->
                mainHandler.post { showProgress(percent) }
            }, url)
            mainHandler.post {
                downloading = false
                btnNow.isEnabled = true
                // A null path leaves apkFile unset, so pressing the button, now labelled retry,
                // runs download() again.
                if (path == null) {
                    tvProgress.text = "下载失败，请重试"
                    btnNow.text = "重试"
                } else {
                    // Set to 100 so the bar is full whatever percent the callback reported last.
                    showProgress(100)
                    apkFile = File(path)
                    btnNow.text = "安装"
                    install(File(path))
                }
            }
        }.start()
    }

    private fun showProgress(percent: Int) {
        pbUpgrade.progress = percent
        tvProgress.text = "$percent%"
    }

    private fun install(file: File) {
        // From Android O, this app needs the user's leave to install packages. Without it, a
        // dialog offers either to install anyway or to open the settings page for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
            DialogHelper.openInstallPermissionHintDialog(this, object : DialogHelper.IOpenInstallPermissionCallback {
                override fun toInstall() {
                    startInstall(file)
                }

                override fun toOpenPermission() {
                    // The result arrives in onActivityResult, which runs install() again with the
                    // saved file.
                    startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName")), REQUEST_INSTALL_PERMISSION)
                }
            })
            return
        }
        startInstall(file)
    }

    private fun startInstall(file: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(this, AUTHORITY, file) else Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Any failure to start the installer ends in a toast instead of a crash.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "无法打开安装程序", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs whatever the result code is; install() checks the permission again and shows
        // the dialog again if it is still missing.
        if (requestCode == REQUEST_INSTALL_PERMISSION) apkFile?.let { install(it) }
    }

    /**
     * Even when the upgrade is not forced, back does nothing while a download is running.
     */
    override fun onBackPressed() {
        // 强制升级时返回键无效
        if (!intent.getBooleanExtra(EXTRA_FORCE, true) && !downloading) super.onBackPressed()
    }

    override fun onDestroy() {
        // A download still running is cancelled with the same URL it was started with.
        intent.getStringExtra(EXTRA_URL)?.let { if (downloading) OkHttpNetManager.getInstance().cancel(it) }
        super.onDestroy()
    }
}
