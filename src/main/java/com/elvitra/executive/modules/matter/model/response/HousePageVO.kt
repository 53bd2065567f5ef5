/*
 * Immutable response model with nullable community, building, unit and house names, a house key,
 * and an optional list of HouseBean entries. Each HouseBean pairs user details with its own
 * community, building, unit and house keys and names.
 */
package com.elvitra.executive.modules.matter.model.response

data class HousePageVO(
    val communityName: String?,
    val buildingName: String?,
    val unitName: String?,
    val houseName: String?,
    val houseKey: String?,
    val houseListItem: List<HouseBean>?,
) {

    companion object {
        /**
         * Zero constant on the companion, readable without building an instance.
         */
        const val TAG_ITEM = 0
    }

    data class HouseBean(
        val userKey: String?,
        val userName: String?,
        val nickname: String?,
        val userPhone: String?,
        val isValidate: Boolean?,
        val communityKey: String?,
        val buildingKey: String?,
        val unitKey: String?,
        val houseKey: String?,
        val communityName: String?,
        val unitName: String?,
        val houseName: String?,
        val memberType: String?,
        val tag: String?,
    )


}
