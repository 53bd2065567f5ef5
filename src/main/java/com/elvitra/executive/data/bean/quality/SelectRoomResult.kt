/*
 * Wraps a list of operation tree parameters, which stays null until assigned.
 */
package com.elvitra.executive.data.bean.quality

data class SelectRoomResult(
    var data: List<InsertOperationManageParam.OperationTreeCreateSdkParam>? = null
)
