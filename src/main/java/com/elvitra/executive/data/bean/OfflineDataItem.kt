/*
 * One scanned QR code key together with its scan time as a Long.
 */
package com.elvitra.executive.data.bean

data class OfflineDataItem(var qrCodeKey:String,var scanTime:Long)
