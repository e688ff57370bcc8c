/*
 * Reloads related posts under the current post's familyId, or its uid if absent; does nothing
 * without a current post.
 */
package com.synelor.ducduc.ui.screens.post

suspend fun reloadRelatedPosts(viewModel: PostDetailViewModel, postUid: String) {
    if (viewModel.currentPost != null) {
        viewModel.loadRelatedPosts(
            postUid,
            viewModel.currentPost?.familyId ?: viewModel.currentPost?.uid,
            false
        )
    }
}
