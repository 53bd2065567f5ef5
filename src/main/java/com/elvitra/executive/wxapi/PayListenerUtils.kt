/*
 * Keeps one process-wide list of PayResultListener objects and broadcasts payment outcomes to it:
 * callers register with addListener, and addSuccess, addCancel or addError call the matching
 * method on each listener in insertion order.
 */
package com.elvitra.executive.wxapi

import android.content.Context

class PayListenerUtils private constructor(private val mContext: Context) {

    companion object {
        private var instance: PayListenerUtils? = null
        private val resultList = ArrayList<PayResultListener>()

        @Synchronized
        fun getInstance(context: Context): PayListenerUtils {
            // The first caller's context is kept, and later contexts are ignored.
            if (instance == null) {
                instance = PayListenerUtils(context)
            }
            return instance!!
        }
    }

    fun addListener(listener: PayResultListener) {
        // Duplicates are skipped, so a listener added twice is notified once.
        if (!resultList.contains(listener)) resultList.add(listener)
    }

    fun removeListener(listener: PayResultListener) {
        if (resultList.contains(listener)) resultList.remove(listener)
    }

    fun addSuccess() {
        for (listener in resultList) listener.onPaySuccess()
    }

    fun addCancel() {
        for (listener in resultList) listener.onPayCancel()
    }

    fun addError() {
        for (listener in resultList) listener.onPayError()
    }
}
