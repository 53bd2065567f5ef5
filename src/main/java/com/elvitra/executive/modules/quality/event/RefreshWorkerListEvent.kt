/*
 * Mutable event naming which team and member entries to refresh. quickDelete defaults to false.
 */
package com.elvitra.executive.modules.quality.event

class RefreshWorkerListEvent {
    var teamType: String? = null
    var workerPrimaryKey: String? = null
    var userPrimaryKey: String? = null
    var quickDelete: Boolean = false
}
