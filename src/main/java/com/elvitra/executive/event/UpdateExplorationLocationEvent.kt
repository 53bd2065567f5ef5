package com.elvitra.executive.event

import com.baidu.mapapi.model.LatLng

/**
 * Sticky EventBus event with the latest exploration position and the track recorded so far.
 */
class UpdateExplorationLocationEvent(val last: LatLng, val points: MutableList<LatLng>)
