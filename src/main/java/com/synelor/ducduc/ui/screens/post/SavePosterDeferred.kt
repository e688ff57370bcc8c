/*
 * Passes only the post's uid to SharedViewModel.savePost and returns its Boolean, exactly as
 * SaveArtworkDeferred does.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel

suspend fun SavePosterDeferred(
    sharedViewModel: SharedViewModel,
    post: PostModel
): Boolean {
    return sharedViewModel.savePost(post.uid)
}
