/*
 * Settings record in which every field is a nullable var, except primaryKey, which must never be
 * null.
 */
package com.elvitra.executive.data.bean

data class SearchGridSettingsVO(
    var appid: Any?,
    var consularDistrict: Any?,
    var describe1: String?,
    var enterpriseid: Any?,
    var id: Int?,
    var jobCategory: Any?,
    var maintenanceId: Any?,
    var postKey: Any?,
    var primaryKey: String
)
