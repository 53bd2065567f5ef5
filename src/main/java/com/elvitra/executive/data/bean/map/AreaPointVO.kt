/*
 * One latitude and longitude point with its own key and a location key, compared by value.
 */
package com.elvitra.executive.data.bean.map

data class AreaPointVO (val latitude : Double, val locationKey : String, val longitude : Double, val primaryKey : String)
