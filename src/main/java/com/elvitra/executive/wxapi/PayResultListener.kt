package com.elvitra.executive.wxapi

/**
 * 支付结果监听: PayListenerUtils tells every registered listener how a payment ended.
 */
interface PayResultListener {
    fun onPaySuccess()

    fun onPayCancel()

    fun onPayError()
}
