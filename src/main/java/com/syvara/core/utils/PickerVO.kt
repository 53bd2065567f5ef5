package com.syvara.core.utils

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * One option of a picker: the value [key] and the label [name] it shows.
 */
class PickerVO() : IPickerViewData {
    var key: String? = null
    var name: String? = null

    constructor(key: String?, name: String?) : this() {
        this.key = key
        this.name = name
    }

    override fun getPickerViewText(): String? = name
}
