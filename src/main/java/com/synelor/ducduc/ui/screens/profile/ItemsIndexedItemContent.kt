/*
 * Renders one staggered-grid cell of a profile post list. The item at the given index is cast to
 * PostModel, a show report is sent for it, and a PostItemCell is drawn. The cell gets open,
 * favorite, remove and follow callbacks built from the constructor's dependencies. The callbacks
 * are remembered, so the cell keeps the same instances across recompositions until their keys
 * change.
 */
package com.synelor.ducduc.ui.screens.profile

import android.util.Log
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.google.gson.Gson
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.item.PostItemCell
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.utils.reportShowPost
import kotlinx.coroutines.CoroutineScope

class ItemsIndexedItemContent(
    private val items: List<*>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val scope: CoroutineScope,
    private val viewModel: ThirdProfileViewModel,
    private val handleClickFollowUser: (uId: Int) -> Unit
) : @Composable LazyStaggeredGridItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyStaggeredGridItemScope,
        index: Int,
    ) {
        // Any item that is not a PostModel throws ClassCastException here.
        val postNews = items[index] as PostModel
        // The log runs in the composable body, so it repeats on every recomposition of this
        // cell; the show report is sent once when the post is first displayed.
        Log.d("ProfileScreen", "postNews=" + Gson().toJson(postNews))
        // Keyed on uid, so the report is sent again if this slot starts showing a different post.
        LaunchedEffect(postNews.uid) {
            reportShowPost("profile_page", postNews.uid)
        }
        PostItemCell(
            postModel = postNews,
            position = index,
            onOpenAction = remember(sharedViewModel, navController, postNews, this.scope) {
                OpenPostAction(
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    model = postNews,
                    scope = this.scope
                )
            },
            onFavoritePost = remember(viewModel) {
                ProfileViewModelAction(
                    viewModel
                )
            },
            onRemovePost = remember(viewModel, postNews) {
                ProfileViewModelPostAction(
                    viewModel,
                    postNews
                )
            },
            onClickFollowUser = remember { FollowUserAction(handleClickFollowUser) },
            navController = navController,
            viewModel = viewModel,
            postShowType = PostShowType.USER
        )
    }
}
