/*
 * Groups five picture lists under one key string; each list is nullable, so a null list differs
 * from an empty one.
 */
package com.elvitra.executive.data.bean.epidemic

data class EpidemicDailyVO(
    val key: String,
    val potionPictures: List<EpidemicImagesVO>?,
    val processPictures: List<EpidemicImagesVO>?,
    val protectPictures: List<EpidemicImagesVO>?,
    val recordPictures: List<EpidemicImagesVO>?,
    val usePictures: List<EpidemicImagesVO>?
)
