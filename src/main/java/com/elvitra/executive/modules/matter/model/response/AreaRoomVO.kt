/*
 * Immutable response holding a nullable house key and name plus a non-null dtoType.
 */
package com.elvitra.executive.modules.matter.model.response

data class AreaRoomVO(val houseKey: String?,val houseName: String?,val dtoType:Int)
