package com.elvitra.executive.data.param

/**
 * Only id is optional; it defaults to null when omitted.
 */
class EditGridSettingsParam constructor(
    val maintenanceId:String?,
    val userKey: String?,
    val describe1List: List<String>,
    var id :Int?= null
)

/**
用户key
userKey
网格员key
maintenanceId
级别网格list
describe1List

 */
