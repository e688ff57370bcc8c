/*
 * Handles a follow tap on a post. A user who is not signed in is sent to the phone login route.
 * Otherwise it reports a follow event for the post's author.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.ReportFollowUser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 关注事件
 */


class ProfileScreenFollow(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val scope: CoroutineScope

) :Function1<IPostModel, Unit>{
    override fun invoke(post: IPostModel) {
        when {
            sharedViewModel.me == null -> {
                navController.navigateSafely("PHONE_LOGIN")
            }
            else -> {
                // The report runs only when the post carries an author id, so a missing userInfo
                // or userId skips it. A missing follow flag counts as not followed.
                val targetUserId = post.userInfo?.userId
                val isFollowed = post.userInfo?.follow == true
                targetUserId?.let { ReportFollowUser(
                    post as PostModel,
                    0,
                    isFollowed,
                    "feed_recommended"
                ) }
                scope.launch {
                }
            }
        }
    }
}
