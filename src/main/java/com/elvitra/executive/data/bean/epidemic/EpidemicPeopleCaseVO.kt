/*
 * Names a case and lists its people; both fields are reassignable vars.
 */
package com.elvitra.executive.data.bean.epidemic

data class EpidemicPeopleCaseVO(
        var caseName: String,
        var peopleInfo: List<EpidemicPeopleInfoVO>
)
