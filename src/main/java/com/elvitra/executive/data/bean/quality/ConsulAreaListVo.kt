/*
 * Holds one area with its assigned users, room keys, status and grid number, all nullable.
 */
package com.elvitra.executive.data.bean.quality

data class ConsulAreaListVo(
    var areaName: String?,
    var consulInfoVoList: List<ConsulInfoVo>?,
    var primaryKey: String?,
    var roomKeysList: List<String>?,
    var status: Int?,
    var gridNumber: String?
)
