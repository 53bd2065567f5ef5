/*
 * Groups points by floor: each row pairs a floorKey with InsideBuildingPointListVO points, and
 * fields default to null or false.
 */
package com.elvitra.executive.data.bean.quality

class PointQueryListVO {

    var rows: ArrayList<Row>? = null
    var success: Boolean = false
    var message: String? = null

    class Row {
        var floorKey: String? = null
        var projectFloorPointListItemVOS: ArrayList<InsideBuildingPointListVO.Point>? = null

    }

}
