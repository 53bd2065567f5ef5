/*
 * Pairs an order type with a primary key, and two instances are equal only when both match.
 */
package com.elvitra.executive.data.param

/**
 * 工单类型和主键
 */
data class OrderTypeAndPrimaryKeyParam(
    var orderType: Int,
    var primaryKey: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderTypeAndPrimaryKeyParam) return false
        if (orderType != other.orderType) return false
        if (primaryKey != other.primaryKey) return false
        return true
    }

    override fun hashCode(): Int {
        // For example, type 2 with a key hash of 5 gives 2*31+5 = 67.
        return (orderType * 31 + primaryKey.hashCode())
    }
}
