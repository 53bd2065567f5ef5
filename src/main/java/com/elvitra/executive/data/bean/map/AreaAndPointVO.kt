/*
 * Holds two lists, ConsularPointVO and NewAreaVO items; either may be null.
 */
package com.elvitra.executive.data.bean.map

class AreaAndPointVO (val inspectionPointDtos : List<ConsularPointVO>?,val communityServiceGridList : List<NewAreaVO>?)
