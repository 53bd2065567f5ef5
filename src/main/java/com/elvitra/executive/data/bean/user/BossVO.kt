/*
 * Holds a key, name, phone and tag list, plus a head URL that may be null.
 */
package com.elvitra.executive.data.bean.user

class BossVO constructor(
    val key: String,
    val name: String,
    val headUrl: String?,
    val phone: String,
    val userTagList: List<String>
) {


}
