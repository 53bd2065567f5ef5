package com.elvitra.executive.data.bean.quality

/**
 * Body of the call that saves a project boundary recorded as a trace between startTime and endTime.
 */
class InsertRailBorderParam {
    var manageUnitKey: String? = null
    var entityName: String? = null
    var startTime: String? = null
    var endTime: String? = null
}
