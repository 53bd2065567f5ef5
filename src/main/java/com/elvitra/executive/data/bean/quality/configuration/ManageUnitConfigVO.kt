/*
 * Groups two nullable lists of name, value and configKey items.
 */
package com.elvitra.executive.data.bean.quality.configuration

/**
 * The first list is mutable and the second read-only.
 */
data class ManageUnitConfigVO(val configItemVoList: MutableList<ConfigItemVo>?, val residenceVoList: List<ConfigItemVo>?) {
    /**
     * status is 1 when not given.
     */
    data class ConfigItemVo(val name: String?, val value: String?, val configKey: String?, val status: Int = 1)
}
