/*
 * Holds a required maintenanceId with paging from page 1, while pageSize sits in the body, so
 * equals and copy ignore it.
 */
package com.elvitra.executive.data.param

data class SearchGridSettingsParam(
    var currentPage: Int = 1,
    var maintenanceId: String
) {
    var pageSize = 20
}
