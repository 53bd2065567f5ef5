/*
 * Carries a list response of points, where each row holds keys, string coordinates, a type, a
 * status and audit times; nullable fields accept values that are absent.
 */
package com.elvitra.executive.data.bean.quality

import java.io.Serializable

data class PointListVO(
        val message: String?,
        val rows: List<Row>?,
        val success: Boolean,
        val total: Int?
) {
    /**
     * This nested Row is separate from the package-level Row and is Serializable for Java
     * serialization. qrCodeKey is its only var, so it can be reassigned after construction.
     */
    data class Row(
            val configSchemeKey: String?,
            val createTime: Long?,
            val createUser: String?,
            val floorKey: String?,
            val gateKey: String?,
            val latitude: String?,
            val longitude: String?,
            val manageUnitKey: String?,
            val name: String?,
            val operationKey: String?,
            val pointType: Int?,
            val primaryKey: String?,
            var qrCodeKey: String?,
            val status: Boolean,
            val unitKey: String?,
            val updateTime: Long?,
            val updateUser: String?
    ): Serializable
}
