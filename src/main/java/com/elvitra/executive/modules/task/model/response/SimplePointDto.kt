/*
 * Immutable point record; as a data class, its equality, hashCode and copy cover all fifteen
 * properties.
 */
package com.elvitra.executive.modules.task.model.response

/**
 * Every property is required and non-null.
 */
data class SimplePointDto(
    val pointKey: String,
    val index: Int,
    val name: String,
    val description: String,
    val code: String,
    val longitude: String,
    val latitude: String,
    val enabled: Boolean,
    val qrCodeKey: String,
    val patrolType: Int,
    val buildingKey: String,
    val unitKey: String,
    val floorKey: String,
    val areaKey: String,
    val inspectionObjKey: String
)
