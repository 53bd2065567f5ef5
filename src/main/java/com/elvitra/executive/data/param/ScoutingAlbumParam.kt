/*
 * Gathers an album entry's string coordinates, remark and related keys, plus photo and tag key
 * lists that start empty and mutable.
 */
package com.elvitra.executive.data.param

/**
 * 探勘相册结果
 */
class ScoutingAlbumParam {
    var latitude: String? = null
    var longitude: String? = null
    var photoKeys: MutableList<String> = arrayListOf()
    var remark: String? = null
    var opportunityResidenceKey: String? = null
    var scoutingRecordKey: String? = null
    var scoutingTaskKey: String? = null
    var tagKeys: MutableList<String> = arrayListOf()
}
