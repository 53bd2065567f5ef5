/*
 * Shows a single monitored device's video, either through a native player view driven by
 * LoginUtils and PlayUtils (type 8) or through a VideoView that plays a URL. The type and title
 * come from the intent when the screen starts. Type 8 hides the cover and prepares iv_play;
 * configPlay then checks the account fields, logs in and plays the channel parsed from the key.
 * URL playback stores videoUrl, which onResume and every resize use to restart the stream. A
 * toggle switches between a portrait layout and a fullscreen landscape layout, restoring the
 * portrait height measured on the first switch.
 */
package com.elvitra.executive.monitor

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.utils.GLog
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.map.EquipmentCondigInfoVO
import com.monitor.init.InitHelper
import com.monitor.login.LoginUtils
import com.monitor.play.PlayUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_monitor.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MonitorActivity : BaseToolBarActivity() {
    /**
     * Portrait height of cl_video_layout; stays 0 until the first switch to landscape measures it,
     * and setVideoHeight reads 0 as MATCH_PARENT.
     */
    private var mVideoViewHeight = 0
    /**
     * -1 when the intent has no type; 8 selects the native player path, and onDestroy checks it
     * again before releasing that player.
     */
    private var mType: Int = -1

    override fun initView(savedInstanceState: Bundle?) {
        val name = intent.getStringExtra("name")
        val deviceId = intent.getStringExtra("key")
        mType = intent.getIntExtra("type", mType)

        initTitleBar(name)

        // Every type except 8 keeps the cover image; only type 8 prepares the native view.
        if (mType != 8) {
            iv_device_cover.visibility = View.VISIBLE
        } else {
            initPlay()
        }

        showLoading(null)
        initViewModel()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // onPause stops playback, so playback is restarted here from the stored URL; an empty URL
        // skips the restart.
        if (!TextUtils.isEmpty(videoUrl)) video_play.setVideoPath(videoUrl).also { video_play.start() }
    }

    override fun onPause() {
        super.onPause()
        video_play?.stopPlayback()
    }

    override fun onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            super.onBackPressed()
        } else {
            setDisplayPortrait()
        }
    }

    private fun initListener() {
        iv_screenshot.onClick {
            // The toast shows whatever text PlayUtils.snapshot returns, but only after both
            // storage permissions are granted.
            RxPermissions(this@MonitorActivity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).subscribe {
                    if (it) {
                        ToastUtils.showToast(mContext, PlayUtils.snapshot())
                    } else {
                        ToastUtils.showToast(mContext, "暂无权限保存图片")
                    }
                }
        }

        video_play.setOnPreparedListener { hideLoading() }
        // Returning false leaves the error unhandled, so VideoView's default error handling still
        // runs after the spinner is hidden.
        video_play.setOnErrorListener { _, _, _ ->
            hideLoading()
            false
        }

        iv_switch_orientation.onClick { srceenSiwtch() }
        iv_url_orientation.onClick { srceenSiwtch() }
        iv_device_cover.onClick { GLog.e("lal-设备画面点击") }
    }

    private fun srceenSiwtch() {
        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            // The height is read inside post so it is measured after layout, and only while it is
            // still 0; later switches reuse the stored value.
            if (mVideoViewHeight == 0) {
                cl_video_layout.post {
                    mVideoViewHeight = cl_video_layout.measuredHeight
                    setDisplayLand()
                }
            } else {
                setDisplayLand()
            }
        } else {
            setDisplayPortrait()
        }
    }

    private fun setVideoHeight(height: Int = 0) {
        val layoutParams = cl_video_layout.layoutParams
        // Landscape passes 0 to fill the parent; portrait passes the stored height, which also
        // falls back to filling the parent if it was never measured.
        if (height == 0) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            layoutParams.height = height
        }
        cl_video_layout.layoutParams = layoutParams
        // The view is resized during playback, so playback is restarted here whenever a URL is
        // set.
        if (!TextUtils.isEmpty(videoUrl)) video_play.start()
    }

    private fun setDisplayPortrait() {
        // 非全屏状态
        window.setFlags(
            0,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        cl_toolbar.visibility = View.VISIBLE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Restores the height measured before going fullscreen.
        setVideoHeight(mVideoViewHeight)
    }

    private fun setDisplayLand() {
        // 全屏状态
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        cl_toolbar.visibility = View.GONE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setVideoHeight(0)
    }

    /**登录*/
    private fun login(
        type: Int,
        net_name: String,
        net_password: String,
        net_ip: String,
        net_port: Int
    ) {
        val params = mutableMapOf(
            "net_name" to net_name,
            "net_password" to net_password,
            "net_ip" to net_ip,
            "net_port" to net_port.toString()
        )
        // The port goes in as a string, so 8000 becomes "8000" in the map.
        LoginUtils.initLog(type, params)
    }

    /**播放*/
    private fun play() {
        // Enables frame drawing, which initPlay turned off, just before playback of the parsed
        // channel starts.
        iv_play.m_bCanDrawFrame = true
        PlayUtils.play(channelId)
    }

    /**设备链接初始化*/
    private fun initPlay() {
        iv_device_cover.visibility = View.GONE
        iv_play.run {
            // Fixes the native view to window index 1, with drawing held off until play.
            m_dwWinIndex = 1
            m_bCanDrawFrame = false
        }
    }

    private var channelId = -1
    private var videoUrl = ""
    private val mViewModel by lazy { }

    /**
     * Stores the URL first so that onResume and setVideoHeight can restart this stream.
     */
    private fun videoUrlPlay(url: String) {
        showLoad(null, true)
        videoUrl = url
        video_play.setVideoPath(url).also { video_play.start() }
    }

    /**设备链接配置*/
    private fun configPlay(bean: EquipmentCondigInfoVO, keyId: String) {
        fl_url_play.visibility = View.GONE
        iv_device_cover.visibility = View.GONE

        bean.useType
        val net_name = bean.accountName ?: ""
        val net_password = bean.accountPassword ?: ""
        val net_ip = bean.accountIp ?: ""
        val net_port = bean.accountPort ?: -1
        // A key such as "12" gives channel 12; a key that is not a number logs the exception and
        // gives -1.
        channelId = try {
            keyId.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }

        // A null port becomes -1, so any blank field or missing port shows a toast and returns
        // before login and play.
        if (TextUtils.isEmpty(net_name) || TextUtils.isEmpty(net_password) || TextUtils.isEmpty(net_ip) || net_port == -1) {
            ToastUtils.showToast(mContext, "设备未配置参数，请联系工作人员")
            return
        }

        /**Log配置*/
        login(
            type = 0,
            net_name = bean.accountName ?: "",
            net_password = bean.accountPassword ?: "",
            net_ip = bean.accountIp ?: "",
            net_port = bean.accountPort ?: -1
        )

        // Runs only after login with type 0 has been given the same credentials.
        play()
    }

    override fun onDestroy() {
        super.onDestroy()
        video_play?.stopPlayback()
        // Only type 8 uses the native player, so only it is released here.
        if (mType == 8) InitHelper.unInit()
        mType = -1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_monitor
    }

    private fun initViewModel() {

    }
}
