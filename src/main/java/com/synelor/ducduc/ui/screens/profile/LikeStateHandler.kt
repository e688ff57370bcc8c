package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.network.model.PostModel

/**
 * 点赞状态处理器
 * 
 * 该类实现了 (Boolean, Long) -> Unit 函数接口，用于处理帖子点赞状态更新。
 * 更新 ProfileViewModel 中对应帖子的点赞状态和计数。
 * 
 * 参数说明：
 *  @param viewModel ProfileViewModel 实例，用于点赞状态管理
 *  @param postContentModel 帖子内容模型，用于获取帖子唯一标识（uid）
 */
class LikeStateHandler(
    private val viewModel: ProfileViewModel,
    private val postContentModel: PostModel,
) : (Boolean, Long) -> Unit {
    
    /**
     * 处理点赞状态变化事件
     * 
     * 通过 ViewModel 的 updateLikeState 方法，按帖子 uid 更新点赞状态和点赞总数。
     * 
     * @param isLiked 点赞状态，true 表示已点赞，false 表示未点赞
     * @param likeSum 更新后的点赞总数
     */
    override fun invoke(isLiked: Boolean, likeSum: Long) {
        // Argument order differs from invoke: uid, likeSum, then isLiked. The uid comes from the
        // captured model, not the callback.
        viewModel.updateLikeState(postContentModel.uid, likeSum, isLiked)
    }
}
