/*
 * Wraps exactly one Data tree node in its data property.
 */
package com.elvitra.executive.data.bean.task

data class OrderTypeBean(
    val data: Data
)
