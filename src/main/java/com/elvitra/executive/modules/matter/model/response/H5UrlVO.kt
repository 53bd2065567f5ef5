/*
 * Immutable response carrying a single nullable primaryKey.
 */
package com.elvitra.executive.modules.matter.model.response

data class H5UrlVO(val primaryKey: String?)
