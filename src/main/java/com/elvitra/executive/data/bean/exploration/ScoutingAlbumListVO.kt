/*
 * Holds one album entry with coordinates kept as strings, audit times and users, and nested photo
 * and tag lists; every property is nullable.
 */
package com.elvitra.executive.data.bean.exploration

import java.io.Serializable

/**
 * Data-class equality and copy cover all thirteen constructor properties, lists included.
 */
data class ScoutingAlbumListVO (
	var createTime: Long?,
	var createUser: String?,
	var latitude: String?,
	var longitude: String?,
	var photoList: List<Photo>?,
	var primaryKey: String?,
	var remark: String?,
	var scoutingRecordKey: String?,
	var scoutingTaskKey: String?,
	var status: Int?,
	var tagList: List<Tag>?,
	var updateTime: Long?,
	var updateUser: String? ): Serializable {
	data class Photo(
		var albumKey: String?,
		var fileKey: String?,
		var fileUrl: String?,
		var primaryKey: String?,
		var scoutingTaskKey: String?,
		var status: Int? )
	data class Tag(
		var albumKey: String?,
		var primaryKey: String?,
		var status: Int?,
		var tagKey: String?,
		var tagName: String?
	)
}
