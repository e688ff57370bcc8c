/*
 * Comment-button handler: a signed-out user goes to phone login. Otherwise, when the shared ref
 * holds a post, that post becomes the current post with comment auto-scroll on, and a coroutine
 * navigates to its detail.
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

internal class OpenPostCommentsAction(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val joinDetailParent: Ref.ObjectRef<PostModel?>,
    private val scope: CoroutineScope
) : Function1<IPostModel, Unit> {
    override fun invoke(post: IPostModel) {
        val loginState = sharedViewModel.me
        if (loginState == null) {
            navController.navigateSafely("PHONE_LOGIN")
            return
        }
        // An empty ref skips everything, including the click report.
        if (joinDetailParent.element != null) {
            sharedViewModel.autoScrollToCommentArea = true
            sharedViewModel.currentPost = joinDetailParent.element
            scope.launch(block = NavigatePostDetailCoroutine(sharedViewModel, joinDetailParent, navController))
            // The report uses the argument's uid, while navigation uses the ref's post.
            reportClickPost(PostShowType.USER.value, post.uid)
        }
    }
}
