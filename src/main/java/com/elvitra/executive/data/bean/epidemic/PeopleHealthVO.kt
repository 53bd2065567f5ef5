/*
 * Holds five non-null lists of person records, one per Chinese-named property.
 */
package com.elvitra.executive.data.bean.epidemic

data class PeopleHealthVO(
    val 死亡病例: List<EpidemicPeopleInfoVO>,
    val 治愈病例: List<EpidemicPeopleInfoVO>,
    val 疑似病例: List<EpidemicPeopleInfoVO>,
    val 确诊病例: List<EpidemicPeopleInfoVO>,
    val 隔离观察: List<EpidemicPeopleInfoVO>
)
