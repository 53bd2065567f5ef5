package com.elvitra.executive.event

/**
 * EventBus event asking the main screen to select the bottom tab at index.
 */
class SwitchMainTabEvent(val index: Int)
