package com.elvitra.executive.event

/**
 * EventBus event asking the home page to show the page at index.
 */
class SwitchHomeTabEvent(val index: Int)
