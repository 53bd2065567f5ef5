package com.syvara.core.app.bus.event

/**
 * A bus message: [code] says what happened, [name] carries a text (e.g. a count) with it.
 */
class Event(val name: String, val code: Int)
