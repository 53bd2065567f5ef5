/*
 * A tree node with a key, a name, a leaf flag, untyped children and a parent key.
 */
package com.elvitra.executive.data.bean.task

data class Data(
    val child: List<Any>,
    val key: String,
    val leaf: Boolean,
    val name: String,
    val parentKey: Any
)
