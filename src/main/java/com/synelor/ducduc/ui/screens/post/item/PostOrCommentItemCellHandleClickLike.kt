/*
 * Toggles the like on a post or comment by passing its id, its current like count and the flipped
 * like state on to likePostOrComment.
 */
package com.synelor.ducduc.ui.screens.post.item

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel

internal suspend fun handleClickLikeAction(viewModel: BasePostViewModel,
                                    post: IPostModel,
                                    entryPointPost: PostModel?,
                                    onLikeResult: ((Boolean, Long) -> Unit)?,
                                    mutationViewModel: MutationViewModel,
                                    isTypeComment: Boolean,
                                    parentId: String?
) {
    // isLike is true unless post.state?.liked is exactly true, so a null state or a null liked
    // flag counts as not yet liked and sends a like rather than an unlike.
    viewModel.likePostOrComment(
        uid = post.uid,
        entryPostId = entryPointPost?.uid,
        currLikeNum = post.likeNumber,
        isLike = post.state?.liked != true,
        onLikeResult = onLikeResult,
        mutationViewModel = mutationViewModel,
        isTypeComment = isTypeComment,
        parentPostId = parentId
    )
}
