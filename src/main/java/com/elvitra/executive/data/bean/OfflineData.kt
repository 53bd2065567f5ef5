/*
 * Groups offline scan records under the task key they belong to.
 */
package com.elvitra.executive.data.bean

data class OfflineData(var taskKey:String,var offlineDataItem:List<OfflineDataItem>)
