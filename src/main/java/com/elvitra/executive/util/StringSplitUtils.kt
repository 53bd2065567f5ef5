/*
 * Turns a scanned text such as prefix?key=value&key=value into a MarkerInfoVO by putting the query
 * pairs into a map, turning the map into JSON and parsing that JSON into the bean, so keys must
 * match the bean's fields. splitScanResult shows a toast and returns null when the text lacks "?"
 * or "&" or when any pair lacks "=". splitScanResultNoToast also accepts a single pair and
 * silently skips pairs without "=". Every value is stored as a string.
 */
package com.elvitra.executive.util

import com.syvara.core.app.LibraryConfig
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.data.bean.map.MarkerInfoVO

object StringSplitUtils {

    fun splitScanResult(scanResult: String): MarkerInfoVO? {
        val map = mutableMapOf<String, Any>()
        if (scanResult.contains("?")) {
            // Only the part after the first "?" is used, so "x?a=1?b=2" yields pairs from "a=1"
            // alone.
            val result = scanResult.split("?")
            if (result[1].contains("&")) {
                val list = result[1].split("&")
                list.forEach {
                    if (it.contains("=")) {
                        val itemList = it.split("=")
                        // A repeated key keeps its last value, and for "k=v=w" only "v" is stored.
                        map[itemList[0]] = itemList[1]
                    } else {
                        ToastUtils.showToast(LibraryConfig.getInstance().appContext, "未匹配到分割符")
                        return null
                    }
                }
            } else {
                ToastUtils.showToast(LibraryConfig.getInstance().appContext, "未匹配到分割符")
                return null
            }

            return JsonUtils.parseObject(JsonUtils.parseMapToJson(map), MarkerInfoVO::class.java)
        } else {
            ToastUtils.showToast(LibraryConfig.getInstance().appContext, "未匹配到分割符")
        }
        return null
    }

    fun splitScanResultNoToast(scanResult: String): MarkerInfoVO? {
        val map = mutableMapOf<String, Any>()
        if (scanResult.contains("?")) {
            val result = scanResult.split("?")
            if (result[1].contains("&")) {
                val list = result[1].split("&")
                list.forEach {
                    putSplitParam(map, it)
                }
            }else{
                // With no "&", as in "x?id=5", the whole part is one pair, giving {id=5}.
                putSplitParam(map, result[1])
            }
            return JsonUtils.parseObject(JsonUtils.parseMapToJson(map), MarkerInfoVO::class.java)
        }
        return null
    }

    private fun putSplitParam(map: MutableMap<String, Any>,item:String){
        if (item.contains("=")){
            val itemList = item.split("=")
            map[itemList[0]] = itemList[1]
        }
    }

}
