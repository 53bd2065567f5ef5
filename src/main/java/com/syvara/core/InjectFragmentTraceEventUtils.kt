package com.syvara.core

import androidx.fragment.app.Fragment

/**
 * <p>
 * 注入方式 Fragment 页面事件跟踪回调方法统计
 * </p>
 */
object InjectFragmentTraceEventUtils {

    /**
     * <p>
     * 页面事件跟踪回调
     * </p>
     */
    interface ITraceEventCallback {
        /**
         * <p>
         * 页面事件统计
         * </p>
         * @param fragment 当前页面
         * @param visitDurationTime 访问时间（多久，毫秒）
         */
        fun toTracePageVisitEvent(fragment: Fragment, visitDurationTime: Long)
    }

    /**
     * One callback shared by every fragment; setting it replaces the previous one, and null leaves
     * none registered.
     */
    var traceEventCallback: ITraceEventCallback? = null

}
