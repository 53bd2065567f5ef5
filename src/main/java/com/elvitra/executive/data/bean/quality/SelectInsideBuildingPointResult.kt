/*
 * Wraps a mutable list of strings, which stays null unless set.
 */
package com.elvitra.executive.data.bean.quality

data class SelectInsideBuildingPointResult(var data: MutableList<String>? = null)
