/*
 * Carries the primary keys of the grid settings to delete.
 */
package com.elvitra.executive.data.param

class DeleteGridSettingsParam constructor(
    val primaryKeyList: List<String>
)
