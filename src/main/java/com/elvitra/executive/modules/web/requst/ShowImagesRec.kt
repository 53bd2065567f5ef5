/*
 * Carries a nullable list of image URLs and a selected index.
 */
package com.elvitra.executive.modules.web.requst

import java.util.ArrayList

/**
 * currentIndex defaults to 0 when the caller omits it.
 */
data class ShowImagesRec  constructor(
    var urls: ArrayList<String>?,
    var currentIndex: Int = 0

)
