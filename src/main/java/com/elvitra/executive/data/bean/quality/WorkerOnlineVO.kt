package com.elvitra.executive.data.bean.quality

import java.io.Serializable

/**
 * The workers online in a unit, each with the last position they reported.
 */
class WorkerOnlineVO {
    var rows: MutableList<Row>? = null

    class Row : Serializable {
        var latituding: Double? = null
        var longituding: Double? = null
        var userName: String? = null
        var userKey: String? = null
        var phone: String? = null
        var userAvatar: String? = null
        var positionList: List<String>? = null
    }
}
