/*
 * Opens the detail view of the post fixed at construction, scrolled to its comments, or sends a
 * user who is not signed in to phone login.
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

/**
 * 打开评论页
 */
class ProfileScreenPostDetail(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val item : PostModel,
    private val scope: CoroutineScope
) :Function1<IPostModel, Unit> {
    /**
     * The post argument is never read; every path works on item.
     */
    override fun invoke(post: IPostModel) {
        when {
            sharedViewModel.me == null -> navController.navigateSafely("PHONE_LOGIN")
            else -> {
                // These fields are set synchronously, before the coroutine that records the click
                // and navigates has run. The report below is likewise sent without waiting for
                // that coroutine.
                sharedViewModel.autoScrollToCommentArea = true
                sharedViewModel.currentPost = item
                scope.launch {
                    sharedViewModel.clickPost(item.uid)
                    GlobalNavigator.navigatePostDetailSafely(navController, item)
                }
                reportClickPost(PostShowType.USER.value, item.uid)
            }
        }
    }
}
