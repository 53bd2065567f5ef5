/*
 * Plain class for each entry in TaskDetailVO's nodeList, with a non-null reportTime and nullable
 * pictures, remark, result and videoUrl; it has no generated equals or copy.
 */
package com.elvitra.executive.data.bean.task

class TaskProcessVO( val pictures: ArrayList<String>? ,
                     val remark: String?,
                     val reportTime: Long,
                     val result : String?,
                     val status:Int,
                     val statusName:String,
                     val userHeader:String?,
                     val userName:String,
                     val userTag:String?,
                     val videoUrl: String?

)
