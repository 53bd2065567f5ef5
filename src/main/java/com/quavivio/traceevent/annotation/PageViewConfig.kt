package com.quavivio.traceevent.annotation

/**
 * 页面注解
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PageViewConfig(val name: String = "")
