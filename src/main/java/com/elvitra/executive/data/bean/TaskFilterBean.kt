/*
 * Pairs a text label with an integer id, and both can be reassigned.
 */
package com.elvitra.executive.data.bean

class TaskFilterBean(var text:String,var id:Int)
