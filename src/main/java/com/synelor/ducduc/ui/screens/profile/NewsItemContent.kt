/*
 * Draws one cell of a lazy staggered grid: the item at the index is cast to a post, reported once
 * as shown on the profile page, and handed to a post cell wired with click, like, action and user
 * callback objects built from the held view models, navigation controller and scope.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.item.PostItemCell
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.utils.reportShowPost
import kotlinx.coroutines.CoroutineScope

class NewsItemContent(
    private val items: List<Any>,
    private val viewModel: ProfileViewModel,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val scope: CoroutineScope) : @Composable LazyStaggeredGridItemScope.(index: Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyStaggeredGridItemScope, index: Int) {
        // Elements must be PostModel instances, or this cast throws ClassCastException; an
        // out-of-range index throws first.
        val item = items[index] as PostModel
        // Runs once when this cell enters composition for a given post.
        LaunchedEffect(item.uid) {
            // Keyed on uid, so a cell that recomposes with a different post reports again.
            reportShowPost("profile_page", item.uid)
        }
        viewModel.postNews.size
        // showDelete is not passed here, so PostItemCell's default for it applies.
        PostItemCell(
            post = item,
            index = index,
            onPostClick = NewsPostClick(sharedViewModel, navController, item, scope),
            onLikeClick = NewsViewModelAction(viewModel),
            onAction = NewsModelAction(viewModel, item),
            onUserClick = NewsProfileClick(sharedViewModel, navController, scope),
            navController = navController,
            showType = PostShowType.USER,
            viewModel = viewModel
        )
    }
}
