/*
 * Serializable address entry holding coordinates as strings and a selection flag that defaults to
 * false.
 */
package com.elvitra.executive.modules.matter.model.response

import java.io.Serializable

/**
 * 网点对象vo
 */
class AddressListVO(var key: String, var longitude: String, var latitude: String,var address: String, var isSelect:Boolean=false) : Serializable {
    /**
     * Only key is returned, so list displays and string joins show the key.
     */
    override fun toString(): String {
        return key
    }
}
