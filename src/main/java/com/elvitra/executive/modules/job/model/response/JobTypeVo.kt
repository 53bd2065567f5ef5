/*
 * Pairs one LineJobCategoryVo with a MutableList of PostAreaVO; editing that list changes this
 * object's equals and hashCode results.
 */
package com.elvitra.executive.modules.job.model.response

data class JobTypeVo(
    val lineJobCategoryVo: LineJobCategoryVo,
    val postAreaVOList: MutableList<PostAreaVO>
)
