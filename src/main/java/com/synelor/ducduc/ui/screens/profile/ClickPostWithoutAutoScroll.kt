/*
 * Handles a tap on a post card in this profile list. A signed-out user is sent to phone login.
 * Otherwise the post held in the shared ref becomes the current post with comment auto-scroll off,
 * a coroutine records the click and navigates to the detail, and the click is reported.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.reportClickPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// Opens the post detail without scrolling to the comment area
internal class ClickPostWithoutAutoScroll(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val joinDetailParent: Ref.ObjectRef<PostModel?>,
    private val scope: CoroutineScope
) : Function1<PostModel, Unit> {
    override fun invoke(post: PostModel) {
        val loginState = sharedViewModel.me
        if (loginState == null) {
            navController.navigateSafely("PHONE_LOGIN")
            return
        }
        // The opened post comes from the ref, not from the argument; when the ref is empty nothing
        // happens.
        if (joinDetailParent.element == null) return
        sharedViewModel.autoScrollToCommentArea = false
        sharedViewModel.currentPost = joinDetailParent.element
        scope.launch(block = NavigatePostDetailFromClickCoroutine(sharedViewModel, joinDetailParent, navController))
        // The ref holds a post here; an empty ref returned above.
        reportClickPost(PostShowType.USER.value, joinDetailParent.element!!.uid)
    }
}
