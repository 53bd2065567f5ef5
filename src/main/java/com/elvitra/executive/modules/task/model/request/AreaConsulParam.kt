/*
 * Groups area and project key pairs under one consulKey, with every field defaulting to null.
 */
package com.elvitra.executive.modules.task.model.request

data class AreaConsulParam(
    var areaList: List<Area>? = null,
    var consulKey: String? = null
) {
    data class Area(
        var areaKey: String? = null,
        var projectKey: String? = null
    )
}
