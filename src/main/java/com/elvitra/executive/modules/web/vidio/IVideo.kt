/*
 * Mirrors WebChromeClient's custom-view pair so its full-screen video events can be delegated.
 */
package com.elvitra.executive.modules.web.vidio

import android.view.View
import android.webkit.WebChromeClient

/**
 * 网页全屏视频的显示与退出
 */
interface IVideo {
    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?)

    fun onHideCustomView()
}
