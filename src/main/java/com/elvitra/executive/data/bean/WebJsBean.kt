/*
 * Wraps two small nested payload classes: a title and an image-choice request.
 */
package com.elvitra.executive.data.bean

class WebJsBean {
    data class TitleBean(val title: String?)
    data class ChooseImageBean(val count: Int?, val hasImage: String?)
}
