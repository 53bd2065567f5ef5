/*
 * A key-value option with a mutable, nullable select flag that starts as false.
 */
package com.elvitra.executive.data.bean.task

class MenuDialogSonBean constructor(val key:String,val value:String){
    var select:Boolean? = false
}
