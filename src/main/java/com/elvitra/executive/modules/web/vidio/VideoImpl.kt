/*
 * Shows full-screen video by wrapping the page's view in a black container laid over the
 * activity's decor view and hiding the web view; onHideCustomView undoes these steps. customView
 * marks whether a video is showing, and customViewCallback is kept so the page can be told when
 * the video is dismissed. Both methods do nothing when there is no activity.
 */
package com.elvitra.executive.modules.web.vidio

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import com.fennolia.base.jsbridge.BridgeWebView

/**
 * 网页视频全屏播放：把网页给出的视频视图铺满窗口（横屏），退出时移除并恢复网页
 */
class VideoImpl(private val activity: Activity?, private val webView: BridgeWebView) : IVideo {

    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var fullscreenContainer: FrameLayout? = null

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        val act = activity ?: return
        if (view == null) return
        // A second full-screen request while one is showing is refused by the page's callback.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        act.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The decor view is cast to FrameLayout so the container can be laid over the whole
        // window, above the content.
        val decor = act.window.decorView as FrameLayout
        val container = FrameLayout(act)
        container.setBackgroundColor(0xFF000000.toInt())
        container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        decor.addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        fullscreenContainer = container
        customView = view
        customViewCallback = callback
        // INVISIBLE rather than GONE keeps the web view's layout size while the video covers it.
        webView.visibility = View.INVISIBLE
    }

    override fun onHideCustomView() {
        val act = activity ?: return
        if (customView == null) return
        (act.window.decorView as FrameLayout).removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        // The saved callback tells the page its custom view is gone; it is then cleared so a later
        // show starts fresh.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        act.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        webView.visibility = View.VISIBLE
    }
}
