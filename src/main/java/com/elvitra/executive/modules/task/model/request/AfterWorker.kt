/*
 * afterWork body: coordinates and punch status, all nullable strings.
 */
package com.elvitra.executive.modules.task.model.request

data class AfterWorker(
    val longitude:  String?,
    val latitude: String?,
    val punchStatus: String?
)
