package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.reportClickPost

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 统一的帖子轻触处理器
 * 
 * 该类实现了 (IPostModel) -> Unit 函数接口，用于处理帖子点击事件。
 * 当用户点击帖子时，执行以下操作：
 * 1. 检查登录状态，未登录则跳转到登录页面
 * 2. 设置自动滚动到评论区标志
 * 3. 设置当前帖子数据
 * 4. 异步记录点击并导航到帖子详情页
 * 
 * @param sharedViewModel 共享 ViewModel，用于点击记录和全局状态管理
 * @param navController 导航控制器，用于页面跳转
 * @param item 当前帖子的数据模型
 * @param scope 协程作用域，用于异步任务
 */
class PostTapHandler(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val item: PostModel,
    private val scope: CoroutineScope
) : (IPostModel) -> Unit {
    
    /**
     * 处理帖子点击事件
     * 
     * 执行流程：
     * 1. 检查用户是否已登录（sharedViewModel.me != null）
     * 2. 如果未登录，跳转到登录页面并返回
     * 3. 设置自动滚动到评论区标志为 true
     * 4. 设置当前帖子数据到 SharedViewModel
     * 5. 异步调用 clickPost 记录点击
     * 6. 导航到帖子详情页
     * 7. 上报点击埋点（reportClickPost）
     * 
     * @param postInfo 被点击的帖子信息，包含 uid 等标识符
     */
    override fun invoke(postInfo: IPostModel) {
        // 检查登录状态，未登录则跳转到登录页面
        if (sharedViewModel.me == null) {
            // A logged-out tap only goes to login: no flag, current post, click record or
            // navigation.
            navController.navigateSafely("PHONE_LOGIN")
            return
        }
        
        // 设置自动滚动到评论区标志
        sharedViewModel.autoScrollToCommentArea = true
        // 设置当前帖子数据到 SharedViewModel
        sharedViewModel.setCurPost(item)

        // Flag and current post are set before launching, so they are in place when navigation
        // runs.
        scope.launch {
            // 记录点击并导航到帖子详情页
            sharedViewModel.clickPost(postInfo.uid)
            // Navigation waits for clickPost. Detail opens with the constructor's item, while
            // recording and reporting use postInfo.uid.
            GlobalNavigator.navigatePostDetailSafely(navController, item)
            // 上传点击埋点统计
            reportClickPost(PostShowType.USER.value, postInfo.uid)
        }
    }
}
