/*
 * Mutable holder for one point's keys, names and coordinates; every property starts null except
 * pointType, which starts at 0.
 */
package com.elvitra.executive.modules.task.model.response

class PointInfoVO {
    var pointKey: String? = null
    var configSchemeKey: String? = null
    var qrCodeKey: String? = null
    var name: String? = null
    var pointType :Int = 0

    var operationKey: String? = null
    var manageUnitKey: String? = null
    var unitKey: String? = null
    var floorKey: String? = null
    var buildingKey: String? = null
    var gateKey: String? = null

    var floorName: String? = null
    var buildingName: String? = null
    var unitName: String? = null

    /**
     * Coordinates are held as strings, not as parsed numbers.
     */
    var longitude: String? = null

    var latitude: String? = null


}
