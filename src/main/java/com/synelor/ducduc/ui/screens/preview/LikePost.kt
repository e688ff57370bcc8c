package com.synelor.ducduc.ui.screens.preview

import androidx.compose.runtime.MutableState
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.utils.update.PostLikeUtils

internal suspend fun likePost(
    post: IPostModel,
    mutationViewModel: MutationViewModel,
    currPost: MutableState<IPostModel>
)
{
    // Without a basePostViewModel there is nothing to call, so the like is dropped.
    val basePostViewModel = ImagePreviewDialogStateV2.basePostViewModel ?: return
    basePostViewModel.likePostOrComment(
        postId = post.uid,
        authorId = post.uid,
        likeNumber = post.likeNumber,
        liked = !(post.state?.liked == true),
        onLiked = { isLike, newLikeNumber ->
            currPost.value = PostLikeUtils.updatePostOrCommentWithLike(post, newLikeNumber, isLike)
        },
        mutationViewModel = mutationViewModel,
    )
}
