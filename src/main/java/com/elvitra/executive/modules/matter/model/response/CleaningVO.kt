/*
 * Immutable response pairing a nullable primaryKey with a nullable workName.
 */
package com.elvitra.executive.modules.matter.model.response

data class CleaningVO(val primaryKey: String?,val workName: String?)
