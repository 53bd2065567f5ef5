/*
 * Holds a tag key, name and count; usedCount accepts any Number.
 */
package com.elvitra.executive.modules.matter.model.response

data class TagBean(
        val key:String,
        val tagName:String,
        val usedCount:Number)
