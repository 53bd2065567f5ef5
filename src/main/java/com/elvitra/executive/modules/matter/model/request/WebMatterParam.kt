/*
 * Wraps a single Url value as an immutable request parameter.
 */
package com.elvitra.executive.modules.matter.model.request

data class WebMatterParam(val url: Url)
