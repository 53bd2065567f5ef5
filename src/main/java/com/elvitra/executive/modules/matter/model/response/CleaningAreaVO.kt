/*
 * Immutable response pairing a nullable managerUnitKey with its nullable managerUnitName.
 */
package com.elvitra.executive.modules.matter.model.response

data class CleaningAreaVO(val managerUnitKey: String?, val managerUnitName: String?)
