/*
 * Saves the post by uid through the view model and returns its Boolean result.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel

internal suspend fun savePostForVideo(sharedViewModel: SharedViewModel, post: PostModel): Boolean {
    return sharedViewModel.savePost(post.uid)
}
