/*
 * Shows the detail view model's current post as one lazy-list item in the DETAIL layout. Comment
 * taps launch showPostDetailComment in the given scope. Share taps open the share panel for the
 * converted post. Follow taps go to the caller's handler.
 */
package com.synelor.ducduc.ui.screens.post.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.PostItemCell
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.PostDetailScreenItemContent(
    viewModel: PostDetailViewModel,
    scope: CoroutineScope,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    handleClickFollowUser: (IPostModel) -> Any
) {
    // Throws if currentPost is null, so this item may only be emitted once a post is loaded.
    val postM = viewModel.currentPost!!
    val showType = PostShowType.DETAIL
    val onClickCommentIcon: (IPostModel) -> Unit = { postM ->
        scope.launch { showPostDetailComment(sharedViewModel, postM, viewModel) }
    }
    // Writes the detail post's uid into the tapped post's entryPostId before converting it.
    // currentPost is read again at tap time, so this throws if it has become null.
    val onClickShare: (IPostModel) -> Unit =
        { magicPost ->
            magicPost.entryPostId = viewModel.currentPost!!.uid
            viewModel.showSharePostPanel(PostContentUtils.convertPostModel(magicPost))
        }
    // Remembered without keys, so the first follow handler is kept
    val onClickFollow = remember<(IPostModel) -> Unit> {
        { followPost -> handleClickFollowUser(followPost) }
    }

    PostItemCell(
        post = postM, type = showType,
        onClickComment = onClickCommentIcon,
        onClickShare = onClickShare,
        onClickFollowUser = onClickFollow,
        navController = navController,
        viewModel = viewModel,
    )
}
