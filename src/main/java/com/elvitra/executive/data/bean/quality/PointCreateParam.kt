/*
 * Holds the mutable fields that describe a point, with latitude and longitude kept as strings and
 * the point type as a nullable integer; being Serializable, an instance can be passed in
 * serialized form.
 */
package com.elvitra.executive.data.bean.quality

import java.io.Serializable

/**
 * Every property has a default, so an instance can be built empty and filled in field by field.
 */
data class PointCreateParam(
        var buildingKey: String? = null,
        var configSchemeKey: String? = null,
        var floorKey: String? = null,
        //门禁Key
        var gateKey: String? = null,
        //删除标识
        var isDelete: Boolean = false,
        //纬度
        var latitude: String? = null,
        //经度
        var longitude: String? = null,
        var manageUnitKey: String? = null,
        var name: String? = null,
        var operationKey: String? = null,
        //点位类型
        var pointType: Int? = null,
        var primaryKey: String? = null,
        //二维码
        var qrCodeKey: String? = null,
        var unitKey: String? = null,
) : Serializable
