/*
 * Carries only a non-null primaryKey, required at construction.
 */
package com.elvitra.executive.modules.task.model.request

data class AreaChangeDetailParam(
        val primaryKey: String
)
