/*
 * Carries a result with success flag, optional message, key and extend data, plus mutable teamType
 * and param.
 */
package com.elvitra.executive.data.bean.quality

data class AccessWorkerVO(
    val key: Any?,
    val message: String?,
    val success: Boolean,
    val extend: Extend?,
    var teamType: String?,
    var param: DeleteWorkerParam
) {
    class Extend {
        /**
         * Starts false and is mutable.
         */
        var isHand = false
    }
}
