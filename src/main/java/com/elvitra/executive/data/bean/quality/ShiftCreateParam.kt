/*
 * Groups shift entries under one task key; each entry holds begin and end times as strings and a
 * work number.
 */
package com.elvitra.executive.data.bean.quality

class ShiftCreateParam {

    var taskKey: String? = null
    var params: List<PatrolShiftCreate>? = null

    /**
     * isAdd defaults to false when no argument is given.
     */
    class PatrolShiftCreate(var isAdd: Boolean = false) {
        var beginTime: String? = null
        var endTime: String? = null
        var workNumber: String? = null
    }

}
