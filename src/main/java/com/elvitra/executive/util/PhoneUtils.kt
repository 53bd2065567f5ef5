/*
 * Length alone decides the masking, so any 11-character string is masked, digits or not.
 */
package com.elvitra.executive.util

/**
 * 手机号工具
 */
object PhoneUtils {

    /**
     * 11 位手机号中间四位打码：13812345678 → 138****5678；其他长度原样返回，null 返回 ""
     */
    @JvmStatic
    fun hidePhone(phone: String?): String {
        if (phone == null) return ""
        return if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone
    }
}
