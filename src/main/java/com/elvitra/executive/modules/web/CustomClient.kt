package com.elvitra.executive.modules.web

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

import anet.channel.util.Utils

import com.blankj.utilcode.util.ToastUtils
import com.syvara.core.app.manager.AppManager
import com.fennolia.base.jsbridge.BridgeWebView
import com.fennolia.base.jsbridge.BridgeWebViewClient

import java.net.URISyntaxException

open class CustomClient(webView: BridgeWebView) : BridgeWebViewClient(webView) {

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // Cancelling rather than proceeding stops the load for every certificate error; a null
        // handler means nothing is called.
        handler?.cancel()
    }

    override fun onCustomShouldOverrideUrlLoading(url: String?): Boolean {
        //处理特殊的跳转
        return if (!webPay(url)) {
            super.onCustomShouldOverrideUrlLoading(url)
        } else {
            true
        }
    }

    private fun webPay(url: String?): Boolean {
        // A null URL becomes empty, which fails the http check below and so takes the view-intent
        // branch.
        var urls = url ?: ""
        // Double quotes are stripped first, so "tel:123" with quotes is read as tel:123.
        urls = urls.replace("\"", "")
        try {
            if (urls.startsWith("intent://")) {
                try {
                    val intent = Intent.parseUri(urls, Intent.URI_INTENT_SCHEME)
                    intent.addCategory("android.intent.category.BROWSABLE")
                    // Clearing component and selector, with BROWSABLE added, limits the launch to
                    // activities that accept browsable links instead of a target named inside the
                    // URI.
                    intent.component = null
                    intent.selector = null
                    val packageInfos =
                        Utils.context.packageManager.queryIntentActivities(
                            intent,
                            0
                        )
                    if (packageInfos.size > 0) {
                        val context = AppManager.getAppManager().currentActivity()
                        context?.startActivityIfNeeded(intent, -1)
                    }
                    return true
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                }
            }
            // Any URL with an http prefix passes, so both http and https reach the final false and
            // load normally.
            if (!urls.startsWith("http")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urls))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    AppManager.getAppManager().currentActivity()
                        ?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed start, for example when no app handles the scheme, shows a toast
                    // saying the third-party app is not installed, and the URL still counts as
                    // handled.
                    ToastUtils.showLong("您所打开的第三方App未安装！")
                }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
