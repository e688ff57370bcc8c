package com.synelor.ducduc.ui.components

import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel

internal suspend fun openPostDetail(
    sharedViewModel: SharedViewModel,
    post: PostModel,
    navController: NavController
) {
    // The click is recorded first, then the detail route opens with the post.
    sharedViewModel.clickPost(post.uid)
    GlobalNavigator.navigatePostDetailSafely(navController, post)
}
