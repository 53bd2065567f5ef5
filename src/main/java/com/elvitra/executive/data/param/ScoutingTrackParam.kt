/*
 * Mutable holder of six nullable String fields, each defaulting to null, so callers set only the
 * ones they need.
 */
package com.elvitra.executive.data.param

data class ScoutingTrackParam(
    var endTime: String? = null,
    var entityName: String? = null,
    var scoutingRecordKey: String? = null,
    var scoutingTaskKey: String? = null,
    var startTime: String? = null,
    var targetKey: String? = null
)
