package com.elvitra.executive.modules.matter.model.response

/**
 * One row of the house-number list.
 */
class HouseNumberRec {
    var key: String = ""
    var name: String? = null
}
