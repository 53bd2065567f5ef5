/*
 * Mutable data class holding latitude and longitude as strings, with keys, serial number and
 * status, all nullable.
 */
package com.elvitra.executive.data.bean.exploration

data class Coord(
    var latitude: String? = null,
    var longitude: String? = null,
    var primaryKey: String? = null,
    var serialNumber: Int? = null,
    var status: Int? = null,
    var trackKey: String? = null
)
