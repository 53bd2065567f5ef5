/*
 * Passes a non-null activity on to WindowSoftModeAdjustResizeExecutor.assistActivity; a null
 * activity makes the call do nothing.
 */
package com.elvitra.executive.modules.web

import android.app.Activity
import com.elvitra.executive.util.WindowSoftModeAdjustResizeExecutor

/**
 * 网页页面软键盘遮挡输入框的补救（同 WindowSoftModeAdjustResizeExecutor）
 */
object WebViewBugUtil {

    @JvmStatic
    fun assistActivity(activity: Activity?) {
        activity ?: return
        WindowSoftModeAdjustResizeExecutor.assistActivity(activity)
    }
}
