/*
 * Supplies a lazily created, process-wide manager that keeps a context and shows error text as a
 * toast through ToastUtils. The companion also holds the payment type and message flag constants.
 */
package com.elvitra.executive.wxapi

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import com.syvara.core.utils.ToastUtils

class PayManager(val context: Context) {

    companion object {
        const val PAY_TYPE_WX = 1
        const val PAY_TYPE_ALI = 2
        const val SDK_PAY_FLAG = 1001

        @Volatile
        private var instance: PayManager? = null

        /**
         * The volatile field is read without the lock and then checked again inside synchronized,
         * so only one instance is created. The first caller's context is the one kept.
         */
        fun getInstance(context: Context): PayManager =
            instance ?: synchronized(this) {
                instance
                        ?: PayManager(context).also { instance = it }
            }

        private val TAG = PayManager::class.java.simpleName
    }


    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
            }
        }
    }


    private fun toAliPay(result: String) {
        // 在子线程中处理支付订单
        val payRunnable = Runnable {
            val orderInfo = result
        }
        val thread = Thread(payRunnable)
        thread.start()
    }

    private fun showMessage(error: String?) {
        ToastUtils.showToast(context, error)
    }
}
