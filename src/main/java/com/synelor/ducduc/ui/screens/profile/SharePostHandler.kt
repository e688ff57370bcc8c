package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.utils.update.PostContentUtils

/**
 * 统一的分享帖子处理器
 * 
 * 该类实现了 (IPostModel) -> Unit 函数接口，用于处理帖子分享操作。
 * 当用户点击分享时，执行以下操作：
 * 1. 使用 PostContentUtils.convertPostModel 转换帖子模型
 * 2. 调用 ViewModel 的 showSharePostPanel 方法显示分享面板
 * 
 * 参数说明：
 *  @param viewModel ProfileViewModel 或 ThirdProfileViewModel 实例，用于分享面板显示控制
 */
class SharePostHandler(
    private val viewModel: ProfileBaseViewModel
) : (IPostModel) -> Unit {
    
    /**
     * 处理帖子分享事件
     * 
     * 执行流程：
     * 1. 转换帖子模型（使用 PostContentUtils.convertPostModel）
     * 2. 调用 viewModel.showSharePostPanel 方法显示分享面板
     * 
     *  @param data 被分享的帖子数据模型
     */
    override fun invoke(data: IPostModel) {
        // The panel gets the result of convertPostModel rather than the incoming IPostModel,
        // whatever implementation was tapped.
        viewModel.showSharePostPanel(PostContentUtils.convertPostModel(data))
    }
}
