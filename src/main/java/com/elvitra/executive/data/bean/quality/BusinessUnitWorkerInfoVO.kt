/*
 * Holds a task count together with a mutable list of class configurations, each naming a work
 * area, a begin and end time, a point cycle with its unit, and a person number.
 */
package com.elvitra.executive.data.bean.quality

class BusinessUnitWorkerInfoVO {

    var taskNums = 0
    /**
     * Starts empty and is never null, so callers can append entries without a null check.
     */
    var workerClasses: MutableList<QualityAllClassesConfigVO> = mutableListOf()

    class QualityAllClassesConfigVO {

        var primaryKey: String? = null
        var name: String? = null
        var type: String? = null
        var configKey: String? = null
        var workArea: String? = null
        var workAreaName: String? = null
        var ratioDay: String? = null
        var beginTime: String? = null
        var endTime: String? = null
        var pointCycle: Int? = null
        var pointCycleUnit: Int? = null
        var personNumber: Int? = null
        var standard: String? = null
    }
}
