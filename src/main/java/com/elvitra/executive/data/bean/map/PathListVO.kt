/*
 * Wraps the fence point data as a single String, which may be null.
 */
package com.elvitra.executive.data.bean.map

data class PathListVO(
    /**
     * 围栏点位信息；可能为空
     */
    val points: String?
)
