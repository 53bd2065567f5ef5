/*
 * Groups an optional ProjectBean and an optional BossVO with a non-null manager flag.
 */
package com.elvitra.executive.data.bean.user

class CommunityInfoVO constructor(
    val project: ProjectBean?,
    val manager: Boolean,
    val boss: BossVO?
) {


}
