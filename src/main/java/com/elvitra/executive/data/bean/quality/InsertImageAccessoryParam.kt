/*
 * Mutable holder for a target key, a file key and a target type, each null until set.
 */
package com.elvitra.executive.data.bean.quality

class InsertImageAccessoryParam {
    var targetKey: String? = null
    var fileKey: String? = null
    var targetType: String? = null
}
