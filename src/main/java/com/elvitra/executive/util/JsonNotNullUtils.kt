/*
 * Turns nullable parsed values into non-null defaults of zero, false, an empty list or an empty
 * string, and flattens newlines.
 */
package com.elvitra.executive.util

object JsonNotNullUtils {

    fun replaceEnter(string: String): String {
        // Only \n is replaced with a space, so a \r from \r\n line endings stays.
        return string.replace("\n", " ")
    }

    fun getInt(string: Int?): Int {
        return string ?: 0
    }

    fun getLong(string: Long?): Long {
        return string ?: 0
    }

    fun getDouble(string: Double?): Double {
        return string ?: 0.00
    }

    fun getBoolean(string: Boolean?): Boolean {
        return string ?: false
    }

    fun getFloat(string: Float?): Float {
        return string ?: 0.0F
    }

    fun <T> getList(string: List<T>?): List<T> {
        return string ?: listOf()
    }


    fun getString(string: String?): String {
        return string ?: ""
    }
}
