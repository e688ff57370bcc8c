/*
 * Suspends while forwarding a like for the post's uid, with page, type and mutation view model, to
 * likePost.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.MutationViewModel

suspend fun likePostAction(
    model: ThirdProfileViewModel,
    post: PostModel,
    page: Int,
    type: String,
    mutationViewModel: MutationViewModel
) {
    model.likePost(
        post.uid,
        page,
        type,
        mutationViewModel
    )
}
