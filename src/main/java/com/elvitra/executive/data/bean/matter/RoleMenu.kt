/*
 * Holds a named menu group whose entries each carry a name, images, URL, jump type and several
 * integer flags.
 */
package com.elvitra.executive.data.bean.matter

data class RoleMenu(
    var listVo: List<Vo>?,
    var name: String?
) {
    /**
     * jumpType is the only non-nullable field, so every construction must supply it.
     */
    data class Vo(
        var consul: Int?,
        var general: Int?,
        var groupMenu: String?,
        var images: String?,
        var name: String?,
        var newNum: String?,
        var primaryKey: String?,
        var project: Int?,
        var status: Int?,
        var supervisor: Int?,
        var url: String?,
        var jumpType :Int,
        )
}
