/*
 * Pairs a MatterParam submission with a url string as one value.
 */
package com.elvitra.executive.modules.matter.model.request

data class Url(
    val data: MatterParam,
    val url: String
)
