/*
 * Holds an operation's detail result, with its name, keys, success flag, message and an optional
 * list of image attachment entries.
 */
package com.elvitra.executive.data.bean.quality

data class GetOperationManageDetailVO(
    var imageAccessoryListVoList: List<ImageAccessoryListVo>? = null,
    var key: String? = null,
    var message: String? = null,
    var operationName: String? = null,
    var primaryKey: String? = null,
    var success: Boolean? = null
) {
    /**
     * Each attachment entry defaults both flags to false and its key and URL to null.
     */
    data class ImageAccessoryListVo(
        var isAdd: Boolean = false,
        var isLocalFile: Boolean = false,
        var fileKey: String? = null,
        var fileUrl: String? = null
    )
}
