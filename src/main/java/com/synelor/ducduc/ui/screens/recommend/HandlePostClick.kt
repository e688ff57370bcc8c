/*
 * Handles a tap on a post: it flags the comment panel, records the click, stores the post as
 * current, navigates to its detail page and reports the click.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.reportClickPost

internal suspend fun handlePostClick(
    sharedViewModel: SharedViewModel,
    postM: IPostModel,
    navController: NavController,
    item: PostModel
) {
    // 设置显示评论面板的标志
    sharedViewModel.needShowCommentPanel = true
    
    // A post whose uid is null is recorded under an empty string.
    sharedViewModel.clickPost(postM.uid ?: "")
    
    // 导航到帖子详情页
    sharedViewModel.setCurPost(postM as PostModel)
    GlobalNavigator.navigatePostDetailSafely(navController, postM)
    
    // 上报点击事件
    reportClickPost(PostShowType.USER.value, item.uid)
}
