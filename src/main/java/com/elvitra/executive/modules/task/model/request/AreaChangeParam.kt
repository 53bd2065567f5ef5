/*
 * postTaskApproval body; pointsUserValue defaults to null and stays reassignable.
 */
package com.elvitra.executive.modules.task.model.request

data class AreaChangeParam(
        val primaryKey: String,
        val key: String?,
        val agree: Boolean?,
        val reason: String,
        var pointsUserValue: Int? = null
)
