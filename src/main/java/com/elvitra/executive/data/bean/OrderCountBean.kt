/*
 * Holds the completed, received and waiting order counts as non-null integers.
 */
package com.elvitra.executive.data.bean

data class OrderCountBean(var complateCount:Int,var receiverCount:Int,var waitCount:Int)
