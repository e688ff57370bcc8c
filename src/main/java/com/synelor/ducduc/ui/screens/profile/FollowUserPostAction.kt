/*
 * Follow-button handler: a signed-out user is sent to phone login; otherwise the follow is
 * reported from the post's author data and an empty coroutine is launched.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.utils.ReportFollowUser
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FollowUserPostAction(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val scope: CoroutineScope
) : Function1<IPostModel, Unit> {
    override fun invoke(post: IPostModel) {
        val loginState = sharedViewModel.me
        if (loginState == null) {
            navController.navigateSafely("PHONE_LOGIN")
            return
        }
        val userId = post.userInfo?.userId
        // A missing userInfo or follow flag counts as not followed.
        val followState = post.userInfo?.follow == true
        // The report runs only when the author id is known, and the cast requires the post to be a
        // PostModel or it throws.
        userId?.let { uid ->
            ReportFollowUser(
                post as PostModel,
                0,
                followState,
                "feed_recommended"
            )
        }
        scope.launch(block = EmptyFollowCoroutine())
    }
}
