/*
 * Describes one area and its managing unit; text fields default to null.
 */
package com.elvitra.executive.data.bean.quality

data class AreaConsulListVO(
        var areaKey: String? = null,
        var areaName: String? = null,
        var manageUnitKey: String? = null,
        var manageUnitName: String? = null,
        var selected: Boolean = false
)
