/*
 * Event carrying the nullable primary key of a created point to delete.
 */
package com.elvitra.executive.modules.quality.event

class DeletePointCreateEvent(var primaryKey:String?)
