/*
 * Handles a tap on an original post by reporting its uid to the shared view model and then opening
 * the post's detail screen.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator

internal suspend fun handleOriginClickAction(sharedViewModel: SharedViewModel, post: IPostModel, navController: NavController, postModel: PostModel) {
    // The cast throws if post is any IPostModel other than a PostModel, and it runs before
    // navigation.
    sharedViewModel.clickPost((post as PostModel).uid)
    GlobalNavigator.navigatePostDetailSafely(navController, postModel)
}
