/*
 * Toggles the like on a preview post through the shared base post view model, then writes the
 * updated post back into the caller's state.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.runtime.MutableState
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.utils.update.PostLikeUtils

internal suspend fun likePost(
    post: IPostModel,
    mutationViewModel: MutationViewModel,
    currPost: MutableState<IPostModel?>
)
{
    // Does nothing when no base post view model is set on the dialog state.
    val basePostViewModel = ImagePreviewDialogStateV2.basePostViewModel ?: return
    basePostViewModel.likePostOrComment(
        uid = post.uid,
        entryPostId = post.uid,
        currLikeNum = post.likeNumber,
        isLike = !(post.state?.liked == true),
        onLikeResult = { isLike, newLikeNumber ->
            currPost.value = PostLikeUtils.updatePostOrCommentWithLike(post, newLikeNumber, isLike)
        },
        mutationViewModel = mutationViewModel,
    )
}
