/*
 * Sets privacy consent for the Baidu map and location SDKs, initializes the map SDK and selects
 * BD09LL coordinates.
 */
package com.elvitra.executive.baidu.map

import android.content.Context

import com.baidu.location.LocationClient
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer

class BaiDuMapInitHelper {
    companion object {

        /**
         * 初始化地图
         */
        fun init(context: Context) {
            SDKInitializer.setAgreePrivacy(context, true)

            LocationClient.setAgreePrivacy(true)


            // Initialization runs only after both consent calls above.
            SDKInitializer.initialize(context)

            //用此方法设置您使用的坐标类型，这里使用BD09LL坐标。
            SDKInitializer.setCoordType(CoordType.BD09LL)
        }
    }
}
