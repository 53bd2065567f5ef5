package com.elvitra.executive.event

/**
 * EventBus marker event: posting it is the whole message, subscribers read no field.
 */
class ReducedFlowMenuEvent
