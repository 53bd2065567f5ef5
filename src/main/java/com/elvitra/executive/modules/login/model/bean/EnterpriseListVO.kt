/*
 * An enterprise entry that Gson fills from a name, enterpriseName or companyName key. It is
 * Serializable, and toString returns the name for display.
 */
package com.elvitra.executive.modules.login.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EnterpriseListVO(var key: String, @SerializedName(
        "name",
        alternate = ["enterpriseName", "companyName"])
    var name: String, var letters: String, var isSelect: Boolean = false) : Serializable {

    override fun toString(): String {
        return name
    }
}
