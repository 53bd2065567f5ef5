/*
 * A selectable job entry that holds a key, a display name and a mutable check flag.
 */
package com.elvitra.executive.modules.login.model.bean

class JobBean (var key:String,var jobName:String,var isCheck:Boolean){
}
