package com.elvitra.executive.data.bean.epidemic

/**
 * One uploaded epidemic picture: its URL and the file key the server gave it. ("", "") is an empty slot.
 */
data class EpidemicImagesVO(
    var url: String?,
    var key: String?
)
