/*
 * A residence entry whose only mutable field is the nullable isCheck selection flag.
 */
package com.elvitra.executive.modules.login.model.bean

data class CommunityBean(
    val primaryKey: String,
    val residenceCode: String,
    val residenceName: String,
    var isCheck: Boolean?

)
