/*
 * Pairs a house key with a phone number and holds no other logic.
 */
package com.elvitra.executive.data.bean.share

class RushFeeDetailDataBean(
    val houseKey:String,
    val phone:String
) {
}
