/*
 * Describes one area by key, name and description, with an optional list of boundary points.
 */
package com.elvitra.executive.data.bean.map

class NewAreaVO(
    /**
     * 主键
     */
    val primaryKey: String,
    /**
     * 分区名称
     */
    val gridName: String,
    /**
     * 分区描述
     */
    val description: String,
    /**
     * 范围点位点
     */
    val list: List<AreaPointVO>?
)
