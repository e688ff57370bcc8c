/*
 * Saves the post by uid via the view model, returning savePost's result.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel

internal suspend fun savePostForPoster(sharedViewModel: SharedViewModel, post: PostModel) =
    sharedViewModel.savePost(post.uid)
