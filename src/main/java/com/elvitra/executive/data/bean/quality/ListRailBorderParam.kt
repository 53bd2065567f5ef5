/*
 * Serializable parameter holding an optional target key and target type, both null by default.
 */
package com.elvitra.executive.data.bean.quality

import java.io.Serializable

class ListRailBorderParam : Serializable {
    var targetKey: String? = null
    var targetType: String? = null
}
