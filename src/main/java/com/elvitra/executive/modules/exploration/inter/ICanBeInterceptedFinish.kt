package com.elvitra.executive.modules.exploration.inter

/**
 * 用途：用于拦截用户点击返回事件
 */
interface ICanBeInterceptedFinish {
    /**
     * 订阅OnFinishListener
     * @param onFinishListener OnFinishListener
     */
    fun subscribe(onFinishListener: OnFinishListener)

    /**
     * 定义用户拦截Finish监听器
     */
    interface OnFinishListener {
        /**
         * 拦截之前会触发的通知
         * @return true拦截成功，不再进行后续操作，否则进行后续
         */
        fun onFinish(): Boolean
    }
}
