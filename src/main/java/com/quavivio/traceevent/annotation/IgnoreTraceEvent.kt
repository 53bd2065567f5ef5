package com.quavivio.traceevent.annotation

/**
 * 忽略事件
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class IgnoreTraceEvent
