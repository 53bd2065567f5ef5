/*
 * Mutable holder for two per-user figures, both kept as nullable strings.
 */
package com.elvitra.executive.data.bean

class SearchExcitationByUserVo {
    // 派单量
    var orderInfoNum:String?=null
    // 好评率%
    var workerJl:String?=null
}
