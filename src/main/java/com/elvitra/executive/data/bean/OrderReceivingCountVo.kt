/*
 * Holds the order counts as nullable strings, plus a nullable money value.
 */
package com.elvitra.executive.data.bean

data class OrderReceivingCountVo(var complateCount: String?, var money:String?, var receiverCount: String?, var waitCount: String?)
