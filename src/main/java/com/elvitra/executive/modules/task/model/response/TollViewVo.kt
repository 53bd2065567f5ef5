/*
 * Mutable plain class, not a data class, so equality is by reference.
 */
package com.elvitra.executive.modules.task.model.response

class TollViewVo(
    var materialName: String, //内容
    var materialPrice: String //价格
)
