/*
 * Mutable data class pairing a tag's nullable key, name and type with a non-null Int tagCount.
 */
package com.elvitra.executive.data.bean.user

data class UserTagListVo constructor(
        var key:String?,
        var tagCount:Int,
        var tagName:String?,
        var tagType:String?
){
}
