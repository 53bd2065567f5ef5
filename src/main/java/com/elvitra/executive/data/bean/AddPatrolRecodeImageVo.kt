/*
 * An adapter entry whose type, ITEM_TYPE_IMAGE by default, makes the list show an image cell or
 * the add cell.
 */
package com.elvitra.executive.data.bean

import com.syvara.core.app.adapter.entity.MultiItemEntity

class AddPatrolRecodeImageVo(type:Int=0):MultiItemEntity {

    companion object {
        const val ITEM_TYPE_IMAGE=0
        const val ITEM_TYPE_ADD=1
    }
    override fun getItemType(): Int = type
    var type:Int=type
    var fileKey:String?=null
    var fileUrl:String?=null
}
