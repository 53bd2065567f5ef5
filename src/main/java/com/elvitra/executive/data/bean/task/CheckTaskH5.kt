/*
 * Holds a report tag key and its display name, both fixed at construction.
 */
package com.elvitra.executive.data.bean.task

class CheckTaskH5 constructor(val reportTagKey:String,val reportTagName:String)
