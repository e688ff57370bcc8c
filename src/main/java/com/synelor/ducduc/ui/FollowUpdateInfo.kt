package com.synelor.ducduc.ui

/**
 * 关注更新信息数据类
 * 用于传递关注状态更新信息
 */
data class FollowUpdateInfo(
    val userId: String,       // 被关注的用户ID
    val isFollowed: Boolean   // 是否关注
)
