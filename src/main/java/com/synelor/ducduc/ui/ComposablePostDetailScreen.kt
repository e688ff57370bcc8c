/*
 * Shows a post's detail page from the post held by GlobalNavigator, not from route arguments. It
 * first stores that post in the shared view model, then composes PostDetailScreen with the same
 * post.
 */
package com.synelor.ducduc.ui

import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.post.detail.PostDetailScreen
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator

class ComposablePostDetailScreen(
    val sharedViewModel: SharedViewModel,
    val navController: NavHostController,
) {

    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val post = GlobalNavigator.getCurrentPost()
        // When GlobalNavigator holds no post, only an error is logged under the "AppNavHost" tag
        // and the destination renders nothing.
        post?.let {
            // This runs before PostDetailScreen composes, and again on each composition of this
            // entry.
            sharedViewModel.setCurPost(it)
            PostDetailScreen(navController, post = it)
        } ?: Log.e("AppNavHost", "切换帖子详情失败，post对象为空")
    }
}
