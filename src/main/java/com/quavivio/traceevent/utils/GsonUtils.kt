/*
 * Turns an object or a JSON string into a flat map that keeps only its short string values.
 * Unparseable input yields an empty map instead of an exception.
 */
package com.quavivio.traceevent.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtils {

    private val gson: Gson by lazy {
        Gson()
    }

    fun formatMap(param: Any?): MutableMap<String, Any> {
        var map: MutableMap<String, Any> = mutableMapOf()
        if (param == null) {
            return map
        }
        // A String argument is treated as JSON text, and any other object is serialized with Gson
        // first.
        val jsonStr: String = param as? String? ?: gson.toJson(param)
        map = parseJsonToMap(jsonStr)
        val result = mutableMapOf<String, Any>()
        for (entry in map) {
            // Only string values under 256 characters survive. For example, {"a":"x","b":3} gives
            // {"a":"x"}, because Gson reads 3 as a Double.
            if ((entry.value != null) && (entry.value is String)
                && ((entry.value as String).length < 256)
            ) {
                result[entry.key] = entry.value
            }
        }
        return result
    }

    fun parseJsonToMap(json: String?): MutableMap<String, Any> {
        if (json == null) {
            return mutableMapOf()
        }
        if (json.isEmpty()) {
            return mutableMapOf()
        }
        val mapType = object : TypeToken<HashMap<String, Any>>() {}.type
        // Malformed JSON, or the text "null" (which makes the !! throw), is caught here and
        // becomes an empty map.
        val map = try {
            gson.fromJson<Map<String, Any>>(json, mapType)!!
        } catch (e: Exception) {
            mutableMapOf<String, Any>()
        }
        return map as MutableMap<String, Any>
    }

    fun toJson(data:Any):String{
        return gson.toJson(data) ?: ""
    }
}
