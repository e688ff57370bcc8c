/*
 * Sends a "Bomb" like for the post currently shown, and throws if the current post or its uid is
 * null.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.ui.SharedViewModel

suspend fun likeBombPost(
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel,
) {
    val current = viewModel.currentPost!!
    viewModel.likePost(current.uid!!, "Bomb", sharedViewModel)
}
