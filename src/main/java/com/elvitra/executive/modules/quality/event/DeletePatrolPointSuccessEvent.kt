/*
 * Event carrying the nullable primary key of a deleted patrol point.
 */
package com.elvitra.executive.modules.quality.event

class DeletePatrolPointSuccessEvent(var primaryKey: String?)
