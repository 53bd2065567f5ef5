/*
 * Immutable object key and name pair, compared by reference rather than by value.
 */
package com.elvitra.executive.data.bean.map

class CheckItemVO (val objectKey : String,val objectName : String)
