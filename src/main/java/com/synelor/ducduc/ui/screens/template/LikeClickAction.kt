/*
 * Handles a like tap. Users with no signed-in profile are sent to the login route. Otherwise the
 * like is toggled through the view model, and the post is then updated locally. The new count and
 * liked flag come from likeNumber and isLiked captured at construction, not from postDelegate.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 点赞按钮回调。
 * 未登录时通过 navController 跳转登录页；
 * 否则调用 likePostOrComment，再重算 newLikeNumber，更新 postState 并调用 updatePostGlobal。
 */
internal class LikeClickAction(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val coroutineScope: CoroutineScope,
    private val viewModel: TemplateViewModel,
    private val likeNumber: Int,
    private val isLiked: Boolean,
    private val mutationViewModel: MutationViewModel,
    private val postState: MutableState<PostModel>,
    private val postDelegate: MutableState<PostModel>,
) : () -> Unit {
    override fun invoke() {
        if (sharedViewModel.me == null) {
            navController.navigateSafely("PHONE_LOGIN")
        } else {
            coroutineScope.launch {
                // isLike is the inverse of the captured isLiked, so the request flips the state
                // the button was built with.
                viewModel.likePostOrComment(
                    uid = postDelegate.value.uid,
                    entryPostId = postDelegate.value.uid,
                    currLikeNum = likeNumber,
                    isLike = !isLiked,
                    mutationViewModel = mutationViewModel
                )
                // Example: likeNumber 5 with isLiked true gives 4. likeNumber 0 with isLiked true
                // gives -1, which the coerce below clamps to 0.
                val newLikeNumber =
                    if (isLiked) likeNumber.minus(1) else likeNumber.plus(1)
                // If state is null it stays null, so only likeNumber changes.
                val newPostModel = postDelegate.value.copy(
                    likeNumber = newLikeNumber.coerceAtLeast(0),
                    state = postDelegate.value.state?.copy(
                        liked = !isLiked
                    )
                )

                postState.value = newPostModel

                viewModel.updatePostGlobal(newPostModel)
            }
        }
    }
}
