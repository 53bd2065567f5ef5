/*
 * Mutable request holder pairing a nullable task key with point strings.
 */
package com.elvitra.executive.data.bean.quality.configuration

class PatrolPointCreateParam {
    var taskKey: String? = null
    /**
     * Starts empty, never null.
     */
    var pointList: MutableList<String> = mutableListOf()
}
