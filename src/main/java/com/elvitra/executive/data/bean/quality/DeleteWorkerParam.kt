/*
 * Serializable mutable holder for worker-removal keys, team type, handler details and group keys.
 */
package com.elvitra.executive.data.bean.quality

import java.io.Serializable
import java.util.ArrayList

class DeleteWorkerParam  : Serializable {

    var expelUserKey : String? = null

    var expelWorkerKey : String? = null

    var teamType : String? = null

    var handlerWorkerKey : String? = null

    var handlerWorkerName : String? = null

    /**
     * A null list and an empty list are different values.
     */
    var workerGroupPrimaryKeys : ArrayList<String>? = null

}
