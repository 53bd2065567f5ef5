package com.syvara.core

/**
 * <p>
 * 注入方式-网络错误拦截拦截信息监听
 * </p>
 */
object InjectErrorMsgInterceptorUtils {

    interface InterceptResponsesListener {
        /**
         * <p>
         * 当网络请求发生异常的时候会在此方法回调进行接口处理,可以统一进行弹框提示或者进行其他处理
         * </p>
         * @param code 请求错误码
         * @param url 请求URL
         * @param msg 错误信息提示
         */
        fun onIntercept(code: Int, url: String, msg: String)
    }

    /**
     * One listener for the whole process; assigning replaces any earlier listener, and null leaves
     * none registered.
     */
    var interceptResponsesListener: InterceptResponsesListener? = null
}
