/*
 * Renders one comment row inside a lazy list by looking up the comment at the given index and
 * handing it to PostDetailCommentItem, with the post as the entry point.
 */
package com.synelor.ducduc.ui.screens.post.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel

@Composable
internal fun LazyItemScope.PostDetailCommentItemContent(
    items: List<CommentModel>,
    index: Int,
    post: PostModel,
    navController: NavController,
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel
) {
    // index must lie within items, or this lookup throws.
    val commentModel = items[index]
    PostDetailCommentItem(
        comment = commentModel,
        entryPointPost = post,
        navController = navController,
        viewModel = viewModel,
        sharedViewModel = sharedViewModel
    )
}
