package com.synelor.ducduc.ui.components

import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely

internal suspend fun openPostDetail(
    sharedViewModel: SharedViewModel,
    post: PostModel,
    navController: NavController
) {
    // The click is recorded first, then the detail route is keyed by the post uid.
    sharedViewModel.clickPost(post.uid)
    navController.navigateSafely("POST_DETAIL/${post.uid}")
}
