package com.elvitra.executive.data.param

/**
 * Body of the return-visit submission.
 */
class CallbackParam {
    var key: String? = null
    var result: Int = 0
    var visitType: Int = 0
    var remark: String? = null
}
