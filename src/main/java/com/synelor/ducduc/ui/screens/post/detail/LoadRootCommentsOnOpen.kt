/*
 * Loads the opened post's root comments through the view model, passing true.
 */
package com.synelor.ducduc.ui.screens.post.detail

import com.synelor.ducduc.network.model.PostModel

internal suspend fun loadRootCommentsOnOpen(
    viewModel: PostDetailViewModel,
    post: PostModel
) {
    viewModel.loadRootComments(post.uid, true);
}
