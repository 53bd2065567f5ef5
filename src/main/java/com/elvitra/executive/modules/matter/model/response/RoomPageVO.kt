/*
 * Holds one page of room results: a total count plus rows, each carrying an amount, identifiers,
 * an address and an optional list of members with their own keys and status.
 */
package com.elvitra.executive.modules.matter.model.response

data class RoomPageVO(
    val total: Int,
    val rows: List<RowsBean>
) {
    data class RowsBean(
        val totalAmount: Double?,
        val roomId: String?,
        val address: String?,
        val houseKey: String?,
        val residenceKey: String?,
        val memberInfoList: List<MemberBean>?
    )

    data class MemberBean(
        val memberPrimaryKey: String?,
        val memberName: String?,
        val memberMobile: String?,
        val memberType: String?,
        val memberTypeName: String?,
        val userKey: String?,
        val houseKey: String?,
        val certificationStatus: Number?
    )

    companion object {
        /**
         * Compile-time constant zero, read as RoomPageVO.TAG_ITEM without an instance.
         */
        const val TAG_ITEM = 0
    }
}
