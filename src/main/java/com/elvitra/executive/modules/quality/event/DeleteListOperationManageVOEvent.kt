/*
 * Event carrying the nullable primary key of an operation-management entry to delete.
 */
package com.elvitra.executive.modules.quality.event

class DeleteListOperationManageVOEvent(var primaryKey: String?)
