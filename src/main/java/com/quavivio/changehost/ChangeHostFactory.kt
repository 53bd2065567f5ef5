/*
 * Opens ChangeHostActivity after a quick run of taps on a bound view, unless UrlConfigManager
 * reports a release app. A click within 1000 ms of the previous one extends the run, and a longer
 * gap restarts the count at 1. Once the count passes half the target, a toast shows the taps done
 * and the taps left. Reaching the target launches the activity.
 */
package com.quavivio.changehost

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast

class ChangeHostFactory {

    private val maxInterval: Long = 1000L

    private var lastClickTime: Long = 0

    private var consecutiveClickCount: Int = 0

    private var toast: Toast? = null

    companion object {
        /**
         * Each read builds a new object, so the click state belongs to whichever instance bindView
         * was called on.
         */
        val instance: ChangeHostFactory
            get() = ChangeHostFactory()
    }

    /**
     * The lock covers only setting the listener, not the clicks that follow.
     */
    @Synchronized
    fun bindView(activity: Activity, view: View) {
        if (UrlConfigManager.isReleaseApp) return
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With a target of 5, half is 5/2 = 2. Taps 3 and 4 show "3 done, 2 left" and "4
                // done, 1 left", and tap 5 opens the screen.
                val needClickTime = if (UrlConfigManager.isReleaseApp) 10 else 5
                if (System.currentTimeMillis() - lastClickTime > maxInterval) {
                    consecutiveClickCount = 1
                    lastClickTime = System.currentTimeMillis()
                } else {
                    lastClickTime = System.currentTimeMillis()
                    consecutiveClickCount++
                    if (consecutiveClickCount >= needClickTime) {
                        toast?.cancel()
                        // The view is disabled and re-enabled in a posted runnable, and the count
                        // is reset to 0, so further taps start a new run.
                        view.isEnabled = false
                        activity.startActivity(Intent(activity, ChangeHostActivity::class.java))
                        consecutiveClickCount = 0
                        view.post { view.isEnabled = true }
                    } else if (consecutiveClickCount > needClickTime / 2) {
                        if (toast == null) {
                            toast = Toast.makeText(activity, "已经点击${consecutiveClickCount}次，再点击${needClickTime - consecutiveClickCount}次切换地址", Toast.LENGTH_SHORT)
                            toast?.show()
                        } else {
                            toast?.setText("已经点击${consecutiveClickCount}次，再点击${needClickTime - consecutiveClickCount}次切换地址")
                            toast?.show()
                        }
                    }
                }
            }
        })
    }
}
