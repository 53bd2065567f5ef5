package com.elvitra.executive.data.bean.map

// 楼栋点位检查
class BuildingCheckVO (val floorPoints : List<BuildPointVO>, val mustCheckItems : List<BuildingInCheckVO>)
