/*
 * Wraps a single nullable link string, so callers must handle null.
 */
package com.elvitra.executive.data.bean.map

data class SceneConvenientVO(
    val url: String? //链接
)
