/*
 * Carries the fields of a cleaning order submission, which MatterViewModel.postCleaning passes to
 * the repository unchanged.
 */
package com.elvitra.executive.modules.matter.model.request

class CleaningParam(
    val workKey: String,
    val projectKey: String,
    val startTime: Long,
    val deadline: Long,
    val userKeyList: ArrayList<String>,
    val voiceList: ArrayList<String>,
    val orderRemark: String?,
)
