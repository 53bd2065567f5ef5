package com.elvitra.executive.data.param

/**
 * The photo taken at a patrol point, with where it was taken.
 */
class OrderInspectionPhotoParam {
    var primaryKey: String? = null
    var workOrderKey: String? = null
    var gridKey: String? = null
    var photo: String? = null
    var address: String? = null
    var orderType: Int? = null
    var longitude: Double = 0.0
    var latitude: Double = 0.0
}
