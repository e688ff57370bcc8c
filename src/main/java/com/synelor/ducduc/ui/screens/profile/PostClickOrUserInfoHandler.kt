/*
 * Dispatches a post click by position after a login check: signed-out users go to phone login, and
 * the rest either open the author's profile or open the post detail through the shared ref.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.reportClickPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// Position 1 opens the author's profile; any other click opens the post detail at the comment area
internal class PostClickOrUserInfoHandler(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val joinDetailParent: Ref.ObjectRef<PostModel?>,
    private val scope: CoroutineScope
) : Function2<IPostModel, Int?, Unit> {
    override fun invoke(post: IPostModel, position: Int?) {
        val loginState = sharedViewModel.me
        if (loginState == null) {
            navController.navigateSafely("PHONE_LOGIN")
            return
        }
        // Only an exact 1 picks the profile; null, 0, 2 and every other value fall through to the
        // detail branch.
        if (position != null && position == 1) {
            // The author id is appended as a query argument, so id 42 gives UserInfo?userId=42.
            navController.navigateSafely("UserInfo?userId=" + post.userInfo?.userId)
            return
        }
        // Nothing is opened or reported when the ref is empty.
        if (joinDetailParent.element != null) {
            sharedViewModel.autoScrollToCommentArea = true
            sharedViewModel.currentPost = joinDetailParent.element
            scope.launch(block = NavigatePostDetailCoroutine(sharedViewModel, joinDetailParent, navController))
            reportClickPost(PostShowType.USER.value, post.uid)
        }
    }
}
