/*
 * Holds an optional list of ConsulAreaListVo entries together with a remaining house count.
 */
package com.elvitra.executive.data.bean.quality

data class ListConsulAreaVO(
    var consulAreaListVoList: List<ConsulAreaListVo>?,
    var remainingHouseNum: Int
)
