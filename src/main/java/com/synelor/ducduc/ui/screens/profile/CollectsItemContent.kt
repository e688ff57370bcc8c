/*
 * Draws one cell of a lazy staggered grid: the item at the given index is cast to a post, reported
 * as shown on the profile page, and passed to a post cell whose click, like, action and user
 * callbacks are objects built from the view models, navigation controller and scope held here.
 */
package com.synelor.ducduc.ui.screens.profile

import android.util.Log
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import com.google.gson.Gson
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.item.PostItemCell
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.utils.reportShowPost
import kotlinx.coroutines.CoroutineScope

class CollectsItemContent (
    private val items: List<Any>,
    private val viewModel: ProfileViewModel,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val scope: CoroutineScope
    ) :
    @Composable LazyStaggeredGridItemScope.(index: Int) -> Unit {

        /**
         * The grid calls this for each index it composes, so index must lie within items or
         * items[index] throws IndexOutOfBoundsException.
         */
        @Composable
        override operator fun invoke(itemScope: LazyStaggeredGridItemScope, index: Int) {
            // Every element of items must be a PostModel; any other element throws
            // ClassCastException here.
            val item = items[index] as PostModel
            Log.d("ProfileScreen", "collects=" + Gson().toJson(item))
            // Runs once when this cell enters composition for a given post.
            LaunchedEffect(item.uid) {
                // Keyed on uid, so a cell recomposed with another post reports again, as does a
                // cell that re-enters composition.
                reportShowPost("profile_page", item.uid)
            }
            viewModel.collects.size
            // The callback objects are rebuilt on each composition with the current item, so they
            // act on the post at this index.
            PostItemCell(
                post = item,
                index = index,
                onPostClick = CollectsPostClick(sharedViewModel, navController, item, scope),
                onLikeClick = CollectsViewModelAction(viewModel),
                onAction = CollectsModelAction(viewModel, item),
                onUserClick = CollectsProfileClick(sharedViewModel, navController, scope),
                navController = navController,
                showDelete = false,
                showType = PostShowType.USER,
                viewModel = viewModel
            )
        }
}
