/*
 * Records a click on the post's uid in the shared view model, then opens that post's detail page
 * through the global navigator.
 */
package com.synelor.ducduc.ui.screens.message.interact

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator

/**
 * 导航到帖子详情页面。
 */
public suspend fun goToUpdate(
    sharedViewModel: SharedViewModel,
    update: PostModel,
    navController: NavController,
) {
    sharedViewModel.clickPost(update.uid)
    GlobalNavigator.navigatePostDetailSafely(navController, update)
}
