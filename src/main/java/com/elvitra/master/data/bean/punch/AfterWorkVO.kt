/*
 * Carries a message and a success flag, both nullable and null by default.
 */
package com.elvitra.master.data.bean.punch

data class AfterWorkVO(
        var message: String? = null,
        var success:Boolean? = null
)
