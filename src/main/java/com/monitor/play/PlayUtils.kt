/*
 * Forwards play, snapshot and stop to PlayHelper when InitHelper.type is 0. For any other type,
 * play and stop do nothing and snapshot returns the failure message.
 */
package com.monitor.play

import com.monitor.init.InitHelper

object PlayUtils {

    /**
     * 视屏监控预览
     */
    fun play(channel: Int) {
        when (InitHelper.type) {
            0 -> {
                PlayHelper.netSDKPlay(channel)
            }
        }
    }

    fun snapshot(): String {
        return when (InitHelper.type) {
            0 -> {
                return PlayHelper.netSDKSanpshot()
            }
            else -> "保存失败"
        }
    }

    fun stop() {
        when (InitHelper.type) {
            0 -> {
                PlayHelper.netSDKStop()
            }

        }
    }

}
