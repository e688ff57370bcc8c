/*
 * Renders one post of the staggered grid as a PostCard. Its action callback records the chosen
 * post and action in the shared view model, then launches the like call on the community view
 * model in the given scope. The page value and mutation view model are passed through to that call
 * unchanged.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.CommentingPayload
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.album.PostCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// nội dung item
class CommunityItemsContent(
    private val currentPosts: List<PostModel>,
    private val clickFrom: String,
    private val navController: NavController,
    private val sharedViewModel: SharedViewModel,
    private val scope: CoroutineScope,
    private val viewModel: CommunityViewModel,
    private val page: Int,
    private val mutationViewModel: MutationViewModel
) {
    @Composable
    operator fun LazyStaggeredGridItemScope.invoke(index: Int) {
        // Index comes from the grid and must lie within currentPosts, or the lookup throws
        // IndexOutOfBoundsException.
        val post = currentPosts[index]

        PostCard(
            clickFrom = clickFrom,
            index = index,
            post = post,
            navController = navController,
            onAction = { item, type ->
                sharedViewModel.commentPayload = CommentingPayload(item.uid, type)
                scope.launch {
                    // Launched after commentPayload is set, so the shared view model already holds
                    // this uid and type when likePost runs.
                    viewModel.likePost(item.uid, page, type, mutationViewModel)
                }

            })
    }
}
