/*
 * Wraps a single nullable key string in a data class.
 */
package com.elvitra.executive.data.bean.exploration

data class ScoutingRecordVO (
	var key: String?
)
