/*
 * Serializable data class whose equality uses only primaryKey, not the mutable operationName.
 */
package com.elvitra.executive.data.bean.quality.configuration

import java.io.Serializable

data class ListOperationManageVO(
    val primaryKey: String
) : Serializable {
    var operationName: String? = ""
}
