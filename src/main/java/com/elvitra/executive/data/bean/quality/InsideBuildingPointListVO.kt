/*
 * Serializable building tree node whose children nest through child and which may carry a list of
 * mounted points.
 */
package com.elvitra.executive.data.bean.quality

import java.io.Serializable

data class InsideBuildingPointListVO(
    var key: String? = null,    // 节点key
) : Serializable {
    /**
     * Only key is a constructor parameter, so the generated equals, hashCode and toString use key
     * alone and ignore this and every field below.
     */
    var leaf: Boolean = false   // true：代表是一级
    var name: String? = null    // 楼栋名
    var parentKey: String? = null  // 父节点key，若为-1，就是一级
    var residenceKey: String? = null    // 楼栋key
    var selected: Boolean = false
    var checked: Boolean = false
    var child: List<InsideBuildingPointListVO>? = null
    var disabled: Boolean = false
    var points: ArrayList<Point>? = null    // 挂载的点的集合，若为null，代表是一级
    data class Point(
        var pointKey: String? = null   // 挂载的点key
    ) : Serializable {
        /**
         * Declared in the body, so two Points with the same pointKey are equal whatever their
         * joint names.
         */
        var pointJointName: String? = null  // （父名+子名）如 1区—1号点
    }
}
