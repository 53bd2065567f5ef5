package com.elvitra.executive.modules.matter.model.response

/**
 * Holds a code, name, description and tag list. Only newNum can be reassigned, and authority is
 * true unless given.
 */
data class MatterTagsVO(
    val code: String?,
    val name: String?,
    val desc: String?,
    var newNum: String?,
    val projectTagKey: String,
    val tagList: List<TagBean>?,
    val authority: Boolean = true
) {

    companion object {
        const val TAG_ITEM = 0
    }
}
