/*
 * Sends a "Like" reaction for the current post; the current post and its uid must be non-null.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.ui.SharedViewModel

suspend fun sendLikeReaction(viewModel: PostDetailViewModel, sharedViewModel: SharedViewModel) {viewModel.likePost(viewModel.currentPost!!.uid!!, "Like", sharedViewModel)}
