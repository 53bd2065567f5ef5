/*
 * Gson-mapped parameters for creating an operation project: owning unit, operation identity and
 * description, an attached file, an optional start and end time, and a list of device tree nodes.
 */
package com.elvitra.executive.data.bean.quality

import com.google.gson.annotations.SerializedName

data class InsertOperationManageParam(
    var manageUnitKey: String? = "",        // 运营主体key
    var operationKey: String? = "",         // 运营key
    var operationDesc: String? = "",        // 项目描述
    var operationName: String? = "",        // 项目名称
    var fileKey: String? = "",              // 文件key
    var entityName: String? = "",           // 文件名
    var startTime: String? = null,          // 开始时间
    var endTime: String? = null,            // 结束时间
    var operationTreeCreateSdkParamList: List<OperationTreeCreateSdkParam> = ArrayList()
    // 厂商提供的设备树结构(一级)
) {
    /**
     * When Gson reads JSON, treeKey and treeName also accept the names houseKey and houseName;
     * when writing, only treeKey and treeName are produced.
     */
    data class OperationTreeCreateSdkParam(
        var residenceKey: String? = "",             // 楼栋key
        @SerializedName(value = "treeKey", alternate = ["houseKey"])
        var treeKey: String? = "",                 // 树key
        @SerializedName(value = "treeName", alternate = ["houseName"])
        var treeName: String? = "",                 // 树,网关名
        var treeType: String? = "",                 // 用treeType区分是一级还是二级
    )
}
