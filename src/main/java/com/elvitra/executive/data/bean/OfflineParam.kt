/*
 * Wraps a mutable list of per-task OfflineData, each holding its OfflineDataItem scans.
 */
package com.elvitra.executive.data.bean

data class OfflineParam(var offlineData:MutableList<OfflineData>)
