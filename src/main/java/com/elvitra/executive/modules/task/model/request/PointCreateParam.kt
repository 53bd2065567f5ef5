/*
 * Mutable holder of two nullable keys, both null until set after construction.
 */
package com.elvitra.executive.modules.task.model.request

class PointCreateParam {
    var primaryKey: String? = null

    var qrCodeKey: String? = null
}
