package com.synelor.ducduc.ui.screens.album

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.CoroutineScope

internal class PostKtPostCard4121(
    private val sharedViewModel: SharedViewModel,
    private val post: PostModel,
    private val navController: NavController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The click is recorded before navigating. The same uid forms the route, e.g. uid 42 gives
        // "POST_DETAIL/42".
        sharedViewModel.clickPost(post.uid)
        navController.navigateSafely("POST_DETAIL/" + post.uid)
    }
}
