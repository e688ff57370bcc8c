package com.synelor.ducduc.ui.screens.album

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import kotlinx.coroutines.CoroutineScope

internal class OpenPostDetailAction(
    private val sharedViewModel: SharedViewModel,
    private val post: PostModel,
    private val navController: NavController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The click is recorded before navigating. The detail route carries no argument, so the
        // post is handed over through GlobalNavigator.
        sharedViewModel.clickPost(post.uid)
        GlobalNavigator.navigatePostDetailSafely(navController, post)
    }
}
