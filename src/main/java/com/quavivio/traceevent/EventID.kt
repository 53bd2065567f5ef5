/*
 * String IDs that tag saved page-visit and click events.
 */
package com.quavivio.traceevent

/**
 * 事件ID定义
 */
object EventID {
    const val page_visit = "browse"
    const val button_click = "click"
}
