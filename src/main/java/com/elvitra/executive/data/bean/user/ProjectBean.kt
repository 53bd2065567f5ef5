/*
 * Data class, so equality and hashing compare all four fields; either coordinate may be null.
 */
package com.elvitra.executive.data.bean.user

data class ProjectBean constructor(
    val key:String,
    val latitude:Float?,
    val longitude:Float?,
    val name:String
) {

}
