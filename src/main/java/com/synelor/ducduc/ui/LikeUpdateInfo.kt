package com.synelor.ducduc.ui

/**
 * 点赞更新信息数据类
 */
data class LikeUpdateInfo(
    val postId: String,           // 贴子ID，必须
    @Deprecated(message = "2.0废弃") val likeType: String,
    val isLiked: Boolean,         // 是否点赞
    val likeCount: Long           // 最新点赞数
)
