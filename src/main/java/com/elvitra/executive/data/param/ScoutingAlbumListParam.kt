/*
 * Holds paged album query fields keyed by scouting task and residence. Equality and hashing cover
 * all four fields, and nulls are handled by both.
 */
package com.elvitra.executive.data.param

/**
 * 探勘相册参数
 */
data class ScoutingAlbumListParam(
    var currentPage: Int? = 1,
    var scoutingTaskKey: String? = null,
    var opportunityResidenceKey: String?=null,
    var pageSize: Int = 20
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScoutingAlbumListParam) return false
        if (currentPage != other.currentPage) return false
        if (scoutingTaskKey != other.scoutingTaskKey) return false
        if (opportunityResidenceKey != other.opportunityResidenceKey) return false
        if (pageSize != other.pageSize) return false
        return true
    }

    override fun hashCode(): Int {
        // Calling hashCode on a null currentPage yields 0 through Kotlin's nullable extension.
        var result = currentPage.hashCode()
        result = 31 * result + (scoutingTaskKey?.hashCode() ?: 0)
        result = 31 * result + (opportunityResidenceKey?.hashCode() ?: 0)
        // For example, a null page and null keys give ((0*31+0)*31+0)*31+20 = 20.
        result = 31 * result + pageSize
        return result
    }
}
