/*
 * Mutable holder for an uploaded media key and URL; type defaults to image.
 */
package com.elvitra.executive.data.bean.main

class UploadMediaVO (var key : String, var url : String, var type : String = MEDIA_IMAGE){
    companion object{
        const val MEDIA_IMAGE = "image"
        const val MEDIA_VIDEO = "video"
    }
}
