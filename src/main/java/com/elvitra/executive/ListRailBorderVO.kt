/*
 * Holds one point as nullable latitude and longitude strings, plus a serial number.
 */
package com.elvitra.executive

data class ListRailBorderVO(
    var latitude: String? = null,
    var longitude: String? = null,
    var serialNumber: Long? = null,
)
