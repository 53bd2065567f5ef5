package com.elvitra.executive.data

/**
 * One page of a list as the server sends it.
 */
class DataList<T> {
    var rows: List<T>? = null
}
