/*
 * Draws one pager page for a related post as a scrolling column holding the post's header, its
 * comments and a footer. The post is read from viewModel.relatedPosts by index, and comments
 * appear only when that post is the view model's current post. Newly added comments are listed
 * before root comments. Like and delete taps go to the caller's callbacks, which return coroutine
 * jobs.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.Job

@Composable
fun PagerScope.RelatedPostPage(
    index: Int,
    viewModel: PostDetailViewModel,
    navController: NavController,
    sharedViewModel: SharedViewModel,
    onClickLike: (CommentModel, Boolean) -> Job,
    onClickDelete: (CommentModel, Boolean) -> Job
) {
    // An index past the end of relatedPosts, for example after the list shrinks on reload, leaves
    // the page empty.
    if (index < viewModel.relatedPosts.size) {
        val post = viewModel.relatedPosts[index]
        val listState = rememberLazyListState()

        // Keyed on post.uid, so the scroll effect runs again when this page shows a different
        // post.
        LaunchedEffect(listState, post.uid) {
            scrollToRelatedPost(
                post, viewModel, listState
            )
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            state = listState
        ) {
            // The header is always the first row, whether or not comments follow.
            item { relatedPostHeader(post, navController, sharedViewModel, viewModel) }

            // Comments are listed only under the post currently being viewed
            if (post.uid == viewModel.currentPost?.uid) {
                // New comments go above the root comments.
                val newAddedComments = viewModel.newAddedComments
                items(
                    newAddedComments.size,
                    contentType = newCommentItemType(newCommentContentType, newAddedComments),
                    itemContent = newCommentItem(
                        newAddedComments,
                        viewModel,
                        sharedViewModel,
                        onClickLike,
                        navController,
                        onClickDelete
                    )
                )

                val rootComments = viewModel.rootComments
                items(
                    rootComments.size,
                    contentType = rootCommentItemType(rootCommentContentType, rootComments),
                    itemContent = rootCommentItem(
                        rootComments,
                        viewModel,
                        sharedViewModel,
                        onClickLike,
                        navController,
                        onClickDelete
                    )
                )
            }

            // The footer is always the last row, even with no comments.
            item { relatedPostFooter(viewModel) }
        }
    }
}
