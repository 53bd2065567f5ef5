package com.elvitra.executive.data.bean.quality

import java.io.Serializable

/**
 * What the boundary screen hands back: the trace entity and the time span it was recorded in.
 */
class ProjectBoundaryActivityResult : Serializable {
    var entityName: String? = null
    var startTime: String? = null
    var endTime: String? = null
}
