/*
 * Mutable data class whose three counts are non-null Ints while all six String fields may be null;
 * equality compares every field.
 */
package com.elvitra.executive.data.bean.user

data class UserVO(
    var avatarPrimaryKey: String?,
    var avatarUrl: String?,
    var likedCount: Int,
    var nickname: String?,
    var phone: String?,
    var rewardCount: Int,
    var signature: String?,
    var unLikedCount: Int,
    var userKey: String?
) {

}
