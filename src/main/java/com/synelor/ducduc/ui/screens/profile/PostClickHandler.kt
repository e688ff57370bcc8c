/*
 * Handles a tap on a post: when sharedViewModel.me is null it only routes to PHONE_LOGIN;
 * otherwise it marks item as the current post, records the click, opens the detail page in a
 * coroutine, and reports the click.
 */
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

private class PostClickHandler(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val item: PostModel,
    private val scope: CoroutineScope
) : (IPostModel) -> Unit {
    override fun invoke(post: IPostModel) {
        if (sharedViewModel.me == null) {
            navController.navigateSafely("PHONE_LOGIN")
            return
        }
        sharedViewModel.autoScrollToCommentArea = true
        sharedViewModel.currentPost = item
        // 同步点击
        scope.launch {
            // Awaited before navigating, so the detail page opens only after clickPost returns; it
            // takes post.uid while navigation uses item.
            sharedViewModel.clickPost(post.uid)
            // 同步跳转
            GlobalNavigator.navigatePostDetailSafely(navController, item)
        }
        // Runs at once, without waiting for the launched coroutine.
        reportClickPost(PostShowType.USER.value, item.uid)
    }
}
